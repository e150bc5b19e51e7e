package com.fs.graphics;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * The settings of the window, and the size of the one that was created, which the projection
 * helpers read.
 */
public class Screen {

	/**
	 * These are copied from width and height before the display is made, so they hold the
	 * configured size even if creation then fails.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private boolean fullscreen;
	private boolean vsync;
	private boolean resizable;
	private int width = 800;
	private int height = 600;

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setVsync(boolean vsync) {
		this.vsync = vsync;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Creates the display, and with it LWJGL's keyboard; a centred window ignores x and y.
	 */
	public void create(boolean centered, int x, int y) {
		screenWidth = width;
		screenHeight = height;
		try {
			Display.setDisplayMode(new DisplayMode(width, height));
			Display.setFullscreen(fullscreen);
			Display.setVSyncEnabled(vsync);
			Display.setResizable(resizable);
			if (centered) {
				// LWJGL takes (-1, -1) as a request to centre the window.
				Display.setLocation(-1, -1);
			} else {
				Display.setLocation(x, y);
			}
			Display.create();
		} catch (LWJGLException e) {
			// Wrapped unchecked so callers need not declare LWJGLException; a failed creation
			// still ends the call.
			throw new RuntimeException(e);
		}
	}
}
