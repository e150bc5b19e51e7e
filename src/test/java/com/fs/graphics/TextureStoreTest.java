/*
 * Runs TextureStore against real GL in the shared test window, loading PNGs written to a temporary
 * folder and reading uploaded texels back with glGetTexImage. It checks keys that share a texture,
 * padding, colour statistics, the alpha-from-red transformer, deferred loading while reloadable
 * with reloadDirty and in-place reloads, and grey and palette files.
 */
package com.fs.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.util.ResourceLoader;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class TextureStoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		GlContext.open();
		// Registers the temporary folder with ResourceLoader, so the bare file names below resolve
		// to files written there.
		ResourceLoader.getInstance().prependDirectory(tmp.getRoot().getPath(), false, null);
	}

	/**
	 * Writes a 3x2 opaque image whose red channel holds the given values and green and blue are 0.
	 */
	private void writeImage(String name, int... reds) throws IOException {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < reds.length; i++) {
			// Pixel i goes to column i % 3 and row i / 3, so six values fill the top row and then
			// the bottom one; the shift puts each value in the red byte.
			image.setRGB(i % 3, i / 3, reds[i] << 16);
		}
		ImageIO.write(image, "png", new File(tmp.getRoot(), name));
	}

	@Test
	public void filesLoadByKeyPaddedWithTheirColours() throws IOException {
		writeImage("store.png", 10, 20, 30, 40, 50, 250);
		TextureStore.loadTextureFile("store/one", "store.png");
		TextureStore.loadTextureFile("store/two", "store.png");

		Texture t = TextureStore.getTexture("store/one");
		assertTrue(t.getTextureId() > 0);
		assertSame(t, TextureStore.getTexture("store/two"));
		assertEquals(3, t.getWidth());
		assertEquals(2, t.getHeight());
		// The width of 3 is padded to 4, while the height of 2 is kept.
		assertEquals(4, t.getTextureWidth());
		assertEquals(2, t.getTextureHeight());
		// The average of the six reds is 400 / 6, about 66.7, and is expected as 66.
		assertEquals(new Color(66, 0, 0), t.getAverageColor());
		assertEquals(new Color(113, 0, 0), t.getDominantColor());
		// With six values the expected median is the lower middle one, 30, not 35.
		assertEquals(new Color(30, 0, 0), t.getMedianColor());

		TextureStore.removeTexture("store/one");
		assertNull(TextureStore.getTexture("store/one"));
		assertNotNull(TextureStore.getTexture("store/two"));
		TextureStore.clear();
		assertTrue(TextureStore.getTextures().isEmpty());
		assertTrue(TextureStore.getLoader().getTextures().isEmpty());
	}

	@Test
	public void imageWithAlphaFromRedBecomesWhiteWithThatAlpha() throws IOException {
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 4; i++) {
			image.setRGB(i % 2, i / 2, 200 << 16);
		}
		TextureStore.setImageTransformer(new AlphaFromRedTransformer());
		try {
			TextureStore.loadTextureImage("alpha/red", image);
		} finally {
			// The transformer is static state of TextureStore, so it is reset even when loading
			// throws, keeping it out of other tests.
			TextureStore.setImageTransformer(null);
		}

		TextureStore.getTexture("alpha/red").bind();
		ByteBuffer texels = BufferUtils.createByteBuffer(16);
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texels);
		// Bytes 0 to 3 are the first texel's red, green, blue and alpha: red and blue become 255,
		// and the red of 200 becomes the alpha.
		assertEquals(255, texels.get(0) & 0xff);
		assertEquals(255, texels.get(2) & 0xff);
		assertEquals(200, texels.get(3) & 0xff);
	}

	@Test
	public void deferredPlaceholderIsUploadedInPlace() throws IOException {
		writeImage("deferred.png", 100, 100, 100, 100, 100, 100);
		// While reloadable, a file load only registers a placeholder with id -1 that is marked
		// dirty; reloadDirty uploads it later.
		TextureStore.setReloadable(true);
		try {
			TextureStore.loadTextureFile("deferred/one", "deferred.png");
		} finally {
			TextureStore.setReloadable(false);
		}
		Texture placeholder = TextureStore.getTexture("deferred/one");
		assertEquals(-1, placeholder.getTextureId());
		assertTrue(placeholder.isDirty());

		TextureStore.reloadDirty();
		assertSame(placeholder, TextureStore.getTexture("deferred/one"));
		int id = placeholder.getTextureId();
		assertTrue(id > 0);
		assertFalse(placeholder.isDirty());
		assertEquals(3, placeholder.getWidth());
		assertEquals(new Color(100, 0, 0), placeholder.getAverageColor());

		// Rewriting the file and reloading by prefix keeps the GL id but replaces the contents, so
		// the average drops from 100 to 40.
		writeImage("deferred.png", 40, 40, 40, 40, 40, 40);
		TextureStore.reloadTexturesWithPrefix("deferred/");
		assertEquals(id, placeholder.getTextureId());
		assertEquals(new Color(40, 0, 0), placeholder.getAverageColor());

		// A texture made from an image has no resource name to read again, so reloading it throws.
		TextureStore.loadTextureImage("deferred/image", new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
		try {
			TextureStore.getLoader().reloadTexture(TextureStore.getTexture("deferred/image"));
			fail();
		} catch (RuntimeException e) {
			assertEquals("Can't reload texture - was not loaded using a resourceName", e.getMessage());
		}
	}

	@Test
	public void imageLoadedWhileReloadableIsUploadedByReloadDirty() throws IOException {
		BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 23, 0x326496); // the bottom-left pixel, which GL stores first
		TextureStore.setReloadable(true);
		try {
			TextureStore.loadTextureImage("deferred/generated", image);
		} finally {
			TextureStore.setReloadable(false);
		}

		TextureStore.reloadDirty();
		Texture t = TextureStore.getTexture("deferred/generated");
		assertTrue(t.getTextureId() > 0);
		assertEquals(24, t.getWidth());
		// setRGB stored red 0x32, green 0x64 and blue 0x96; read as RGBA with red lowest and full
		// alpha, this gives 0xff966432.
		assertEquals(0xff966432, firstTexel("deferred/generated"));
	}

	@Test
	public void greyAndPaletteFilesLoadWithTheirColours() throws IOException {
		BufferedImage grey = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY);
		grey.getRaster().setSamples(0, 0, 2, 2, 0, new int[] { 100, 100, 100, 100 });
		ImageIO.write(grey, "png", new File(tmp.getRoot(), "grey.png"));
		// Index 1 maps to red 50, green 100, blue 150 and alpha 200, and every pixel uses it; the
		// same image is also written as mask.png.
		IndexColorModel palette = new IndexColorModel(8, 2, new byte[] { 0, 50 }, new byte[] { 0, 100 },
				new byte[] { 0, (byte) 150 }, new byte[] { 0, (byte) 200 });
		BufferedImage indexed = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_INDEXED, palette);
		indexed.getRaster().setSamples(0, 0, 2, 2, 0, new int[] { 1, 1, 1, 1 });
		ImageIO.write(indexed, "png", new File(tmp.getRoot(), "palette.png"));
		ImageIO.write(indexed, "png", new File(tmp.getRoot(), "mask.png"));

		TextureStore.loadTextureFile("grey", "grey.png");
		TextureStore.loadTextureFile("palette", "palette.png");
		TextureStore.setImageTransformer(new AlphaFromRedTransformer());
		try {
			TextureStore.loadTextureFile("mask", "mask.png");
		} finally {
			TextureStore.setImageTransformer(null);
		}
		assertEquals(new Color(100, 100, 100), TextureStore.getTexture("grey").getAverageColor());
		assertEquals(new Color(50, 100, 150), TextureStore.getTexture("palette").getAverageColor());
		// Alpha 200 is 0xc8 in the top byte, followed by blue, green and red.
		assertEquals(0xc8966432, firstTexel("palette"));
		// With the transformer, the red of 50 becomes alpha 0x32 over white.
		assertEquals(0x32ffffff, firstTexel("mask"));
	}

	/** The texture's first texel as RGBA bytes, red lowest. */
	private int firstTexel(String key) {
		Texture t = TextureStore.getTexture(key);
		t.bind();
		// glGetTexImage writes the whole padded level, so the buffer holds every texel even though
		// only the first is read.
		ByteBuffer texels = BufferUtils.createByteBuffer(t.getTextureWidth() * t.getTextureHeight() * 4);
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texels);
		return texels.order(ByteOrder.LITTLE_ENDIAN).getInt(0);
	}
}
