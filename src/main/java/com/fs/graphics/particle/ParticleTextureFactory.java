/*
 * Builds procedural particle textures as 4-byte ABGR images by chaining in-place pixel passes.
 * Most builders start from createSquareBlankImage's opaque white square. They run one or more
 * apply passes, each of which multiplies the existing alpha by a per-pixel factor: radial,
 * row-only, horizontal, wedge-shaped or midpoint-displacement noise. Then they stretch the result
 * with normalizeAlpha. Every write goes through setColorAt, which fills bands 0 to 3 as red,
 * green, blue and alpha, and every alpha read uses band 3, so the passes compose only on rasters
 * laid out that way. tintImage, colorizeBands and blurColor turn alpha into opaque colour, and
 * toSprite hands a finished image to the sprite layer through TempImageStore.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Sprite;
import com.fs.graphics.TempImageStore;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Generates particle texture images.
 */
public class ParticleTextureFactory {

	private static Logger log = Logger.getLogger(ParticleTextureFactory.class);
	
	/**
	 * Returns an opaque grey noise texture. Midpoint noise shapes alpha, the two range passes
	 * squeeze alpha into 153..255 (0.6 and 1.0 of 255), and the white tint copies that alpha into
	 * RGB while setting alpha to 255. A pixel in the middle of the noise range ends near grey 204.
	 */
	public static BufferedImage createGradientTexture(int size) {

		BufferedImage image = createSquareBlankImage(size);

		applyMidpointFade(image, 1f, 1f);
		normalizeAlphaRange(image, 0f, 1.0f);
		normalizeAlphaRange(image, .6f, 1f);
		tintImage(image, new Color(255, 255, 255));

		return image;

	}

	/**
	 * Builds the same 64-pixel grey noise as createGradientTexture, then clearBorder leaves only a
	 * two-pixel opaque frame around a transparent black inside.
	 */
	public static BufferedImage createDefaultTexture() {

		BufferedImage image = createSquareBlankImage(64);

		applyMidpointFade(image, 1f, 1f);
		normalizeAlphaRange(image, 0f, 1.0f);
		normalizeAlphaRange(image, .6f, 1f);
		tintImage(image, new Color(255, 255, 255));
		
		clearBorder(image);

		return image;

	}
	
	/**
	 * Works in place. An image narrower or shorter than five pixels has no qualifying inside and
	 * is left unchanged.
	 */
	public static void clearBorder(BufferedImage image) {
		
		WritableRaster raster = image.getRaster();
		
		int width = image.getWidth();
		int height = image.getHeight();
		for (int x=0;x<width;x++){
			for (int y=0;y<height;y++){
				
				// every pixel at least two pixels inside the edge becomes fully transparent
				if (x >= 2 && y >= 2 && x <= width - 3 && y <= height - 3) {
					setColorAt(raster, x, y, new Color(0, 0, 0, 0));
				}
			}
		}
		
		
			
	}
	

	/**
	 * Snaps alpha to a few steps by rewriting each pixel whose alpha falls inside a band as white
	 * with alpha at that band's top. With 4 levels and spacing 0.05, alpha 76 (0.298) lies in band
	 * 0.2625..0.475 and becomes (int)(0.475 × 255) = 121. Pixels whose alpha falls in a gap
	 * between bands keep their colour and alpha.
	 */
	public static void quantizeAlpha(BufferedImage image, int levels, float levelSpacing) {
		WritableRaster raster = image.getRaster();

		// Splits 0..1 into bands, one per level, separated by levelSpacing gaps. 4 levels and
		// spacing 0.05 give bands 0.2125 wide: 0 to 0.2125, 0.2625 to 0.475, and so on.
		float levelWidth = (1f - levelSpacing * (levels - 1)) / (float) levels;

		// Each band rescans the whole image. A pixel already raised to one band's top is tested
		// again by later bands, but with a positive spacing it stays below the next band's bottom.
		for (int i = 0; i < levels; i++) {

			float bottom = ((float) i * levelWidth) + ((float) i * levelSpacing);
			float top = bottom + levelWidth;

			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {

					float d = raster.getSampleFloat(x, y, 3);

					d = d / 255.0f;

					if (d >= bottom && d <= top) {
						setColorAt(raster, x, y, new Color(255, 255, 255, (int) ((top * 255))));
					}

				}
			}
		}

	}
	
	
	/**
	 * Registers the image in TempImageStore under a name with a random suffix, which makes it
	 * unlikely that separate calls share a key. It then loads the image back by that name into a
	 * new Sprite sized to the image's pixels. An IOException from the store or load is rethrown
	 * unchecked.
	 */
	public static Sprite toSprite(BufferedImage image) {
		
		try {
			String name = "PTMImage" + Math.random();
			TempImageStore.store(name, image);
			
			Sprite sprite = new Sprite(TempImageStore.load(name));
			sprite.setSize(image.getWidth(), image.getHeight());
			return sprite;
			
		} catch (IOException e) {
			throw new RuntimeException (e);
		}
		
	}

	/**
	 * ring ramp from border
	 */
	public static BufferedImage createRadialTexture(int size) {

		// applyRadialFalloff leaves alpha at r² (r is distance over radius) inside the circle and
		// zero beyond it. After normalizing, applyRadialFade multiplies by 1 - r, so alpha follows
		// about r²(1 - r): zero at the centre, peaking near r = 2/3 and zero outside the inscribed
		// circle.
		BufferedImage image = createSquareBlankImage(size);

		applyRadialFalloff(image);
		normalizeAlpha(image);
		applyRadialFade(image);

		normalizeAlpha(image);

		return image;

	}

	/**
	 * horizontal ramp combined with a radial fade
	 */
	public static BufferedImage createTurbulenceTexture(int size) {

		// Alpha ramps from 0 in column 0 toward full at the right edge. The square-root radial
		// pass then scales it by sqrt(1 - r), clearing everything outside the inscribed circle and
		// rewriting the grey RGB of the first pass as white.
		BufferedImage image = createSquareBlankImage(size);

		applyHorizontalFade(image);
		applySqrtRadialFade(image);
		normalizeAlpha(image);

		return image;

	}

	/**
	 * horizontal band fading toward top and bottom
	 */
	public static BufferedImage createNoiseTexture(int size) {

		// Alpha depends only on the row: it is full at the centre row and falls linearly to 0 at
		// the top and bottom rows, so every column is identical.
		BufferedImage image = createSquareBlankImage(size);

		applyVerticalRadialFade(image);

		normalizeAlpha(image);

		return image;

	}

	/**
	 * middle to outward darkening
	 */
	public static BufferedImage createFadeTexture(int size) {

		// Gives the same row-only band as createNoiseTexture, but squared, so alpha drops fastest
		// near the centre row. A row halfway to the edge keeps a quarter of full alpha.
		BufferedImage image = createSquareBlankImage(size);

		applySquaredRadialFade(image);

		normalizeAlpha(image);

		return image;

	}

	
	/**
	 * wedge narrowing to the right, with midpoint noise
	 */
	public static BufferedImage createDiamondTexture(int size) {

		// The wedge pass keeps alpha only inside a triangle whose base is the left edge and whose
		// tip reaches the right edge. Midpoint noise with level 0.75 then thins it unevenly before
		// the alpha is stretched to 0..255.
		BufferedImage image = createSquareBlankImage(size);

		applyDiamondFade(image);
		applyMidpointFade(image, 1f, 0.75f);

		normalizeAlpha(image);

		return image;

	}

	/**
	 * renderMidpointNoise leaves a transparent image with one opaque pixel per column.
	 * normalizeAlpha then maps the 0 and 255 values to themselves but rewrites every RGB as white.
	 */
	public static BufferedImage createDiffuseTexture(int size) {

		BufferedImage image = createSquareBlankImage(size);

		renderMidpointNoise(image, 1f, 0.75f);

		normalizeAlpha(image);

		return image;

	}

	/**
	 * Draws a one-pixel-wide random curve across the image. The height map is built by the same
	 * midpoint displacement as applyMidpointFade, and level sets how fast the random offsets
	 * shrink at each subdivision depth.
	 */
	public static void renderMidpointNoise(BufferedImage image, float strength, float level) {

		float[][] heightMap = new float[image.getWidth()][image.getHeight()];

		// set everything to not defined:
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				heightMap[x][y] = -1f;

			}
		}

		// recursively set points:

		// base 4 corners:
		heightMap[0][0] = (float) Math.random() * level;
		heightMap[0][image.getHeight() - 1] = (float) Math.random() * level;
		heightMap[image.getWidth() - 1][0] = (float) Math.random() * level;
		heightMap[image.getWidth() - 1][image.getHeight() - 1] = (float) Math.random() * level;

		// Fills the interior from the four seeded corners. normalizeHeightMap then rescales the
		// set cells to 0..1 and fills any cells the recursion never reached.
		subdivideHeightMap(heightMap, 0, 0, image.getWidth() - 1, image.getHeight() - 1, 1, level);
		normalizeHeightMap(heightMap);

		WritableRaster raster = image.getRaster();

		// Only the first row of the height map is plotted below, so every pixel left after this
		// clear stays transparent black.
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				setColorAt(raster, x, y, new Color(0, 0, 0, 0));

			}
		}

		// plot the first row of the height map as opaque points:
		for (int x = 0; x < image.getWidth(); x++) {

			// Each column gets one opaque pixel, at the row given by that column's first-row
			// height (0..1) scaled to the last row, so a height of 1 stays inside the image.
			setColorAt(raster, x, (int) (heightMap[x][0] * (float) (image.getHeight() - 1)), new Color(255, 255, 255, 255));

		}

	}

	/**
	 * Turns midpoint noise (level 0.66) into an opaque colour image. The stretched alpha picks
	 * blue, green or grey bands in colorizeBands, and blurColor softens the band edges.
	 */
	public static BufferedImage createSwirlTexture(int size) {

		BufferedImage image = createSquareBlankImage(size);

		applyMidpointFade(image, 1f, 0.66f);

		normalizeAlpha(image);

		colorizeBands(image);

		blurColor(image);

		return image;

	}

	/**
	 * Returns a new 4-byte ABGR image of the same size holding the source's raster data. Later
	 * in-place passes on either image therefore leave the other as it was.
	 */
	public static BufferedImage copyImage(BufferedImage image) {

		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		image.copyData(result.getRaster());
		return result;

	}

	/**
	 * Replaces each pixel's RGB with the averages from averageNeighbors and sets alpha to 255,
	 * discarding any transparency. It works in place in column order, so when a pixel is averaged,
	 * the previous column and the pixel above it already hold blurred values.
	 */
	public static void blurColor(BufferedImage image) {

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				int r = 0;
				int g = 0;
				int b = 0;

				r = averageNeighbors(raster, x, y, image.getWidth(), image.getHeight(), 0);
				g = averageNeighbors(raster, x, y, image.getWidth(), image.getHeight(), 1);
				b = averageNeighbors(raster, x, y, image.getWidth(), image.getHeight(), 2);

				setColorAt(raster, x, y, new Color(r, g, b, 255));

			}
		}

	}

	/**
	 * Sums one band over the pixel and the neighbours that pass the bounds checks below, then
	 * divides by the count. An inner pixel uses all 9 samples of its 3×3 block, while corner (0,0)
	 * uses 4: itself, right, below and below-right. The int accumulator is exact here because byte
	 * raster samples are whole numbers.
	 */
	private static int averageNeighbors(Raster raster, int sx, int sy, int width, int height, int band) {

		int avg = 0;
		int times = 0;

		avg += raster.getSampleFloat(sx, sy, band);
		times++;

		if (sx < width - 1) {

			avg += raster.getSampleFloat(sx + 1, sy, band);
			times++;

			if (sy > 0) {
				avg += raster.getSampleFloat(sx, sy - 1, band);
				times++;
				avg += raster.getSampleFloat(sx + 1, sy - 1, band);
				times++;
			}

			if (sy < height - 1) {
				avg += raster.getSampleFloat(sx, sy + 1, band);
				times++;
				avg += raster.getSampleFloat(sx + 1, sy + 1, band);
				times++;
			}

		}

		if (sx > 0) {

			avg += raster.getSampleFloat(sx - 1, sy, band);
			times++;

			if (sy > 0) {
				avg += raster.getSampleFloat(sx - 1, sy - 1, band);
				times++;
			}

			if (sy < height - 1) {
				avg += raster.getSampleFloat(sx - 1, sy + 1, band);
				times++;
			}

		}

		avg = (int) (clamp255((float) avg / (float) times));

		return avg;

	}

	/**
	 * Maps each pixel's alpha to an opaque colour and drops the transparency. Normalizing alpha
	 * first spreads the pixels across all three bands.
	 */
	public static void colorizeBands(BufferedImage image) {

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);
				d = d / 255.0f;

				int r = 0;
				int g = 0;
				int b = 0;

				// Three bands each ramp from 100 to 255: blue below 0.33, green below 0.66, then
				// grey up to and including 1. d = 0.5 gives green 179.
				if (d < 0.33) {

					b = (int) ((155f * d / .33f) + 100f);

				} else if (d < 0.66) {

					g = (int) ((155 * (d - 0.33) / .33f) + 100d);

				} else {

					b = (int) ((155f * (d - 0.66f) / .33f) + 100f);
					g = (int) ((155f * (d - 0.66f) / .33f) + 100f);
					r = (int) ((155f * (d - 0.66f) / .33f) + 100f);

				}

				// The last band overshoots at the top: d = 1 gives 155 × 0.34 / 0.33 + 100 ≈ 259,
				// which Color's int constructor would reject, so each channel is clamped to
				// 0..255.
				r = (int) clamp255(r);
				g = (int) clamp255(g);
				b = (int) clamp255(b);

				setColorAt(raster, x, y, new Color(r, g, b, 255));

			}
		}

	}

	private static float clamp255(float p) {

		if (p > 255) {
			
			return 255f;
		}

		if (p < 0) {
			
			return 0f;
		}

		return p;

	}

	/**
	 * Fills a new size × size image with an independent random red, green, blue and alpha for each
	 * pixel. It does not start from createSquareBlankImage, but it overwrites every pixel.
	 */
	public static BufferedImage createRandomNoise(int size) {

		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {

				setColorAt(raster, x, y, new Color((float) Math.random(), (float) Math.random(), (float) Math.random(), 1f * (float) Math.random()));

			}
		}

		return image;

	}

	/**
	 * single color fades to edge
	 */
	public static BufferedImage createVignette(int size) {

		// Alpha falls linearly from full at the centre to 0 at the inscribed circle and stays 0 in
		// the corners. Normalizing then lifts the brightest pixel to 255.
		BufferedImage image = createSquareBlankImage(size);

		applyRadialFade(image);

		normalizeAlpha(image);

		return image;

	}

	/**
	 * squared fade from the center
	 */
	public static BufferedImage createBlurredTexture(int size) {

		// Alpha follows (1 - r)² from the centre, a softer edge than the linear vignette: halfway
		// out it keeps a quarter of full alpha.
		BufferedImage image = createSquareBlankImage(size);

		applyCenteredFade(image);

		normalizeAlpha(image);

		return image;

	}

	/**
	 * Soft, hot middle
	 */
	public static BufferedImage createSoftTexture(int size) {

		// Starts from the squared centre fade, then subtracts low-amplitude noise. With level
		// 0.25, each depth's random offset is a quarter of the one above, which gives broad,
		// smooth blotches.
		BufferedImage image = createSquareBlankImage(size);

		applyCenteredFade(image);

		applyMidpointFade(image, 1f, 0.25f);

		normalizeAlpha(image);

		return image;

	}

	/**
	 * randomized alpha
	 */
	public static void applyRandomFade(BufferedImage image, float level) {

		// Scales each pixel's alpha by an independent random factor between 1 - level and 1, and
		// rewrites RGB as white. A level of 0 returns before touching the image, keeping its
		// colour. With level 0.5, alpha 200 ends between 100 and 200.
		if (level == 0) {

			return;

		}

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = 1f - (level * (float) Math.random());

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}
				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * a)));
			}
		}

	}

	/**
	 * Fades alpha by a randomly subdivided height map
	 */
	public static void applyMidpointFade(BufferedImage image, float fade, float level) {

		// Multiplies each pixel's alpha by 1 - fade × height, clamped to 0..1, where height comes
		// from a midpoint-displacement map rescaled to 0..1. With fade 1, a pixel of alpha 255 at
		// height 0.4 keeps 153, and fade 0.5 never drops alpha below half. level scales the corner
		// seeds and the per-depth offsets, so smaller values give smoother noise.
		float[][] heightMap = new float[image.getWidth()][image.getHeight()];
		
		// set everything to not defined:
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				heightMap[x][y] = -1f;

			}
		}

		// recursively set points:

		// base 4 corners:
		heightMap[0][0] = (float) Math.random() * level;
		heightMap[0][image.getHeight() - 1] = (float) Math.random() * level;
		heightMap[image.getWidth() - 1][0] = (float) Math.random() * level;
		heightMap[image.getWidth() - 1][image.getHeight() - 1] = (float) Math.random() * level;

		subdivideHeightMap(heightMap, 0, 0, image.getWidth() - 1, image.getHeight() - 1, 1, level);

		normalizeHeightMap(heightMap);

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				// Heights lie in 0..1 here, but a fade above 1 or below 0 can push a outside that
				// range, which the clamps below catch.
				float a = 1f - (fade * heightMap[x][y]);
				
				
				if (a < 0f) {

					a = 0f;
				}

				if (a > 1f) {
					
					a = 1f;
				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * a)));
			}
		}

	}

	/**
	 * Maps the set cells linearly from the lowest-to-highest range onto 0..1 and fills each -1
	 * cell from a neighbour. When the set values leave no range, it returns early and leaves the
	 * map untouched, sentinels included.
	 */
	private static void normalizeHeightMap(float[][] map) {

		float lowest = 1f;
		float highest = 0f;

		for (int x = 0; x < map.length; x++) {
			for (int y = 0; y < map[0].length; y++) {

				// Sentinel cells are skipped so -1 does not widen the range. lowest ends at most 1
				// and highest at least 0.
				if (map[x][y] != -1f) {

					if (map[x][y] > highest) {
						highest = map[x][y];
					}

					if (map[x][y] < lowest) {
						lowest = map[x][y];
					}

				}
			}
		}

		if (lowest >= highest) {

			return;

		}

		float range = highest - lowest;
		float level;

		for (int x = 0; x < map.length; x++) {
			for (int y = 0; y < map[0].length; y++) {

				if (map[x][y] != -1f) {

					level = (map[x][y] - lowest) / range;

					map[x][y] = level;

				} else {

					// An unset cell copies the cell to its left, which the outer x loop has
					// already processed. In column 0 it copies from column 1, and a one-column map
					// falls back to 0.5.
					if (x > 0) {
						map[x][y] = map[x - 1][y];
					} else if (x < map.length - 1) {
						map[x][y] = map[x + 1][y];
					} else {
						map[x][y] = 0.5f;
					}

				}

			}
		}

	}

	/**
	 * 
	 * @param map
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param n
	 * @param level
	 */
	private static void subdivideHeightMap(float[][] map, int x1, int y1, int x2, int y2, int n, float level) {

		// Runs recursive midpoint displacement over the rectangle with corners (x1,y1) and
		// (x2,y2), whose four corners must already be set; n is the depth, starting at 1. A
		// rectangle with no interior column or row returns, so on a 64-pixel map 0..63 splits into
		// 0..31 and 31..63, and so on, until spans have no interior. Neighbouring quadrants share
		// edge midpoints, and setMidpointValue writes only -1 cells, so the second quadrant reuses
		// the value the first one set.
		if (x1 + 1 >= x2 || y1 + 1 >= y2)
			return;

		int midX = (x1 + x2) / 2;
		int midY = (y1 + y2) / 2;

		/* diamond step */
		setMidpointValue(map, midX, y1, x1, y1, x2, y1, n, level);
		setMidpointValue(map, midX, y2, x1, y2, x2, y2, n, level);
		setMidpointValue(map, x1, midY, x1, y1, x1, y2, n, level);
		setMidpointValue(map, x2, midY, x2, y1, x2, y2, n, level);

		setMidpointValue(map, midX, midY, midX, y1, midX, y2, n, level);

		float up = map[midX][midY];
		setMidpointValue(map, midX, midY, x1, midY, x2, midY, n, level);
		float left = map[midX][midY];

		map[midX][midY] = (up + left) / 2;

		/* recurse subdivision of sub-areas */

		subdivideHeightMap(map, x1, y1, midX, midY, n + 1, level);
		subdivideHeightMap(map, x1, midY, midX, y2, n + 1, level);
		subdivideHeightMap(map, midX, y1, x2, midY, n + 1, level);
		subdivideHeightMap(map, midX, midY, x2, y2, n + 1, level);

	}

	/**
	 * 
	 * @param map
	 * @param mx
	 * @param my
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param n
	 * @param level
	 */
	private static void setMidpointValue(float[][] map, int mx, int my, int x1, int y1, int x2, int y2, int n, float level) {

		// Sets cell (mx,my) to the mean of the two end cells plus a random offset within ±level^n
		// / 2, but only while the cell still holds the -1 marker, so a value once set is never
		// changed. With level 0.75, depth 1 offsets lie within ±0.375 and depth 2 offsets within
		// about ±0.28.
		if (map[mx][my] == -1f) {

			float point1 = map[x1][y1];
			float point2 = map[x2][y2];

			float avg = (point1 + point2) / 2f;

			map[mx][my] = avg + ((float) Math.pow(level, n) * (float) (Math.random() - 0.5f));

		}
	}

	/**
	 * Multiplies alpha by 1 - r, where r is the distance from the centre divided by the
	 * half-width. The centre sits between pixels for even sizes (31.5 on a 64-pixel image), so the
	 * fade is symmetric. The corners, about 44.5 away, end fully transparent.
	 */
	public static void applyRadialFade(BufferedImage image) {

		float centerX = (image.getWidth() / 2f) - 0.5f;
		float centerY = (image.getHeight() / 2f) - 0.5f;

		float maxRadius = distance(centerX, centerY, 0f, centerY); // max radius

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (1f - (distance(x, y, centerX, centerY)) / maxRadius);

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * a)));

			}
		}

	}

	/**
	 * Works like applyRadialFade, but the distance is taken along y only, so every pixel in a row
	 * gets the same factor. The divisor is still the half-width.
	 */
	public static void applyVerticalRadialFade(BufferedImage image) {

		float centerX = (image.getWidth() / 2f) - 0.5f;
		float centerY = (image.getHeight() / 2f) - 0.5f;

		float maxRadius = distance(centerX, centerY, 0f, centerY); // max radius

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (1f - (distance(0, y, 0, centerY)) / maxRadius);

				if (a < 0f) {
					a = 0f;
				}
				
				if (a > 1f) {
					a = 1f;
				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * a)));

			}
		}

	}

	/**
	 * Uses the same row-only factor as applyVerticalRadialFade, squared. In a square image, a row
	 * a quarter of the way from the centre to the edge keeps 0.5625.
	 */
	public static void applySquaredRadialFade(BufferedImage image) {

		float centerX = (image.getWidth() / 2f) - 0.5f;
		float centerY = (image.getHeight() / 2f) - 0.5f;

		float maxRadius = distance(centerX, centerY, 0f, centerY); // max radius

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (1f - (distance(0f, y, 0f, centerY)) / maxRadius);

				a = a * a;

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * a)));

			}
		}

	}

	/**
	 * Scales alpha by x / width, so column 0 becomes transparent and the last column keeps (width
	 * - 1) / width, for example 63/64 on a 64-pixel image. RGB is written as grey 155.
	 */
	public static void applyHorizontalFade(BufferedImage image) {

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (float) x / (float) image.getWidth();

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}

				setColorAt(raster, x, y, new Color(155, 155, 155, (int) (d * a)));

			}
		}

	}

	/**
	 * Keeps alpha where the row's distance from the vertical centre is less than half the height
	 * minus half the column, and zeroes it elsewhere. On a 64-pixel image, column 0 keeps rows
	 * 1..63, column 32 keeps rows 17..47 and column 63 keeps only row 32, giving a wedge pointing
	 * right.
	 */
	public static void applyDiamondFade(BufferedImage image) {

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = 0;

				float rampF = x;

				float testY = Math.abs(y - (image.getHeight() / 2f));
				float nearY = image.getHeight() / 2 - (rampF / 2f);

				if (testY < nearY) {

					a = 1;

				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * a)));

			}
		}

	}

	/**
	 * Inverts the radial factor so alpha is scaled by r²: the centre becomes transparent and alpha
	 * grows toward the radius, for example 0.25 halfway out. Pixels at or beyond the radius get
	 * factor 0, because a zero factor skips the inversion. The centre uses integer halves (32 on a
	 * 64-pixel image) rather than the half-pixel centre of applyRadialFade.
	 */
	public static void applyRadialFalloff(BufferedImage image) {

		float centerX = (image.getWidth() / 2);
		float centerY = (image.getHeight() / 2);

		float maxRadius = distance(centerX, centerY, 0f, centerY); // max radius

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (1f - (distance(x, y, centerX, centerY)) / maxRadius);

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}

				if (a != 0f) {
					a = 1f - a;
				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * (a * a))));

			}
		}

	}

	/**
	 * Applies the same inverted factor as applyRadialFalloff without squaring, so alpha grows
	 * linearly with r (0.5 halfway out) and is 0 at and beyond the radius.
	 */
	public static void applyRadialFalloffLinear(BufferedImage image) {

		float centerX = (image.getWidth() / 2);
		float centerY = (image.getHeight() / 2);

		float maxRadius = distance(centerX, centerY, 0f, centerY); // max radius

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (1f - (distance(x, y, centerX, centerY)) / maxRadius);

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}

				if (a != 0f) {
					a = 1f - a;
				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * (a))));

			}
		}

	}

	/**
	 * Scales alpha by (1 - r)² around the half-pixel centre. The centre keeps full alpha, a pixel
	 * halfway out keeps a quarter, and corners outside the inscribed circle drop to 0.
	 */
	public static void applyCenteredFade(BufferedImage image) {

		float centerX = (image.getWidth() / 2f) - 0.5f;
		float centerY = (image.getHeight() / 2f) - 0.5f;

		float maxRadius = distance(centerX, centerY, 0f, centerY); // max radius

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (1f - (distance(x, y, centerX, centerY)) / maxRadius);

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * (a * a))));

			}
		}

	}

	/**
	 * Scales alpha by the square root of 1 - r around the integer centre, which keeps the core
	 * brighter than a linear fade: at r = 0.75 the factor is 0.5 rather than 0.25.
	 */
	public static void applySqrtRadialFade(BufferedImage image) {

		float centerX = (image.getWidth() / 2);
		float centerY = (image.getHeight() / 2);

		float maxRadius = distance(centerX, centerY, 0f, centerY); // max radius

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3);

				float a = (1f - (distance(x, y, centerX, centerY)) / maxRadius);

				if (a < 0f) {
					a = 0f;
				}
				if (a > 1f) {
					a = 1f;
				}

				a = (float) Math.sqrt(a);

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) (d * a)));

			}
		}

	}

	private static float distance(float cx, float cy, float dx, float dy) {

		return (float) Math.sqrt((cx - dx) * (cx - dx) + (cy - dy) * (cy - dy));

	}

	/**
	 * Stretches alpha so the image's lowest value becomes 0 and its highest 255, and writes every
	 * RGB as white, so it belongs before any colour pass. Uniform alpha returns early and
	 * unchanged, which also avoids dividing by a zero range. With alpha from 50 to 150, 100 maps
	 * to (int) 127.5 = 127.
	 */
	public static void normalizeAlpha(BufferedImage image) {

		float minA = 255f;
		float maxA = 0f;

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float v = raster.getSampleFloat(x, y, 3);

				if (v > maxA) {

					maxA = v;

				}

				if (v < minA) {

					minA = v;

				}

			}
		}

		if (minA >= maxA) {

			return;

		}

		float range = maxA - minA;

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float a = (raster.getSampleFloat(x, y, 3) - minA) / range;

				a = a * 255f;

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) a));

			}
		}

	}

	/**
	 * Works like normalizeAlpha but maps the lowest alpha to levelMin × 255 and the highest to
	 * levelMax × 255. Both levels must lie in 0..1, or Color rejects the result. With 0.6 and 1,
	 * alpha spans 153..255 and the midpoint maps to 204.
	 */
	public static void normalizeAlphaRange(BufferedImage image, float levelMin, float levelMax) {

		WritableRaster raster = image.getRaster();

		float minA = 255f;
		float maxA = 0f;

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float v = raster.getSampleFloat(x, y, 3);

				if (v > maxA) {
					maxA = v;
				}

				if (v < minA) {
					minA = v;
				}

			}
		}

		if (minA >= maxA) {

			return;

		}

		float range = maxA - minA;

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float a = (raster.getSampleFloat(x, y, 3) - minA) / range;

				a = ((a * 255f) * (levelMax - levelMin)) + (levelMin * 255f);

				setColorAt(raster, x, y, new Color(255, 255, 255, (int) a));

			}
		}

	}

	/**
	 * Moves alpha into colour: each channel becomes the tint channel times alpha / 255, and alpha
	 * is set to 255, so transparency is lost. A white tint on alpha 153 gives grey 153.
	 */
	public static void tintImage(BufferedImage image, Color tint) {

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				float d = raster.getSampleFloat(x, y, 3) / 255f;

				setColorAt(raster, x, y, new Color((int) (tint.getRed() * d), (int) (tint.getGreen() * d), (int) (tint.getBlue() * d), 255));

			}
		}

	}

	/**
	 * Writes red, green, blue and alpha into bands 0 to 3 of one pixel. This expects the four-band
	 * red, green, blue, alpha order in which a TYPE_4BYTE_ABGR image's raster presents its
	 * samples.
	 */
	public static void setColorAt(WritableRaster raster, int x, int y, Color color) {

		int[] pixel = new int[4];

		pixel[0] = color.getRed();
		pixel[1] = color.getGreen();
		pixel[2] = color.getBlue();
		pixel[3] = color.getAlpha();

		raster.setPixel(x, y, pixel);

	}

	/**
	 * Serves as the starting point for the texture builders: a size × size image of opaque white,
	 * so the first fade pass multiplies from full alpha 255.
	 */
	public static BufferedImage createSquareBlankImage(int size) {

		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				setColorAt(raster, x, y, new Color(255, 255, 255, 255));

			}
		}

		return image;

	}

	/**
	 * Uses the same opaque white fill as createSquareBlankImage for a width × height image. The
	 * radial passes take their radius from the width, so a non-square input fades as a circle of
	 * half-width radius.
	 */
	public static BufferedImage createBlankImage(int w, int h) {

		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);

		WritableRaster raster = image.getRaster();

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {

				setColorAt(raster, x, y, new Color(255, 255, 255, 255));

			}
		}

		return image;

	}

}
