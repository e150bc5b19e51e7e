package com.ui.graphics.util;

/**
 * Utility that drives pulsing/blinking UI effects. Call {@link #update(float)}
 * each frame with the elapsed time and inspect {@link #isFinished()} to know
 * when the pulse has completed.
 */
public class Blinker {

    public interface BlinkListener {
        void blinkOn();
        void blinkOff();
    }

    private enum BlinkState {
        IDLE,
        ON,
        OFF
    }

    private float period;
    private float onDuration;

    /**
     * Stays IDLE, and update does nothing, until forceOn is called.
     */
    private BlinkState state = BlinkState.IDLE;
    private BlinkListener listener;

    private int blinkCount = 0;
    private int maxBlinks;

    // total time accumulated by update()
    private float elapsed = 0f;

    public Blinker(float onDuration, float offDuration, int maxBlinks, BlinkListener listener) {
        this.onDuration = onDuration;
        this.maxBlinks = maxBlinks;
        this.listener = listener;
        this.period = onDuration + offDuration;
    }

    /**
     * Does not reset the elapsed time or the blink count.
     */
    public void forceOn() {
        if (listener != null) {
            listener.blinkOn();
        }

        state = BlinkState.ON;
    }

    public void update(float elapsedSeconds) {
        if (state == BlinkState.IDLE) {
            return;
        }

        // advance timeline
        elapsed += elapsedSeconds;

        // Phase is elapsed modulo period. With on 0.3 and off 0.2, elapsed 1.1 gives phase 0.1, so
        // ON.
        int intoPeriod = (int) (elapsed / period);
        float phase = elapsed - (intoPeriod * period);

        // decide what the phase says
        if (phase <= onDuration) {
            // Listeners fire only on a state change, so an update spanning a whole period can skip
            // a blink.
            if (state == BlinkState.OFF) {
                if (listener != null) {
                    listener.blinkOn();
                }
                state = BlinkState.ON;
            }
        } else {
            if (state == BlinkState.ON) {
                if (listener != null) {
                    listener.blinkOff();
                }
                state = BlinkState.OFF;

                blinkCount += 1; // count full ON->OFF
            }
        }
    }

    /**
     * True at once when maxBlinks is 0 or less. Update keeps toggling after this turns true.
     */
    public boolean isFinished() {
        if (blinkCount >= maxBlinks) {
            return true;
        }

        return false;

    }

}
