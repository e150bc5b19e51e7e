package com.fs.graphics.anim;

import com.fs.graphics.TextureStore;
import com.fs.util.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads sprite animations from properties files and keeps them by id. The file names the sheet
 * image (relative to its own folder), columns, rows, frames, frameWidth, frameHeight, duration
 * and looping.
 */
public class SpriteAnimationLoader {

	private static Map<String, SpriteAnimation> animations = new HashMap<String, SpriteAnimation>();

	public static void loadAnimation(String id, String dir, String file) throws IOException {
		Properties props = new Properties();
		// Both this file and the sheet image are found by paths built from dir.
		InputStream in = ResourceLoader.getInstance().openResource(dir + "/" + file);
		try {
			props.load(in);
		} finally {
			// Closed even when parsing fails.
			in.close();
		}
		// The joined path is both the texture key and the file to load.
		String image = dir + "/" + props.getProperty("image");
		TextureStore.loadTextureFile(image, image);

		// A missing integer key throws NumberFormatException. A missing float key throws
		// NullPointerException. A missing looping key reads as false.
		SpriteAnimation anim = new SpriteAnimation(TextureStore.getTexture(image),
				Integer.parseInt(props.getProperty("columns")),
				Integer.parseInt(props.getProperty("rows")),
				Integer.parseInt(props.getProperty("frames")),
				Float.parseFloat(props.getProperty("frameWidth")),
				Float.parseFloat(props.getProperty("frameHeight")));
		anim.setDuration(Float.parseFloat(props.getProperty("duration")));
		anim.setLooping(Boolean.parseBoolean(props.getProperty("looping")));
		// A later load under the same id replaces the animation. getAnimation returns null for an
		// unknown id.
		animations.put(id, anim);
	}

	public static SpriteAnimation getAnimation(String id) {
		return animations.get(id);
	}
}
