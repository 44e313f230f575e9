/*
 * Checks that SolleniaToast, after setText and show, is the latest toast Robolectric recorded. It
 * must also be a custom toast whose R.id.tv_toast_msg view holds the text.
 */
package com.sollenia.uilib.view;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SolleniaToastTest {

    @Test
    public void showsItsText() {
        SolleniaToast toast = new SolleniaToast(RuntimeEnvironment.getApplication());
        toast.setText("保存成功");
        toast.show();
        assertSame(toast, ShadowToast.getLatestToast());
        assertTrue(ShadowToast.showedCustomToast("保存成功", R.id.tv_toast_msg));
    }
}
