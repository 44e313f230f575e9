package com.mirero.smilewall.view.dragdrop;

import android.view.View;

/**
 * Supplies the pages, items and layout of a paged drag-and-drop grid, and receives the delete,
 * swap and move edits made by dragging.
 */
public interface PagedDragDropGridAdapter {
	/**
	 * Represents one axes in which the delete drop zone could be located.
	 * DragDropGrid will use this constants to know how to shape the grid taking in count the value returned by
	 * {@link PagedDragDropGridAdapter#deleteDropZoneLocation()}.
	 */
	public static final int AUTOMATIC = -1;
	/**
	 * TOP and BOTTOM are the fixed edges where the delete drop zone can sit; AUTOMATIC leaves the
	 * choice to the grid.
	 */
	public static final int TOP = 1;
	public static final int BOTTOM = 2;

    /**
     * Cells here are addressed by row and column, while the other item methods use a page and an
     * index within that page.
     */
    public View view(int row, int column);
	/**
	 * Returns an object that belongs to a certain position given the page and index.
	 * @param page
	 * @param index
	 * @return Object at (page, index)
	 */
	public Object getItemAt(int page, int index);
	/**
	 * Returns the number of items on a specific page
	 * @param page
	 * @return the number of items in the page
	 */
	public int itemCountInPage(int page);
	/**
	 * Returns the number of pages that this grid will have
	 * @return the page count
	 */
	public int pageCount();
	/**
	 * Returns the number of rows that this grid will have
	 * @return the row count
	 */
	public int rowCount();
	/**
	 * Returns the number of columns that this grid will have
	 * @return the column count
	 */
	public int columnCount();
	/**
	 * Returns if the grid should show the drop zone for removing elements by drag and drop
	 * @return whether show the drop zone for deleting items
	 */
	public boolean showRemoveDropZone();
	/**
	 * Returns the location of the drop zone that is used to delete items by dropping them on it
	 * @return the location of the delete drop zone
	 */
	public int deleteDropZoneLocation();
	/**
	 * Indicates if the zoom in/out animations should be disabled when changing a page
	 * @return if go/back animations should be disabled for the crossfade animation
	 */
	public boolean disableZoomAnimationsOnChangePage();
	/**
	 * Indicates to the adapter that an item needs to be deleted at a specific position
	 * @param page
	 * @param index
	 */
	public void deleteItem(int page, int index);
	/**
	 * Indicates to the adapter that a swap between two items needs to take place
	 * @param page
	 * @param origin origin index
	 * @param destiny destination index
	 */
	public void swapItems(int page, int origin, int destiny);
	/**
	 * Indicates to the adapter that we need to move and item to the next page
	 * @param page origin page
	 * @param position
	 */
	public void moveItemToNextPage(int page, int position);
	/**
	 * Indicates to the adapter that we need to move and item to the previous page
	 * @param page origin page
	 * @param position
	 */
	public void moveItemToPreviousPage(int page, int position);
	/**
	 * Indicates the amount of available width on each page
	 * @param page
	 * @return the amount of available width on that page
	 */
	public int getPageWidth(int page);



	/**
	 * Meant for debugging the adapter's current layout; it returns nothing to the grid.
	 */
	public void printLayout();
}
