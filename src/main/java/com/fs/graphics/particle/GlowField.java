package com.fs.graphics.particle;

import com.fs.graphics.Sprite;
import com.ui.graphics.util.GlHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * A field of glows, each a coloured sprite at a point, drawn together with additive blending.
 */
public class GlowField {

	public static enum Kind {
		SQUARE,
	}

	private static class Glow {
		float x;
		float y;
		Color color;
		float size;
	}

	private List<Glow> glows = new ArrayList<Glow>();
	private Sprite sprite;

	/**
	 * The kind picks the glow's texture; SQUARE, the one kind, uses a square gradient.
	 */
	public GlowField(Kind kind) {
		// One 64-pixel gradient per field, shared by all of its glows.
		sprite = ParticleTextureFactory.toSprite(ParticleTextureFactory.createGradientTexture(64));
	}

	/**
	 * Adds a glow of the given colour and size centred on (x, y).
	 */
	public void draw(float x, float y, Color color, float size) {
		Glow glow = new Glow();
		glow.x = x;
		glow.y = y;
		glow.color = color;
		glow.size = size;
		// Glows only accumulate here, so every draw(x, y) draws all glows added so far.
		glows.add(glow);
	}

	/**
	 * Draws every glow offset by (x, y).
	 */
	public void draw(float x, float y) {
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending: overlapping glows brighten instead of covering each other.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		for (Glow glow : glows) {
			GlHelper.setGlColor(glow.color);
			// The one shared sprite is resized before each glow is drawn.
			sprite.setSize(glow.size, glow.size);
			sprite.renderAtCenter(x + glow.x, y + glow.y);
		}
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
