package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Makes textures from generated images: each image is kept in ImageCache under a name and then
 * loaded through TextureStore as if it were a file of that name, so it can be reloaded like one.
 */
public class TempImageStore {

	public static void store(String name, BufferedImage image) {
		ImageCache.putImage(name, image);
	}

	public static Texture load(String name) throws IOException {
		// The name is both the key and the path. ImageCache answers for that path before any file
		// is looked for.
		TextureStore.loadTextureFile(name, name);
		return TextureStore.getTexture(name);
	}
}
