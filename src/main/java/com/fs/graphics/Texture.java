/*
 * Wraps an OpenGL texture handle (a bind target plus an id) together with metadata about the image
 * it holds. bind() makes the handle current, and the cell setters turn a grid position into
 * normalized u/v offsets for sprite-sheet lookups. The image size and padded texture size give the
 * largest texture coordinates the real image covers. Names, colors, the key and the dirty flag are
 * only stored here for callers to read back.
 */
package com.fs.graphics;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

@SuppressWarnings("unused")
public class Texture {
	private int target;
	/**
	 * Both constructors overwrite this, so the -1 default is never seen after construction.
	 */
	private int textureId = -1;

	private int cellX;
	private int cellY;
	private int rows;
	private int columns;
	private float vOffset;
	private float uOffset;

	private String name;
	private String description;

	private boolean visible = false;
	/**
	 * Every color field starts out as the shared Color.white constant; java.awt.Color is
	 * immutable, so sharing it is harmless.
	 */
	private Color tint = Color.white;
	private Color color = Color.white;
	private Color background = Color.white;

	private String key;
	/**
	 * This flag is only stored here; nothing in this class sets or clears it on its own.
	 */
	private boolean dirty = false;
	private int width;
	private int height;
	private int textureWidth;
	private int textureHeight;
	private Color averageColor = Color.white;
	private Color dominantColor = Color.white;
	private Color medianColor = Color.white;

	public Texture(int target, int textureId, String name) {
		this.target = target;
		this.textureId = textureId;
		this.name = name;
	}

	public Texture(int target, int textureId) {
		this.target = target;
		this.textureId = textureId;
		this.name = null;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * GL11 calls need an OpenGL context that is current on the calling thread.
	 */
	public void bind() {
		GL11.glBindTexture(target, textureId);
	}

	/**
	 * Each setter recomputes the offset, so the cell and the grid size can be set in either order.
	 */
	public void setCellX(int cellX) {
		this.cellX = cellX;
		updateUOffset();
	}

	public void setCellY(int cellY) {
		this.cellY = cellY;
		updateVOffset();
	}

	public int getCellX() {
		return cellX;
	}

	public int getCellY() {
		return cellY;
	}

	public float getUOffset() {
		return uOffset;
	}

	public float getVOffset() {
		return vOffset;
	}

	public void setColumns(int columns) {
		this.columns = columns;
		updateUOffset();
	}

	public void setRows(int rows) {
		this.rows = rows;
		updateVOffset();
	}

	/**
	 * For example, cellX 2 with columns 4 gives uOffset 0.5.
	 */
	private void updateUOffset() {
		// A zero count leaves the previous offset in place, so it never becomes infinity or NaN.
		if (columns != 0) {
			this.uOffset = (float) cellX / (float) columns;
		}
	}

	private void updateVOffset() {
		if (rows != 0) {
			this.vOffset = (float) cellY / (float) rows;
		}
	}

	public int getTextureId() {
		return textureId;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getTint() {
		return tint;
	}

	public void setTint(Color color) {
		this.tint = color;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color color) {
		this.background = color;
	}

	public void setTextureId(int textureId) {
		this.textureId = textureId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Width of the image itself, without the power-of-two padding.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Width of the padded power-of-two texture that holds the image.
	 */
	public int getTextureWidth() {
		return textureWidth;
	}

	public void setTextureWidth(int textureWidth) {
		this.textureWidth = textureWidth;
	}

	public int getTextureHeight() {
		return textureHeight;
	}

	public void setTextureHeight(int textureHeight) {
		this.textureHeight = textureHeight;
	}

	/**
	 * The texture coordinate of the image's right edge inside the padded texture.
	 */
	public float getMaxU() {
		// For example, width 100 inside a 128-wide texture gives 0.78125. With textureWidth still
		// 0, float division returns infinity or NaN instead of throwing.
		return (float) width / (float) textureWidth;
	}

	/**
	 * The texture coordinate of the image's top edge inside the padded texture.
	 */
	public float getMaxV() {
		// Works like getMaxU: height 60 inside a 64-high texture gives 0.9375.
		return (float) height / (float) textureHeight;
	}

	public Color getAverageColor() {
		return averageColor;
	}

	public void setAverageColor(Color averageColor) {
		this.averageColor = averageColor;
	}

	public Color getDominantColor() {
		return dominantColor;
	}

	public void setDominantColor(Color dominantColor) {
		this.dominantColor = dominantColor;
	}

	public Color getMedianColor() {
		return medianColor;
	}

	public void setMedianColor(Color medianColor) {
		this.medianColor = medianColor;
	}
}
