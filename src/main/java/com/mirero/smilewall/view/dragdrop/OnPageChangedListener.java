package com.mirero.smilewall.view.dragdrop;

/**
 * Callback raised when the current page of a paged grid changes.
 */
public interface OnPageChangedListener {
	/**
	 * Notifies that the selected page has changed
	 * @param sender the paged grid where the event occurred
	 * @param newCurrentPageIndex the index of the new current page
	 */
	public void onPageChanged(PagedDragDropGrid sender, int newCurrentPageIndex);
}
