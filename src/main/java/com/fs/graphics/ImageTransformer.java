package com.fs.graphics;

import java.awt.image.BufferedImage;

/**
 * Changes an image before it is uploaded as a texture.
 */
public interface ImageTransformer {

	/**
	 * The returned image is what gets uploaded in place of the one passed in.
	 */
	BufferedImage transform(BufferedImage image);
}
