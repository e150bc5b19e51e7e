/*
 * Counts BlinkListener callbacks to follow Blinker through its on and off phases until the blink
 * count is reached.
 */
package com.ui.graphics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlinkerTest {

    private int ons;
    private int offs;

    private Blinker.BlinkListener listener = new Blinker.BlinkListener() {
        public void blinkOn() {
            ons++;
        }

        public void blinkOff() {
            offs++;
        }
    };

    @Test
    public void blinksOnAndOffUntilTheCountIsReached() {
        Blinker blinker = new Blinker(0.5f, 0.25f, 2, listener);
        // Before forceOn, even a long update fires nothing.
        blinker.update(10f);
        assertEquals(0, ons);

        blinker.forceOn();
        assertEquals(1, ons);
        // Reaching exactly 0.5 s does not switch off; the next 0.125 s does.
        blinker.update(0.5f);
        assertEquals(0, offs);
        blinker.update(0.125f);
        assertEquals(1, offs);
        assertFalse(blinker.isFinished());
        blinker.update(0.25f);
        assertEquals(2, ons);
        blinker.update(0.5f);
        assertEquals(2, offs);
        assertTrue(blinker.isFinished());

        // A count of 0 is finished at once, and a null listener is accepted.
        assertTrue(new Blinker(0.5f, 0.25f, 0, null).isFinished());
    }
}
