/*
 * Checks how VolumeView draws its level. The view is built from an attribute set giving five bars
 * and a blue colour, laid out 100 × 90 and set to 2 of 5. It is then drawn on a Canvas whose
 * drawRect records calls instead of painting.
 */
package com.sollenia.uilib.view.volumeview;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.sollenia.uilib.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeViewTest {

    @Test
    public void updateVolumeDrawsThatManyBarsInTheSetColour() {
        VolumeView view = new VolumeView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.volumes, "5").addAttribute(R.attr.volumesColor, "#ff0000ff").build());
        // The width of 100 fixes the 20 px bar step that the expected right edges rest on.
        view.layout(0, 0, 100, 90);
        view.updateVolume(2, 5);
        // each bar is recorded as its right edge and colour
        final List<String> bars = new ArrayList<String>();
        // Only drawRect is overridden, so any other drawing the view does leaves no trace in bars.
        view.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add((int) right + "/" + Integer.toHexString(paint.getColor()));
            }
        });
        // 5 bars in 100 px: 20 px steps; 2 of 5 lights bars 1 to 3
        assertEquals("[20/ff0000ff, 40/ff0000ff, 60/ff0000ff]", bars.toString());
    }
}
