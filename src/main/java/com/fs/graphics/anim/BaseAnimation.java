package com.fs.graphics.anim;

/**
 * Time that runs over a duration, once or looping; AnimationManager advances it each frame.
 */
public class BaseAnimation {

	private float duration = 1f;
	private boolean looping = false;
	private float elapsed = 0f;

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void advance(float delta) {
		elapsed += delta;
		if (looping && duration > 0) {
			// Wraps elapsed into [0, duration): 1.2 into a 1-second loop gives 0.2.
			elapsed %= duration;
		}
	}

	/**
	 * The fraction of the duration that has elapsed, 0 to 1; a looping animation starts again at 0.
	 */
	public float getProgress() {
		// A zero or negative duration counts as complete at once, which also avoids dividing by
		// it.
		if (duration <= 0) {
			return 1f;
		}
		return Math.min(elapsed / duration, 1f);
	}

	/**
	 * A one-shot animation is done once its duration has elapsed; a looping one never is.
	 */
	public boolean isDone() {
		// A one-shot with duration 0 is done even before its first advance.
		return !looping && elapsed >= duration;
	}
}
