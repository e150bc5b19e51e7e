package com.fs.graphics.anim;

import com.fs.graphics.Texture;

import org.lwjgl.opengl.GL11;

/**
 * Plays the frames of a sprite sheet, row by row from the top left, over its duration.
 */
public class SpriteAnimation extends BaseAnimation {

	private Texture texture;
	private int columns;
	private int rows;
	private int frames;
	private float frameWidth;
	private float frameHeight;

	public SpriteAnimation(Texture texture, int columns, int rows, int frames, float frameWidth,
			float frameHeight) {
		this.texture = texture;
		this.columns = columns;
		this.rows = rows;
		this.frames = frames;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	/**
	 * Draws the current frame with its lower left corner at (x, y).
	 */
	public void render(float x, float y) {
		// Clamped because progress reaches exactly 1 at the end: 8 frames at progress 1 gives
		// index 8, which is drawn as frame 7.
		int frame = Math.min((int) (getProgress() * frames), frames - 1);
		// The cell settings live on the texture, which other code can change, so they are set
		// again on every render.
		texture.setColumns(columns);
		texture.setRows(rows);
		// With 4 columns, frame 5 is column 1, row 1.
		texture.setCellX(frame % columns);
		texture.setCellY(frame / columns);

		// Cells count down from the image's top, while v runs up from the image's bottom.
		float u = texture.getUOffset() * texture.getMaxU();
		// These are one cell's width and height in texture coordinates.
		float du = texture.getMaxU() / columns;
		float vTop = (1f - texture.getVOffset()) * texture.getMaxV();
		float dv = texture.getMaxV() / rows;

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(1f, 1f, 1f, 1f);
		texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(u, vTop - dv);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(u + du, vTop - dv);
		GL11.glVertex2f(x + frameWidth, y);
		GL11.glTexCoord2f(u + du, vTop);
		GL11.glVertex2f(x + frameWidth, y + frameHeight);
		GL11.glTexCoord2f(u, vTop);
		GL11.glVertex2f(x, y + frameHeight);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
