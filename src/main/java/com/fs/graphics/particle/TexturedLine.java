/*
 * Draws a line particle as one textured quad whose two ends can have different widths and colors,
 * and moves both endpoints with the particle's velocity. Drawing uses immediate-mode OpenGL in a
 * fixed order. preBatch enables texturing and additive blending, binds the texture and opens a
 * GL_QUADS block. render or renderFixed then emits four vertices per line, and postBatch closes
 * the block. Textures come from TextureStore and are loaded into it when missing.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureStore;
import com.fs.util.DoNotObfuscate;
import com.ui.graphics.util.GlHelper;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class TexturedLine extends BaseParticle implements DoNotObfuscate {
	private Texture texture;

	private float x1 = 0;
	private float y1 = 0;
	private float x2 = 50;
	private float y2 = 0;
	
	private float widthFrom = 10;
	/**
	 * Field initialisers run in textual order, so this copies the 10 set just above; a later
	 * setWidthFrom call does not change it.
	 */
	private float widthTo = widthFrom; 
	
	private Color colorFrom = new Color(255,255,255,255);
	private Color colorTo = new Color(255,255,255,255);
	
	private float tx1 = 0;
	private float ty1 = 0;
	
	private float tx2 = 1;
	private float ty2 = 1;
	
	public static enum LineType {
		LINEAR,
		SQUARE,
	}
	
	private static final String TEXTURE_ID_LN = "fs.common/graphics/particleline32ln.png";
	private static final String TEXTURE_FILE_LN = "graphics/particleline32ln.png";
	
	private static final String TEXTURE_ID_SQ = "fs.common/graphics/particleline32sq.png";
	private static final String TEXTURE_FILE_SQ = "graphics/particleline32sq.png";
	
	public TexturedLine() {
		this(LineType.SQUARE);
	}
	
	/**
	 * Only LINEAR picks the linear texture; any other value, null included, gets the square one. A
	 * TextureStore miss loads the file and looks it up again; an IOException or a still-missing
	 * texture throws RuntimeException. Texture coordinates keep their 0..1 defaults, unlike
	 * constructors that go through setTexture.
	 */
	public TexturedLine(LineType lineType) {
		String resourceId;
		String file;
		
		if (lineType == LineType.LINEAR) {
			resourceId = TEXTURE_ID_LN;
			file = TEXTURE_FILE_LN;
		} else {
			resourceId = TEXTURE_ID_SQ;
			file = TEXTURE_FILE_SQ;
		}
		
		texture = TextureStore.getTexture(resourceId);
		
		if (texture == null) {
			try {
				TextureStore.loadTextureFile(resourceId, file);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			texture = TextureStore.getTexture(resourceId);
			
			if (texture == null) {
				throw new RuntimeException("Error loading texturedline particle texture");
			}
		}
	}
	
	public TexturedLine(Texture texture) {
		setTexture(texture);
	}
	
	public TexturedLine(Texture texture, Color color) {
		setTexture(texture);
		colorFrom = color;
		colorTo = color;
	}
	
	public void setTextureCoords(float tx1, float ty1, float tx2, float ty2) {
		this.tx1 = tx1;
		this.tx2 = tx2;
		this.ty1 = ty1;
		this.ty2 = ty2;
	}
	
	/**
	 * Sets the texture, and resets the texture coordinates to span the texture.
	 */
	public void setTexture(Texture texture) {
		// The texture must be non-null, since its getMaxU and getMaxV become the far coordinates.
		this.texture = texture;
		tx1 = 0;
		ty1 = 0;
		tx2 = texture.getMaxU();
		ty2 = texture.getMaxV();
	}
	
	public void setWidth(float width) {
		widthFrom = width;
		widthTo = width;
	}
	
	public void setFrom(float x1, float y1) {
		this.x1 = x1;
		this.y1 = y1;
	}
	
	public void setTo(float x2, float y2) {
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Scratch vector shared by render and renderFixed; each call overwrites it before use.
	 */
	private Vector2f perp = new Vector2f();
	
	@Override
	public void render() {
		// Holds (dy, dx); the vertex lines apply the signs that make it the perpendicular.
		// Example: (0,0) to (50,0) at width 10 gives perp (0,1), px 0, py 5 and corners (0,5),
		// (0,-5), (50,-5), (50,5).
		perp.set(y2 - y1, x2 - x1);
		// Normalising a zero-length vector would divide by zero; with coincident endpoints the
		// offsets stay 0 and the quad collapses.
		if ((perp.x != 0) || (perp.y != 0)) {
			perp.normalise();
		}
		
		float px1 = perp.x * widthFrom / 2;
		float py1 = perp.y * widthFrom / 2;

		float px2 = perp.x * widthTo / 2;
		float py2 = perp.y * widthTo / 2;
		
		// Every vertex is shifted by the particle position, so the endpoints are relative to getX
		// and getY.
		float txOffset = getX();
		float tyOffset = getY();
		
		// The start edge gets colorFrom and tx1, the end edge colorTo and tx2, with ty1 and ty2 on
		// the two sides; GL interpolates between them. Colors are scaled by getBrightness().
		GlHelper.setGlColor(
				GlHelper.scaleRgba(colorFrom, getBrightness()));
		GL11.glTexCoord2f(tx1, ty1);
		GL11.glVertex2f(x1 - px1 + txOffset, y1 + py1 + tyOffset);

		GL11.glTexCoord2f(tx1, ty2);
		GL11.glVertex2f(x1 + px1 + txOffset, y1 - py1 + tyOffset);
		
		GlHelper.setGlColor(
				GlHelper.scaleRgba(colorTo, getBrightness()));
		GL11.glTexCoord2f(tx2, ty2);
		GL11.glVertex2f(x2 + px2 + txOffset, y2 - py2 + tyOffset);
		
		GL11.glTexCoord2f(tx2, ty1);
		GL11.glVertex2f(x2 - px2 + txOffset, y2 + py2 + tyOffset);
	}

	/**
	 * Same geometry as render, but the colors are sent without brightness scaling.
	 */
	public void renderFixed() {
		perp.set(y2 - y1, x2 - x1);
		if ((perp.x != 0) || (perp.y != 0)) {
			perp.normalise();
		}
		
		float px1 = perp.x * widthFrom / 2;
		float py1 = perp.y * widthFrom / 2;

		float px2 = perp.x * widthTo / 2;
		float py2 = perp.y * widthTo / 2;
		
		float txOffset = getX();
		float tyOffset = getY();
		
		GlHelper.setGlColor(colorFrom);
		GL11.glTexCoord2f(tx1, ty1);
		GL11.glVertex2f(x1 - px1 + txOffset, y1 + py1 + tyOffset);

		GL11.glTexCoord2f(tx1, ty2);
		GL11.glVertex2f(x1 + px1 + txOffset, y1 - py1 + tyOffset);
		
		GlHelper.setGlColor(colorTo);
		GL11.glTexCoord2f(tx2, ty2);
		GL11.glVertex2f(x2 + px2 + txOffset, y2 - py2 + tyOffset);
		
		GL11.glTexCoord2f(tx2, ty1);
		GL11.glVertex2f(x2 - px2 + txOffset, y2 + py2 + tyOffset);
	}

	@Override
	public void advance(float delta) {
		super.advance(delta);
		
		// Both endpoints move by velocity times delta; for example, dx 150 with delta 0.1 shifts
		// x1 and x2 by 15.
		float dx = getDx() * delta;
		float dy = getDy() * delta;
		x1 += dx;
		x2 += dx;
		y1 += dy;
		y2 += dy;
	}
	
	@Override
	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending adds the alpha-scaled source to what is already drawn, so overlapping
		// lines brighten.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		texture.bind();
		// The block stays open until postBatch calls glEnd, so only vertex, color and
		// texture-coordinate calls may come between them.
		GL11.glBegin(GL11.GL_QUADS);
	}
	
	@Override
	public void preBatch(int particleCount) {
		preBatch();
	}
	
	@Override
	public void postBatch() {
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
	
	public void translate(float x, float y) {
		x1 += x;
		x2 += x;
		y1 += y;
		y2 += y;
	}

	/**
	 * Returns the start color only, though setColor sets both ends.
	 */
	public Color getColor() {
		return colorFrom;
	}

	public void setColor(Color color) {
		this.colorFrom = color;
		this.colorTo = color;
	}

	public float getWidth() {
		return widthFrom;
	}

	public float getX1() {
		return x1;
	}

	public float getX2() {
		return x2;
	}

	public float getY1() {
		return y1;
	}

	public float getY2() {
		return y2;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setColorFrom(Color colorFrom) {
		this.colorFrom = colorFrom;
	}

	public void setColorTo(Color colorTo) {
		this.colorTo = colorTo;
	}

	public float getWidthFrom() {
		return widthFrom;
	}

	public void setWidthFrom(float widthFrom) {
		this.widthFrom = widthFrom;
	}

	public float getWidthTo() {
		return widthTo;
	}

	public void setWidthTo(float widthTo) {
		this.widthTo = widthTo;
	}
}
