/*
 * Writes a small font descriptor and page image into a temporary folder that the shared
 * ResourceLoader searches first. It then checks FontLoader's parsed metrics, kerning, page texture
 * and not-found error, and TextLabel's width measurement. Word wrapping is checked by rendering a
 * label and reading one pixel column back from the framebuffer.
 */
package com.fs.graphics.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.graphics.GlContext;
import com.fs.graphics.TextureStore;
import com.fs.util.ResourceLoader;
import com.ui.graphics.util.GlHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class FontTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		GlContext.open();
		// Puts the temporary root ahead of the singleton loader's other locations, so paths such
		// as "fonts/small.fnt" resolve into it. False leaves it in even when a lookup skips
		// excluded locations.
		ResourceLoader.getInstance().prependDirectory(tmp.getRoot().getPath(), false, null);
	}

	@Test
	public void fontLoadsItsMetricsAndKernings() throws IOException {
		File fonts = tmp.newFolder("fonts");
		Files.write(new File(fonts, "small.fnt").toPath(), ("info face=\"Small Font\" size=12\n"
				+ "common lineHeight=14 base=11 scaleW=64 scaleH=64 pages=1\n"
				+ "page id=0 file=\"small_0.png\"\n"
				+ "chars count=2\n"
				+ "char id=65 x=1 y=2 width=7 height=9 xoffset=1 yoffset=2 xadvance=8 page=0 chnl=15\n"
				+ "char id=66 x=9 y=2 width=6 height=9 xoffset=0 yoffset=3 xadvance=7 page=0 chnl=15\n"
				+ "kernings count=1\n"
				+ "kerning first=65 second=66 amount=-2\n").getBytes(StandardCharsets.UTF_8));
		// A blank 64 px page that only has to exist so the font's page texture can be loaded.
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", new File(fonts, "small_0.png"));

		FontLoader.loadFont("small", "fonts/small.fnt");
		BitmapFont font = FontLoader.getFont("small");
		assertEquals(14, font.getLineHeight());
		assertEquals(11, font.getBase());
		BitmapFont.Glyph a = font.getGlyph('A');
		assertEquals("1 2 7 9 1 2 8", a.x + " " + a.y + " " + a.width + " " + a.height + " " + a.xOffset
				+ " " + a.yOffset + " " + a.xAdvance);
		// Kerning is directional: only the A then B pair is defined, so B then A gives 0.
		assertEquals(-2, font.getKerning('A', 'B'));
		assertEquals(0, font.getKerning('B', 'A'));
		// The page file name is resolved next to the .fnt file, giving "fonts/small_0.png".
		assertSame(TextureStore.getTexture("fonts/small_0.png"), font.getTexture());
		assertNull(FontLoader.getFont("no-such-font"));
		try {
			FontLoader.loadFont("missing", "fonts/missing.fnt");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Error loading [fonts/missing.fnt] resource, not found in ["));
		}

		TextLabel label = new TextLabel("", font);
		// "AB" is A's advance 8 plus B's 7 minus the kerning 2, which is 13. The widest line of
		// "AB\nBBB" is 3 * 7 = 21. '?' has no glyph and adds nothing, leaving 8.
		assertEquals(13f, label.getTextWidth("AB"), 0f);
		assertEquals(21f, label.getTextWidth("AB\nBBB"), 0f);
		assertEquals(8f, label.getTextWidth("A?"), 0f);
	}

	/**
	 * Draws the label and counts the separate runs of lit pixels in one screen column.
	 */
	private static int linesDrawnAt(TextLabel label, int x) {
		GlHelper.clearScreen();
		GlHelper.beginScreenOrtho(320, 240, 0);
		label.render();
		GlHelper.endOrtho();
		// One pixel wide and 240 tall, 4 bytes per pixel. Only the red byte is tested, and a run
		// starts at each unlit-to-lit step, so row order does not affect the count.
		ByteBuffer column = BufferUtils.createByteBuffer(240 * 4);
		GL11.glReadPixels(x, 0, 1, 240, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, column);
		int runs = 0;
		boolean lit = false;
		for (int y = 0; y < 240; y++) {
			boolean now = (column.get(y * 4) & 0xff) > 128;
			if (now && !lit) {
				runs++;
			}
			lit = now;
		}
		return runs;
	}

	@Test
	public void labelWrapsAtWordsWithinItsMaximumSize() throws IOException {
		FontLoader.loadFont("label-test", "graphics/arial20bold.fnt");
		// Glyphs are 11 px apart, a space 5; lines are 23 px apart.
		TextLabel label = new TextLabel("ab cd ef\ngh", FontLoader.getFont("label-test"));
		label.setPosition(0, 200);
		// With a 50 px width, "ab cd" is 11 * 4 + 5 = 49 px and fits, so "ef" wraps and "gh"
		// follows: three lines at x = 3. Only the first line reaches x = 30.
		label.setMaxSize(50, 1000);
		assertEquals(3, linesDrawnAt(label, 3));
		assertEquals(1, linesDrawnAt(label, 30));
		// A 46 px height leaves room for two 23 px lines, so the third line is dropped.
		label.setMaxSize(50, 46);
		assertEquals(2, linesDrawnAt(label, 3));
	}
}
