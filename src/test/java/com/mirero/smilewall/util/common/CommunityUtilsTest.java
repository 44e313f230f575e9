/*
 * Checks that CommunityUtils.getDevice joins brand and model with one space for a two-letter
 * brand, set through Robolectric's ShadowBuild.
 */
package com.mirero.smilewall.util.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CommunityUtilsTest {

    @Test
    public void theDeviceNameOfATwoLetterBrandStartsWithTheBrand() {
        ShadowBuild.setBrand("LG");
        ShadowBuild.setModel("Nexus 5");
        assertEquals("LG Nexus 5", CommunityUtils.getDevice());
    }
}
