package com.fs.graphics.particle;

/**
 * A particle with a position, a velocity and an age. Its brightness rises from 0 to 1 over the
 * ramp-up period, then falls back to 0 at its maximum age. Particles are drawn in batches: the
 * first one's preBatch, then render for each, then postBatch.
 */
public abstract class BaseParticle {

	private float x;
	private float y;
	private float dx;
	private float dy;

	private float age = 0f;
	private float maxAge = 1f;
	private float rampUpPeriod = 0f;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getDx() {
		return dx;
	}

	public void setDx(float dx) {
		this.dx = dx;
	}

	public float getDy() {
		return dy;
	}

	public void setDy(float dy) {
		this.dy = dy;
	}

	public void setMaxAge(float maxAge) {
		this.maxAge = maxAge;
	}

	public void setRampUpPeriod(float rampUpPeriod) {
		this.rampUpPeriod = rampUpPeriod;
	}

	/**
	 * With rampUpPeriod 0.2 and maxAge 1, age 0.1 gives 0.5 and age 0.6 gives 0.5. Past maxAge the
	 * value clamps to 0.
	 */
	public float getBrightness() {
		float brightness;
		// With a ramp-up period of 0 this branch never runs for non-negative ages, so brightness
		// starts at 1.
		if (age < rampUpPeriod) {
			brightness = age / rampUpPeriod;
		} else {
			brightness = (maxAge - age) / (maxAge - rampUpPeriod);
		}
		return Math.max(0f, Math.min(1f, brightness));
	}

	/**
	 * Ages the particle; subclasses move it after calling this.
	 */
	public void advance(float delta) {
		age += delta;
	}

	public boolean isExpired() {
		// Strictly greater, so a particle at exactly maxAge is still kept and drawn at brightness
		// 0.
		return age > maxAge;
	}

	/**
	 * Emits this particle's vertices into the batch that preBatch opened.
	 */
	public abstract void render();

	public abstract void preBatch();

	/**
	 * Batches call this with the particle count; the default ignores the count.
	 */
	public void preBatch(int particleCount) {
		preBatch();
	}

	public abstract void postBatch();
}
