package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Makes a white image whose alpha is copied from the source's red channel, turning grayscale masks
 * into tinting alpha.
 */
public class AlphaFromRedTransformer implements ImageTransformer {

	public BufferedImage transform(BufferedImage image) {
		WritableRaster raster = image.getRaster();
		BufferedImage result = new BufferedImage(image.getWidth(),
				image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		WritableRaster outraster = result.getRaster();
		int[] values = new int[4];
		int[] outvalues = new int[4];
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				raster.getPixel(x, y, values);
				TextureLoader.toRgbSamples(image.getColorModel(), values);
				outvalues[0] = 255;
				outvalues[1] = 255;
				outvalues[2] = 255;
				// Red is the first sample once the pixel is RGB; for TYPE_INT_ARGB, setPixel takes R,
				// G, B, A in that order.
				outvalues[3] = values[0];
				outraster.setPixel(x, y, outvalues);
			}
		}
		return result;
	}
}
