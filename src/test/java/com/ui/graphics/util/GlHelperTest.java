/*
 * Checks GlHelper's colour arithmetic, the angle between two points and left padding of strings.
 */
package com.ui.graphics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Color;

import org.junit.Test;

public class GlHelperTest {

    @Test
    public void colorMaths() {
        Color black = new Color(0, 0, 0, 255);
        // Halfway between 0 and 255 gives 127, so the result is truncated. t at or below 0 returns
        // the first colour instance itself, and t = 1 returns the second.
        assertEquals(new Color(127, 127, 127, 255), GlHelper.lerpColor(black, Color.white, 0.5f));
        assertSame(black, GlHelper.lerpColor(black, Color.white, -1f));
        assertSame(Color.white, GlHelper.lerpColor(black, Color.white, 1f));

        // Each channel pair is multiplied and divided by 255: 200 * 128 / 255 gives 100, 100 * 255
        // / 255 gives 100, and anything times 0 is 0.
        assertEquals(new Color(100, 100, 0, 255),
                GlHelper.multiplyColors(new Color(200, 100, 50, 255), new Color(128, 255, 0, 255)));

        // The brightest channel is scaled to 200, so 100 doubles to 200 and 50 to 100. Alpha comes
        // back as 255. All-zero channels stay black.
        assertEquals(new Color(200, 100, 0, 255), GlHelper.scaleToMaxChannel(new Color(100, 50, 0, 200), 200));
        assertEquals(new Color(0, 0, 0, 255), GlHelper.scaleToMaxChannel(new Color(0, 0, 0, 10), 200));

        // Null and white both give white, while black gives a near-black grey of 20.
        assertEquals(Color.white, GlHelper.pickContrastColor(null));
        assertEquals(Color.white, GlHelper.pickContrastColor(new Color(255, 255, 255, 255)));
        assertEquals(new Color(20, 20, 20, 255), GlHelper.pickContrastColor(black));
    }

    @Test
    public void angleBetweenInvertsY() {
        // Y grows downward on screen, so a point straight above gives 90 and one straight below
        // gives -90. Two equal points give 90.
        assertEquals(90f, GlHelper.angleBetween(0, 0, 0, -1), 0.001f);
        assertEquals(-90f, GlHelper.angleBetween(0, 0, 0, 1), 0.001f);
        assertEquals(0f, GlHelper.angleBetween(0, 0, 5, 0), 0.001f);
        assertEquals(90f, GlHelper.angleBetween(3, 3, 3, 3), 0.001f);
    }

    @Test
    public void padLeftPadsButNeverTruncates() {
        assertEquals("007", GlHelper.padLeft("7", 3, "0"));
        // A string already longer than the width is returned unchanged. A pad string not exactly
        // one character long is rejected.
        assertEquals("1234", GlHelper.padLeft("1234", 3, "0"));
        try {
            GlHelper.padLeft("7", 3, "ab");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("pad string length must be 1", e.getMessage());
        }
    }
}
