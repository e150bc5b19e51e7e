/*
 * Lays out and draws text in a bitmap font. wrapLines splits the text at "\n" and greedily packs
 * space-separated words into lines no wider than the maximum width as measured by lineWidth.
 * render then draws those lines downwards from the top left corner in one GL_QUADS batch. Widths
 * add each glyph's advance plus its kerning with the previous glyph, and chars the font lacks are
 * skipped.
 */
package com.fs.graphics.text;

import com.fs.graphics.Texture;
import com.ui.graphics.util.GlHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Text drawn in a bitmap font from its top left corner downwards. "\n" starts a new line, the text
 * wraps at spaces to the maximum width, and lines that would pass the maximum height are not
 * drawn.
 */
public class TextLabel {

	private String text;
	private BitmapFont font;
	private Color color = Color.white;
	private float x;
	private float y;
	/**
	 * Both limits default to Float.MAX_VALUE, so text neither wraps nor loses lines until
	 * setMaxSize is called.
	 */
	private float maxWidth = Float.MAX_VALUE;
	private float maxHeight = Float.MAX_VALUE;

	public TextLabel(String text, BitmapFont font) {
		this.text = text;
		this.font = font;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setFont(BitmapFont font) {
		this.font = font;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Sets the top left corner of the text.
	 */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setMaxSize(float maxWidth, float maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * The pixel width of the widest of the text's "\n"-separated lines.
	 */
	public float getTextWidth(String text) {
		float width = 0;
		for (String line : text.split("\n", -1)) {
			width = Math.max(width, lineWidth(line));
		}
		return width;
	}

	private float lineWidth(String line) {
		float width = 0;
		// -1 stands for no previous char, so the first glyph gets kerning only if the file lists a
		// pair starting with -1; a char without a glyph leaves previous unchanged.
		int previous = -1;
		for (int i = 0; i < line.length(); i++) {
			BitmapFont.Glyph glyph = font.getGlyph(line.charAt(i));
			if (glyph != null) {
				width += font.getKerning(previous, line.charAt(i)) + glyph.xAdvance;
				previous = line.charAt(i);
			}
		}
		return width;
	}

	private List<String> wrapLines() {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1)) {
			String line = null;
			for (String word : paragraph.split(" ", -1)) {
				// The first word is always taken, so a word wider than the maximum still gets its
				// own line unsplit, and an empty paragraph yields one empty line.
				if (line == null) {
					line = word;
				} else if (lineWidth(line + " " + word) <= maxWidth) {
					line = line + " " + word;
				} else {
					lines.add(line);
					line = word;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	public void render() {
		Texture texture = font.getTexture();
		float imageHeight = texture.getHeight();
		float textureWidth = texture.getTextureWidth();
		float textureHeight = texture.getTextureHeight();
		int lineHeight = font.getLineHeight();

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GlHelper.setGlColor(color);
		texture.bind();
		GL11.glBegin(GL11.GL_QUADS);
		List<String> lines = wrapLines();
		for (int i = 0; i < lines.size() && (i + 1) * lineHeight <= maxHeight; i++) {
			String line = lines.get(i);
			float penX = x;
			// Y grows upwards, so each line sits one lineHeight below the one before.
			float top = y - i * lineHeight;
			int previous = -1;
			for (int c = 0; c < line.length(); c++) {
				BitmapFont.Glyph glyph = font.getGlyph(line.charAt(c));
				if (glyph == null) {
					continue;
				}
				penX += font.getKerning(previous, line.charAt(c));
				previous = line.charAt(c);
				float left = penX + glyph.xOffset;
				float glyphTop = top - glyph.yOffset;
				// The page's rows are flipped in the texture, so v counts up from the image's bottom.
				float u1 = glyph.x / textureWidth;
				float u2 = (glyph.x + glyph.width) / textureWidth;
				// Image rows are divided by the texture height because the image may be padded: in
				// a 100-pixel-high image padded to 128, a glyph at y 0 gets v1 = 100/128.
				float v1 = (imageHeight - glyph.y) / textureHeight;
				float v2 = (imageHeight - glyph.y - glyph.height) / textureHeight;
				GL11.glTexCoord2f(u1, v2);
				GL11.glVertex2f(left, glyphTop - glyph.height);
				GL11.glTexCoord2f(u2, v2);
				GL11.glVertex2f(left + glyph.width, glyphTop - glyph.height);
				GL11.glTexCoord2f(u2, v1);
				GL11.glVertex2f(left + glyph.width, glyphTop);
				GL11.glTexCoord2f(u1, v1);
				GL11.glVertex2f(left, glyphTop);
				penX += glyph.xAdvance;
			}
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
