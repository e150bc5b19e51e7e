/*
 * Reads a BMFont text file line by line. The key=value pairs of each line go into a map, and the
 * line's leading tag decides which of those values fill a new BitmapFont. The font is stored under
 * its id only after the whole file has been read.
 */
package com.fs.graphics.text;

import com.fs.graphics.TextureStore;
import com.fs.util.ResourceLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads BMFont text-format fonts through ResourceLoader and keeps them by id. The page image is
 * named relative to the .fnt file's folder and loaded through TextureStore.
 */
public class FontLoader {

	/**
	 * A value is either a quoted string, which may hold spaces, or a run of non-space characters;
	 * the quotes are stripped when the value is stored.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
	private static Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public static BitmapFont getFont(String id) {
		return fonts.get(id);
	}

	public static void loadFont(String id, String path) throws IOException {
		BitmapFont font = new BitmapFont();
		// Keeps everything up to and including the last slash, so "fonts/a.fnt" gives "fonts/"; a
		// path with no slash gives an empty folder.
		String folder = path.substring(0, path.lastIndexOf('/') + 1);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				ResourceLoader.getInstance().openResource(path), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				Map<String, String> values = new HashMap<String, String>();
				Matcher m = ATTRIBUTE.matcher(line);
				while (m.find()) {
					values.put(m.group(1), m.group(2).replace("\"", ""));
				}
				// Each tag is matched with a trailing space, so a "chars count=..." line is not
				// taken for a char line.
				if (line.startsWith("common ")) {
					// A line that lacks an attribute read here hands parseInt a null, which throws
					// NumberFormatException, and no font is stored.
					font.setLineHeight(Integer.parseInt(values.get("lineHeight")));
					font.setBase(Integer.parseInt(values.get("base")));
				} else if (line.startsWith("page ")) {
					String page = folder + values.get("file");
					TextureStore.loadTextureFile(page, page);
					font.setTexture(TextureStore.getTexture(page));
				} else if (line.startsWith("char ")) {
					BitmapFont.Glyph glyph = new BitmapFont.Glyph();
					glyph.x = Integer.parseInt(values.get("x"));
					glyph.y = Integer.parseInt(values.get("y"));
					glyph.width = Integer.parseInt(values.get("width"));
					glyph.height = Integer.parseInt(values.get("height"));
					glyph.xOffset = Integer.parseInt(values.get("xoffset"));
					glyph.yOffset = Integer.parseInt(values.get("yoffset"));
					glyph.xAdvance = Integer.parseInt(values.get("xadvance"));
					font.addGlyph(Integer.parseInt(values.get("id")), glyph);
				} else if (line.startsWith("kerning ")) {
					font.addKerning(Integer.parseInt(values.get("first")),
							Integer.parseInt(values.get("second")),
							Integer.parseInt(values.get("amount")));
				}
			}
		} finally {
			reader.close();
		}
		// Loading again under the same id replaces the earlier font.
		fonts.put(id, font);
	}
}
