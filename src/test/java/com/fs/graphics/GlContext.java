package com.fs.graphics;

import com.fs.util.ResourceLoader;

import org.lwjgl.opengl.Display;

/**
 * Opens one 320x240 window through Screen for all GL tests, with the classpath registered as the
 * demo does.
 */
public class GlContext {

	public static void open() {
		// The guard sets up the window and the classpath once, however many tests call this.
		if (!Display.isCreated()) {
			Screen screen = new Screen();
			screen.setWidth(320);
			screen.setHeight(240);
			screen.create(false, 0, 0);
			ResourceLoader.getInstance().addClasspath();
		}
	}
}
