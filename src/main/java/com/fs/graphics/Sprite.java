package com.fs.graphics;

import org.lwjgl.opengl.GL11;

/**
 * A texture drawn as a quad of a given size.
 */
public class Sprite {

	private Texture texture;
	private float width;
	private float height;

	public Sprite(Texture texture) {
		this.texture = texture;
	}

	/**
	 * The size starts at 0 by 0, so a sprite draws nothing until this is called.
	 */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public Texture getTexture() {
		return texture;
	}

	/**
	 * Draws the whole image as a quad of this sprite's size centred on (x, y), in the current GL
	 * colour and blend mode.
	 */
	public void renderAtCenter(float x, float y) {
		float left = x - width / 2f;
		float bottom = y - height / 2f;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(left, bottom);
		// getMaxU and getMaxV map only the image's part of a padded texture; a 3-pixel-wide image
		// sits in a 4-wide texture.
		GL11.glTexCoord2f(texture.getMaxU(), 0);
		GL11.glVertex2f(left + width, bottom);
		GL11.glTexCoord2f(texture.getMaxU(), texture.getMaxV());
		GL11.glVertex2f(left + width, bottom + height);
		GL11.glTexCoord2f(0, texture.getMaxV());
		GL11.glVertex2f(left, bottom + height);
		GL11.glEnd();
	}
}
