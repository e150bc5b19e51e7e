/*
 * Checks that the shared test window that GlContext opens has a 320x240 display mode, and that
 * Screen records that size in its static fields.
 */
package com.fs.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lwjgl.opengl.Display;

public class ScreenTest {

	@Test
	public void createOpensTheDisplayAtTheConfiguredSize() {
		GlContext.open();
		assertTrue(Display.isCreated());
		assertEquals(320, Display.getDisplayMode().getWidth());
		assertEquals(240, Display.getDisplayMode().getHeight());
		assertEquals(320, Screen.screenWidth);
		assertEquals(240, Screen.screenHeight);
	}
}
