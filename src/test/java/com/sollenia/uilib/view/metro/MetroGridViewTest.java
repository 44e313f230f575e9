/*
 * Checks that MetroGridView, given a five-item ArrayAdapter, holds two row children, and that a
 * null adapter removes them all.
 */
package com.sollenia.uilib.view.metro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Metro grid: rows of four cells from its adapter. */
@RunWith(RobolectricTestRunner.class)
public class MetroGridViewTest {

    @Test
    public void gridWithoutAnAdapterShowsNoRows() {
        MetroGridView<View> grid = new MetroGridView<View>(RuntimeEnvironment.getApplication());
        grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b", "c", "d", "e"}));
        // Five items at four a row make ceil(5 / 4) = 2 children, counted at once with no layout
        // pass.
        assertEquals(2, grid.getChildCount());
        grid.setAdapter(null);
        assertEquals(0, grid.getChildCount());
    }
}
