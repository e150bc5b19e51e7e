package com.ui.graphics.util;

import com.fs.graphics.Screen;

import java.awt.Color;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

import static org.lwjgl.opengl.GL11.*;

/**
 * Utility class for common functionality involved in typical LWJGL/OpenGL interaction
 *
 */
public class GlHelper {

    /**
     * Timer ticks per second, read once when the class loads.
     */
    private static long timerResolution = Sys.getTimerResolution();

    static long startTime;

    /**
     * Sets the current LWJGL global color
     * @param color the java AWT color to use
     */
    public static void setGlColor(Color color) {
        // Channels 128..255 become negative bytes, but glColor4ub reads them as unsigned, so 200
        // still means 200.
        glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
    }

    /**
     * Sets the current LWJGL global color, with its alpha scaled by a given float
     * @param color the java AWT color to use
     * @param scale the float by which to scale the alpha
     */
    public static void setGlColorScaled(Color color, float scale) {
        // A scale in 0..1 keeps alpha in 0..255. Above 1 the byte cast wraps, e.g. 200 * 1.5 = 300
        // becomes 44.
        glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * scale));
    }

    /**
     * Sets the current LWJGL global color, while overriding the alpha
     * @param color the java AWT color to use
     * @param alpha the alpha value to override with
     */
    public static void setGlColorAlpha(Color color, int alpha) {
        // The byte cast keeps only the low 8 bits, so alpha should already be in 0..255.
        glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) alpha);
    }

    /**
     * Adds two colors together.  Be careful, this will easily overflow to 255
     * @param color1 first Color
     * @param color2 second Color
     * @return the combined color
     */
    public static Color addColors(Color color1, Color color2) {
        // java.awt.Color throws IllegalArgumentException if any summed channel exceeds 255.
        Color color = new Color(color1.getRed() + color2.getRed(),
                color1.getGreen() + color2.getGreen(),
                color1.getBlue() + color2.getBlue(),
                color1.getAlpha() + color2.getAlpha());
        return color;
    }

    /**
     * Multiplies two colors together
     * @param color1 first Color
     * @param color2 second Color
     * @return the combined color
     */
    public static Color multiplyColors(Color color1, Color color2) {
        // The second color acts as a 0..1 factor and the result is truncated, e.g. 200 * (128 /
        // 255) = 100.39 gives 100.
        int r = (int) (color1.getRed() * (color2.getRed() / 255f));
        int g = (int) (color1.getGreen() * (color2.getGreen() / 255f));
        int b = (int) (color1.getBlue() * (color2.getBlue() / 255f));
        int a = (int) (color1.getAlpha() * (color2.getAlpha() / 255f));

        if (r > 255) r = 255;
        if (g > 255) g = 255;
        if (b > 255) b = 255;
        if (a > 255) a = 255;

        if (r < 0) r = 0;
        if (g < 0) g = 0;
        if (b < 0) b = 0;
        if (a < 0) a = 0;

        Color color = new Color(r, g, b, a);
        return color;
    }

    /**
     * Returns a Color which is the linear interpolation between two other given colors
     * @param color1 the first primary color
     * @param color2 the second primary color
     * @param value the relative value, 0.0 through 1.0
     * @return the interpolated color
     */
    public static Color lerpColor(Color color1, Color color2, float value) {
        // Values outside the open range (0, 1) return the given instance itself, not a new Color.
        if (value <= 0.0f) return color1;
        if (value >= 1.0f) return color2;
        // Truncated when converted. For example, 0 to 255 at 0.5 gives 127.5, which becomes 127.
        float r = (float) (color1.getRed()) + (float) (color2.getRed() - color1.getRed()) * value;
        float g = (float) (color1.getGreen()) + (float) (color2.getGreen() - color1.getGreen()) * value;
        float b = (float) (color1.getBlue()) + (float) (color2.getBlue() - color1.getBlue()) * value;
        float a = (float) (color1.getAlpha()) + (float) (color2.getAlpha() - color1.getAlpha()) * value;

        if (r > 255f) r = 255f;
        if (g > 255f) g = 255f;
        if (b > 255f) b = 255f;
        if (a > 255f) a = 255f;

        if (r < 0f) r = 0f;
        if (g < 0f) g = 0f;
        if (b < 0f) b = 0f;
        if (a < 0f) a = 0f;


        Color color = new Color((int)r, (int)g, (int)b, (int)a);
        return color;
    }

    /**
     * Get the time in milliseconds since an undetermined time (probably since
     * the start of the application).
     *
     * @return time in milliseconds
     */
    public static long getTimeMillis() {
        // Multiplying before dividing keeps precision. At 1,000,000 ticks per second, 2,500,000
        // ticks gives 2500 ms.
        return (Sys.getTime() * 1000) / timerResolution;
    }

    /**
     * Clears the color, depth and stencil buffers to transparent black and resets the modelview matrix
     */
    public static void clearScreen() {
        // glClear honours the scissor box, so the test is turned off first to clear the whole
        // buffer.
        glDisable(GL_SCISSOR_TEST);
        glClearColor(0f, 0f, 0f, 0f);
        // The mask is opened so the clear also writes alpha. Afterwards alpha writes stay off, so
        // later drawing leaves destination alpha at 0.
        glColorMask(true, true, true, true);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
        glColorMask(true, true, true, false);

        glMatrixMode(GL_MODELVIEW);
        glLoadIdentity();
    }

    /**
     * Begins an orthographic projection
     * @param width the width of the new projection
     * @param height the height of the new projection
     * @param depth unused; a fixed depth range of 6000 is used
     */
    public static void beginScreenOrtho(float width, float height, float depth) {
        float depthRange = 6000f;
        // The attribute push lets endOrtho restore the depth-test and blend state that this
        // disables or changes.
        glPushAttrib(GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT | GL_DEPTH_BUFFER_BIT);
        // This pushes whatever matrix mode is current, and endOrtho's last pop is on GL_MODELVIEW.
        // Callers must therefore be in modelview mode both here and before endOrtho.
        glPushMatrix();
        glLoadIdentity();
        glMatrixMode(GL_PROJECTION);
        glPushMatrix();
        glLoadIdentity();
        // The y axis points up with the origin at the bottom left, matching glScissor's lower-left
        // origin.
        glOrtho(0, width, 0, height, -depthRange, depthRange);
        glDisable(GL_DEPTH_TEST);
        glMatrixMode(GL_MODELVIEW);
        glPushMatrix();
        glLoadIdentity();
        glTranslatef(0.01f, 0.01f, 0.0f);
        // The viewport covers physical pixels (screen size times pixel scale), while the
        // projection above stays in the given logical units.
        glViewport(0, 0, (int)(Screen.screenWidth * Display.getPixelScaleFactor()), (int)(Screen.screenHeight * Display.getPixelScaleFactor()));
    }

    /**
     * Begins a generic orthographic projection
     * @param left the left co-ordinate
     * @param right the right co-ordinate
     * @param bottom the bottom co-ordinate
     * @param top the top co-ordinate
     * @param depth unused; a fixed depth range of 4000 is used
     */
    public static void beginOrtho(float left, float right, float bottom, float top, float depth) {
        float depthRange = 4000f;
        glPushAttrib(GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT | GL_DEPTH_BUFFER_BIT);
        glPushMatrix();
        glLoadIdentity();
        glMatrixMode(GL_PROJECTION);
        glPushMatrix();
        glLoadIdentity();
        glOrtho(left, right, bottom, top, -depthRange, depthRange);
        glDisable(GL_DEPTH_TEST);
        glMatrixMode(GL_MODELVIEW);
        glPushMatrix();
        glLoadIdentity();
        glTranslatef(0.01f, 0.01f, 0.0f);
        glViewport(0, 0, (int)(Screen.screenWidth * Display.getPixelScaleFactor()), (int)(Screen.screenHeight * Display.getPixelScaleFactor()));
    }

    /**
     * Ends the current orthographic projection
     */
    public static void endOrtho() {
        // Pops the three matrices and the attributes pushed by beginOrtho or beginScreenOrtho, in
        // reverse order. Each begin needs exactly one end.
        glPopMatrix();
        glMatrixMode(GL_PROJECTION);
        glPopMatrix();
        glMatrixMode(GL_MODELVIEW);
        glPopMatrix();
        glPopAttrib();
    }

    /**
     * Enables the scissor clipping of openGL
     * @param x the x location of the lower-left corner of the box
     * @param y the y location of the lower-left corner of the box
     * @param w the width of the scissor box
     * @param h the height of the scissor box
     */
    public static void enableScissor(int x, int y, int w, int h) {
        // Coordinates are window pixels from the lower-left corner, as in glScissor.
        glEnable(GL_SCISSOR_TEST);
        glScissor(x, y, w, h);
    }

    public static void disableScissor() {
        glDisable(GL_SCISSOR_TEST);
    }

    public static void disableStencilTest() {
        glDisable(GL_STENCIL_TEST);
    }
    
    /**
     * Returns the angle in degrees of the direction from (x1, y1) to (x2, y2), with the y axis inverted
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // The y difference is inverted, so a target higher on a y-down screen gives a positive
        // angle. For example, (0,0) to (0,-1) gives 90 and (0,0) to (0,1) gives -90.
        Vector2f vec = new Vector2f(x2 - x1, y1 - y2);

        // Coincident points leave the zero vector, and acos(0) then returns 90.
        if (vec.x != 0.0f || vec.y != 0.0f) {
            vec.normalise();
        }

        float angleDeg = (float) Math.toDegrees((float) Math.acos(vec.getX()));
        if (y1 - y2 < 0.0f) {
                angleDeg = -angleDeg;
        }
        
        return angleDeg;
    }

    /**
     * Pads a string on the left with a given pad string to be a certain length
     * @param string to be padded
     * @param finalLength of the string after padding
     * @param padString to pad with (must be length 1)
     * @return the padded string
     */
    public static String padLeft(String string, int finalLength, String padString) {
        // Strings already at or beyond finalLength are returned unchanged, never truncated.
        if (padString.length() != 1) {
            throw new IllegalArgumentException("pad string length must be 1");
        }

        while (string.length() < finalLength) {
            string = padString + string;
        }
        return string;
    }

    /**
     * Multiplies a given color by a float scalar, without clamping
     * @param color the color to be used
     * @param value the value to scale by (all channels are scaled evenly)
     * @return the scaled color
     */
    public static Color scaleColor(Color color, float value) {
        // Results are truncated, and nothing is clamped. Any channel pushed outside 0..255 by
        // value makes the Color constructor throw.
        int r = (int) (color.getRed() * value);
        int g = (int) (color.getGreen() * value);
        int b = (int) (color.getBlue() * value);
        int a = (int) (color.getAlpha() * value);
        
        return new Color(r, g, b, a);
    }

    /**
     * Multiplies the RGB of a given color by a float scalar, clamping each channel to 0..255
     * @param color the color to be used
     * @param value the value to scale by (alpha is kept)
     * @return the scaled color
     */
    public static Color scaleColorClamped(Color color, float value) {
        int r = (int) (color.getRed() * value);
        int g = (int) (color.getGreen() * value);
        int b = (int) (color.getBlue() * value);
        int a = color.getAlpha();

        if (r > 255)    r = 255;
        if (g > 255)    g = 255;
        if (b > 255)    b = 255;
        if (a > 255)    a = 255;

        if (r < 0)      r = 0;
        if (g < 0)      g = 0;
        if (b < 0)      b = 0;
        if (a < 0)      a = 0;

        return new Color(r, g, b, a);
    }

    /**
     * Scales only the RGB of a color, not alpha
     * @param color the color to be used
     * @param value the value to scale by
     * @return the scaled color
     */
    public static Color scaleRgbOnly(Color color, float value) {
        // No clamping is done, so value must keep every RGB channel within 0..255.
        int r = (int) (color.getRed() * value);
        int g = (int) (color.getGreen() * value);
        int b = (int) (color.getBlue() * value);
        int a = color.getAlpha();
        return new Color(r, g, b, a);
    }

    /**
     * Returns a color where only the alpha gets scaled and the RGB is preserved.
     */
    public static Color scaleAlphaOnly(Color c, float frac) {
        int aNew = (int) (c.getAlpha() * frac);
        if (aNew > 255) aNew = 255;
        if (aNew < 0)   aNew = 0;
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), aNew);
    }

    public static Color withAlpha(Color c, int alpha) {
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    public static Color whiteWithAlpha(float alphaFrac) {
        // Truncated, e.g. 0.5 gives 127.
        int a = (int) (255 * alphaFrac);
        if (a < 0) a = 0;
        if (a > 255) a = 255;
        return new Color(255, 255, 255, a);
    }

    /**
     * Scales the entire RGBA together, so alpha will fade along with RGB.
     * Use this when you want the vertex color itself to have scalar brightness.
     */
    public static Color scaleRgba(Color c, float frac) {
        // Only the upper bound is clamped, so frac must not be negative.
        int r = (int) (c.getRed() * frac);
        int g = (int) (c.getGreen() * frac);
        int b = (int) (c.getBlue() * frac);
        int a = (int) (c.getAlpha() * frac);

        if (r > 255) r = 255;
        if (g > 255) g = 255;
        if (b > 255) b = 255;
        if (a > 255) a = 255;

        return new Color(r, g, b, a);
    }

    /**
     * Computes a "contrast color" for the given base color.
     *
     * White is blended toward the base color in proportion to how far the base is
     * from white, then the RGB is scaled by the base's luminance and alpha.
     * A null or fully white base gives white.
     */
    public static Color pickContrastColor(Color base) {
        // With both components capped at 1, the RGB factor below runs from 0.4 (dark or
        // transparent base) to 1.0 (bright, opaque base).
        if (base == null) {
            return Color.white;
        }

        Color white = Color.white;

        float r = base.getRed();
        float g = base.getGreen();
        float b = base.getBlue();
        float a = base.getAlpha();

        // 1. saturation = sum of distance from white over all four channels
        float saturation = (255f - r) + (255f - g) + (255f - b) + (255f - a);

        // 2. luminance (perceptual-ish grayscale 0..1)
        float lum = (r * 0.299f + g * 0.587f + b * 0.114f) / 255f; // 0..1

        if (lum > 1f) lum = 1f;

        // 3. norm (0..1)
        float norm = saturation / 765f;

        if (norm > 1f) norm = 1f;

        // Norm is 0 only when all four channels are 255.
        if (norm > 0f) {
            float t = .8f * norm;
            // The alpha of the result also moves from white's 255 toward the base alpha.
            Color blend = lerpColor(white, base, t);

            blend = scaleRgbOnly(blend, .4f + .6f * lum * a / 255f);

            return blend;
        }

        return white;
    }


    public static Color scaleToMaxChannel(Color c, int targetMax) {
        // find current max 0..255 channel
        float r = c.getRed();
        float g = c.getGreen();
        float b = c.getBlue();

        float max = r;
        if (g > max) max = g;
        if (b > max) max = b;

        // A black base gives max 0, so scale is infinite. The RGB channels become 0 (NaN truncates
        // to 0), and any nonzero alpha is clamped to 255.
        float scale = (float) targetMax / max;

        // Alpha is scaled too. For example, (100, 50, 0, 200) with targetMax 200 gives scale 2, so
        // the result is (200, 100, 0, 255).
        return scaleRgba(c, scale);
    }

    public static float getLuminance(Color c) {
        // The weights sum to 1, so white gives 1.0 and black gives 0.0.
        float lum = (c.getRed() * 0.299f + c.getGreen() * 0.587f + c.getBlue() * 0.114f) / 255f; // 0..1
        if (lum < 0f) lum = 0f;
        if (lum > 1f) lum = 1f;
        return lum;
    }

    public static float getMaxChannelRatio(Color c) {
        float r = c.getRed();
        float g = c.getGreen();
        float b = c.getBlue();

        float max = r;
        if (g > max) max = g;
        if (b > max) max = b;

        // For example, (51, 0, 0) gives 0.2.
        float ratio = max / 255f;

        if (ratio < 0f) {
            ratio = 0f;
        }

        if (ratio > 1f) {
            ratio = 1f;
        }

        return ratio;
    }
}
