/*
 * Counts frames over windows of about one second of wall-clock time, and shows the frame rate and
 * an idle figure in a semi-transparent text label. update must run once per frame. Its first call
 * only records a timestamp, and each later call adds the real time since the previous call. draw
 * copies the latest fps and idlePercent into the label, so the shown values change only when a
 * window closes.
 */
package com.ui.graphics.util;

import com.fs.graphics.text.FontLoader;
import com.fs.graphics.text.BitmapFont;
import com.fs.graphics.text.TextLabel;

import java.awt.Color;
import java.io.IOException;

/**
 * Draws any relevant graphics debugging information, like FPS
 *
 */
public class FpsDisplay {

    private int fps;
    private int frameCount;
    private long elapsedMs;
    private long lastFrameTime;

    private float idleTimeAccum;
    private int idlePercent;

    private TextLabel label;

    public FpsDisplay() {
        frameCount = 0;
        elapsedMs = 0;
        lastFrameTime = 0;
        idlePercent = 0;
        idleTimeAccum = 0f;

        String defaultFont = "graphics/fonts/insignia15LTaa.fnt";

        // The font is loaded only if it is not already registered, and an IOException is rethrown
        // unchecked so construction fails.
        if (FontLoader.getFont(defaultFont) == null) {
            try {
                FontLoader.loadFont(defaultFont, "graphics/arial20bold.fnt");
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        BitmapFont font = FontLoader.getFont(defaultFont);

        if (font == null) {
            throw new RuntimeException("Error loading font in FPSDisplay");
        }

        label = new TextLabel("FPS: 0", font);
        label.setColor(new Color(255, 255, 255, 175));
    }

    public void setFont(String id) {
        label.setFont(FontLoader.getFont(id));
    }

    public TextLabel getLabel() {
        return label;
    }

    public float getTextWidth() {
        return label.getTextWidth(label.getText());
    }

    public void draw(float x, float y) {
        label.setPosition(x, y);
        label.setText(String.format("FPS: %3d, Idle: %3d%%", fps, idlePercent));
        label.render();
    }

    public void update(float elapsedSeconds) {
        long now = GlHelper.getTimeMillis();

        // A zero lastFrameTime means no earlier frame, so nothing is counted until there are two
        // timestamps.
        if (lastFrameTime != 0) {
            elapsedMs += (now - lastFrameTime);
            frameCount += 1;

            // accumulate idle time
            idleTimeAccum += elapsedSeconds;

            // For example, 60 calls over 1004 ms give fps 60; the 4 ms overshoot is dropped when
            // elapsedMs is reset.
            if (elapsedMs >= 1000) {
                fps = frameCount;

                // For example, per-frame elapsedSeconds summing to 0.25 over the window gives 25.
                float idleFrac = idleTimeAccum * 100;
                idlePercent = (int) idleFrac;

                // reset for next second
                frameCount = 0;
                elapsedMs = 0;
                idleTimeAccum = 0f;
            }
        }

        lastFrameTime = now;
    }
}
