/*
 * Draws a particle as a textured quad whose colour is set from its own colour and current
 * brightness, added onto what lies below by additive blending. The first particle built generates
 * the shared blurred texture and stores it under a fixed key, and later ones find it there. render
 * only emits a colour and four vertices, so it works only between preBatch, which binds the
 * texture and opens a GL_QUADS batch, and postBatch, which ends it.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureStore;
import com.ui.graphics.util.GlHelper;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.opengl.GL11;

/**
 * A soft round particle of a given size and colour, moving by its velocity. All smooth particles
 * share one blurred texture.
 */
public class SmoothParticle extends BaseParticle {

	private static final String TEXTURE_ID = "fs.common/graphics/smoothparticle";

	private Texture texture;
	private Color color;
	private float size;

	public SmoothParticle(Color color, float size) {
		this.color = color;
		this.size = size;

		// Looked up first, so the 32-pixel blurred image is generated and uploaded only while the
		// key holds no texture.
		texture = TextureStore.getTexture(TEXTURE_ID);
		if (texture == null) {
			try {
				TextureStore.loadTextureImage(TEXTURE_ID, ParticleTextureFactory.createBlurredTexture(32));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			texture = TextureStore.getTexture(TEXTURE_ID);
		}
	}

	@Override
	public void advance(float delta) {
		super.advance(delta);
		setX(getX() + getDx() * delta);
		setY(getY() + getDy() * delta);
	}

	@Override
	public void render() {
		float half = size / 2f;
		float x = getX();
		float y = getY();
		GlHelper.setGlColor(GlHelper.scaleRgba(color, getBrightness()));
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x - half, y - half);
		GL11.glTexCoord2f(texture.getMaxU(), 0);
		GL11.glVertex2f(x + half, y - half);
		GL11.glTexCoord2f(texture.getMaxU(), texture.getMaxV());
		GL11.glVertex2f(x + half, y + half);
		GL11.glTexCoord2f(0, texture.getMaxV());
		GL11.glVertex2f(x - half, y + half);
	}

	@Override
	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
	}

	@Override
	public void postBatch() {
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
