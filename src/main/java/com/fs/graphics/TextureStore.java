/*
 * Static registry of textures by key, backed by one shared TextureLoader that does the loading,
 * keeps its own cache by resource name and stores each result here. In reloadable mode, loads
 * create dirty placeholders, and reloadDirty or reloadTexturesWithPrefix later send them through
 * the loader again.
 */
package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A utility to provide easy retrieval of textures
 */
public class TextureStore {

	private static boolean reloadable = false;
	protected static Map<String, Texture> textures = new HashMap<String, Texture>();
	protected static TextureLoader loader = new TextureLoader();
	private static Logger LOG = Logger.getLogger(TextureStore.class);

	public static boolean isReloadable() {
		return reloadable;
	}

	public static void setReloadable(boolean reloadable) {
		TextureStore.reloadable = reloadable;
	}

	public static Texture getTexture(String key) {
		if (!textures.containsKey(key)) {
			return null;
		}
		return textures.get(key);
	}

	/**
	 * The first texture stored under a key stays; later puts for the same key are ignored.
	 */
	public static void putTexture(String key, Texture t) {
		if (!textures.containsKey(key)) {
			textures.put(key, t);
		}
	}

	public static void clear() {
		loader.getTextures().clear();
		textures.clear();
	}

	public static void loadTextureFile(String key, String fileName) throws IOException {
		loader.loadTextureFile(key, fileName);
	}

	public static void loadTextureImage(String key, BufferedImage textureFile) throws IOException {
		loader.loadTextureImage(key, textureFile);
	}

	/**
	 * The same string is removed from both maps, so the loader's entry goes only when its resource
	 * name equals the key.
	 */
	public static void removeTexture(String resourceName) {
		loader.removeTexture(resourceName);
		textures.remove(resourceName);

	}

	public static Map<String, Texture> getTextures() {
		return textures;
	}

	public static void reloadTexturesWithPrefix(String prefix) throws IOException {
		for (String key : textures.keySet()) {
			if (key.startsWith(prefix)) {
				Texture t = textures.get(key);
				loader.reloadTexture(t);
			}
		}
	}

	/**
	 * Uploads happen only when reloadable is false at call time; otherwise reloadTexture just
	 * marks the texture dirty again, and this loop then clears the flag.
	 */
	public static void reloadDirty() throws IOException {
		for (String key : textures.keySet()) {
			Texture t = textures.get(key);
			if (t.isDirty()) {
				loader.reloadTexture(t);
				t.setDirty(false);
			}
		}
	}

	public static TextureLoader getLoader() {
		return loader;
	}

	public static void setImageTransformer(ImageTransformer imageTransformer) {
		loader.setImageTransformer(imageTransformer);
	}

}
