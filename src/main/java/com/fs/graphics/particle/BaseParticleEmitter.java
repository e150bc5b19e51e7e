package com.fs.graphics.particle;

import com.fs.graphics.anim.BaseAnimation;

/**
 * Calls everyFrame on each advance, and emit each time the subclass's interval has passed; the
 * interval is asked anew after each emission.
 */
public abstract class BaseParticleEmitter extends BaseAnimation {

	private float sinceEmission = 0f;
	/**
	 * Stays negative until the first advance, which asks the subclass for the first interval.
	 */
	private float interval = -1f;

	public abstract void emit(float delta);

	public abstract void everyFrame(float delta);

	public abstract float getInterval();

	@Override
	public void advance(float delta) {
		super.advance(delta);
		everyFrame(delta);
		if (interval < 0) {
			interval = getInterval();
		}
		sinceEmission += delta;
		if (sinceEmission >= interval) {
			emit(delta);
			// Reset to 0 rather than reduced by the interval. Time past the interval is dropped,
			// and at most one emission happens per advance.
			sinceEmission = 0f;
			interval = getInterval();
		}
	}
}
