package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Images kept in memory under a path; TextureLoader reads them before it looks for a file, so an
 * image stored here loads like a file of that name.
 */
public class ImageCache {

	/**
	 * Keyed by the same path string that TextureLoader is asked for. A later put under a path
	 * replaces the earlier image.
	 */
	private static Map<String, BufferedImage> images = new HashMap<String, BufferedImage>();

	/**
	 * Returns null when no image is stored under the path.
	 */
	public static synchronized BufferedImage getImage(String path) {
		return images.get(path);
	}

	public static synchronized void putImage(String path, BufferedImage image) {
		images.put(path, image);
	}
}
