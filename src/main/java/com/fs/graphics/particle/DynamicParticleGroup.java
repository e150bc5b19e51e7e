package com.fs.graphics.particle;

import com.fs.graphics.anim.BaseAnimation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Particles that are advanced together, dropped when past their maximum age, and drawn in one
 * batch. The group itself is never done.
 */
public class DynamicParticleGroup extends BaseAnimation {

	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle) {
		particles.add(particle);
	}

	public int getParticleCount() {
		return particles.size();
	}

	@Override
	public void advance(float delta) {
		super.advance(delta);
		Iterator<BaseParticle> it = particles.iterator();
		while (it.hasNext()) {
			BaseParticle particle = it.next();
			particle.advance(delta);
			// An expired particle is advanced once more before it is removed.
			if (particle.isExpired()) {
				it.remove();
			}
		}
	}

	@Override
	public boolean isDone() {
		// AnimationManager never drops a group, even one with no particles left.
		return false;
	}

	/**
	 * Draws every particle offset by (x, y), batched by the first particle.
	 */
	public void render(float x, float y) {
		if (particles.isEmpty()) {
			return;
		}
		// The push and pop keep the offset from reaching later drawing.
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0f);
		// The first particle's preBatch and postBatch serve every particle. All particles in a
		// group must therefore draw the same way.
		BaseParticle first = particles.get(0);
		first.preBatch(particles.size());
		for (BaseParticle particle : particles) {
			particle.render();
		}
		first.postBatch();
		GL11.glPopMatrix();
	}
}
