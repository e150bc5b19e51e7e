package com.fs.graphics.text;

import com.fs.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

/**
 * A font parsed from an AngelCode BMFont text file: its line metrics, each char's rectangle on the
 * page image with its offsets and advance, the kerning pairs and the page texture.
 */
public class BitmapFont {

	/**
	 * The rectangle is in page pixels from the image's top left. The offsets place the glyph
	 * relative to the pen and the line top, and xAdvance moves the pen.
	 */
	public static class Glyph {
		public int x;
		public int y;
		public int width;
		public int height;
		public int xOffset;
		public int yOffset;
		public int xAdvance;
	}

	private int lineHeight;
	private int base;
	private Texture texture;
	/**
	 * Keyed by the char id as the file gives it.
	 */
	private Map<Integer, Glyph> glyphs = new HashMap<Integer, Glyph>();
	/**
	 * Keyed by "first,second"; the pair A then V is "65,86".
	 */
	private Map<String, Integer> kernings = new HashMap<String, Integer>();

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	public int getBase() {
		return base;
	}

	public void setBase(int base) {
		this.base = base;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	/**
	 * Returns null for a char that the font does not hold.
	 */
	public Glyph getGlyph(int id) {
		return glyphs.get(id);
	}

	public void addGlyph(int id, Glyph glyph) {
		glyphs.put(id, glyph);
	}

	/**
	 * The extra advance between two chars, 0 unless the file lists the pair.
	 */
	public int getKerning(int first, int second) {
		// TextLabel passes -1 as first for a line's first drawn char.
		Integer amount = kernings.get(first + "," + second);
		return amount == null ? 0 : amount;
	}

	public void addKerning(int first, int second, int amount) {
		kernings.put(first + "," + second, amount);
	}
}
