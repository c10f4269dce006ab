/*
 * Checks device and layout helpers under Robolectric. DeviceChecks reads the Build fingerprint and
 * brand, which ShadowBuild overrides for the rest of the test. PageLayoutUtils scales design sizes
 * to the screen and finds the tap rectangle for a text block's labels.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.layout.PageLayoutUtils;
import app.pagemodel.PageLayout.TextBlock;

@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    @Test
    public void deviceChecksReadTheBuild() {
        // The default build's fingerprint is not taken for an emulator.
        assertFalse(DeviceChecks.isEmulator());
        // A generic sdk_gphone fingerprint marks the build as an emulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AP");
        assertTrue(DeviceChecks.isEmulator());
        ShadowBuild.setBrand("unknown");
        assertFalse(DeviceChecks.isKnownBrand());
        ShadowBuild.setBrand("google");
        assertTrue(DeviceChecks.isKnownBrand());
    }

    @Test
    public void designScalingFollowsTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Heights scale by screen height / 1080 and widths by screen width / 1920; on a
        // 1080-pixel-high screen, 100 stays 100.
        assertEquals(100 * height / 1080f, PageLayoutUtils.scaleToDesign(100, true), 1e-3);
        assertEquals(100 * width / 1920f, PageLayoutUtils.scaleToDesign(100, false), 1e-3);
    }

    @Test
    public void hitRectanglesNeedTheBlocksTextAndAnArea() {
        TextBlock block = new TextBlock();
        block.primaryText = "Play";
        block.primaryRect = new float[]{10, 20, 110, 60};
        block.secondaryText = "Later";
        block.secondaryRect = new float[]{10, 20, 10, 60};
        // The query "Play now" contains the primary text "Play", so the primary rectangle is
        // returned as a RectF.
        assertEquals(new RectF(10, 20, 110, 60), PageLayoutUtils.findHitRect("Play now", block));
        assertNull(PageLayoutUtils.findHitRect("Quit", block));
        // An empty query matches no text and gives null.
        assertNull(PageLayoutUtils.findHitRect("", block));
        assertNull(PageLayoutUtils.findAltHitRect("Later", block)); // empty rectangle
        block.secondaryRect = new float[]{0, 0, 5, 5};
        // Once the secondary rectangle has area, a query containing "Later" returns it.
        assertEquals(new RectF(0, 0, 5, 5), PageLayoutUtils.findAltHitRect("Later, maybe", block));
    }
}
