/*
 * Calls update and draw about every 20 ms until the FPS label text changes. It then checks that
 * the label reports the number of frames counted.
 */
package com.ui.graphics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.graphics.GlContext;

import org.junit.Test;

public class FpsDisplayTest {

    @Test
    public void countsTheFramesOfOneSecondOfUpdates() throws InterruptedException {
        GlContext.open();
        FpsDisplay display = new FpsDisplay();
        display.update(0f);
        display.draw(10, 30);
        String before = display.getLabel().getText();
        assertEquals("FPS:   0, Idle:   0%", before);

        int frames = 0;
        while (display.getLabel().getText().equals(before) && frames < 500) {
            Thread.sleep(20);
            frames++;
            display.update(0.25f);
            display.draw(10, 30);
        }
        // Sleeping 20 ms per frame, the label should change within about a second, so 51 frames at
        // most.
        assertTrue(frames <= 51);
        // The expected idle figure is 25 times the frame count, following the 0.25 passed to each
        // update.
        assertEquals(String.format("FPS: %3d, Idle: %3d%%", frames, 25 * frames), display.getLabel().getText());
    }
}
