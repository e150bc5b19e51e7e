/*
 * Loads images into OpenGL textures and keeps a cache of Texture objects, keyed by resource name
 * for files or by the caller's key for images. Files go through loadTextureData and in-memory
 * images through createTexture. Both can run the image transformer, then call imageToBuffer to
 * pack the pixels into a bottom-up, power-of-two byte buffer and compute average, dominant and
 * median colours. They then upload with glTexImage2D or glTexSubImage2D and free the buffer
 * through releaseBuffer. When TextureStore is reloadable, the get-or-load and reload methods
 * upload nothing and only mark textures dirty. The colour fields and the image size fields are
 * scratch state that each load overwrites.
 */
package com.fs.graphics;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL14.GL_GENERATE_MIPMAP;

import com.fs.util.ResourceLoader;

import de.matthiasmann.twl.utils.PNGDecoder;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;

import jdk.internal.ref.Cleaner;
import sun.nio.ch.DirectBuffer;

public class TextureLoader {

	/**
	 * Texture cache keyed by resource name for file loads and by caller key for image loads; a
	 * cached entry is returned as-is later, so two keys that name one file share one Texture
	 * object.
	 */
	private HashMap textures = new HashMap();
	private ColorModel rgbaColorModel;
	private ColorModel rgbColorModel;

	/**
	 * A one-int buffer reused by every glGenTextures call; generateTextureId reads its slot 0
	 * straight after the call.
	 */
	private IntBuffer idBuffer = BufferUtils.createIntBuffer(1);
	private static Logger LOG = Logger.getLogger(TextureLoader.class);
	ImageTransformer imageTransformer;
	/**
	 * Running total of uploaded bytes across all loaders, used only for the debug log; mipmapped
	 * uploads add a third more.
	 */
	private static int loadedBytes = 0;

	/**
	 * Size of the image last read by loadTextureData, taken before the transformer runs; it picks
	 * the mipmap branch and sets the upload size.
	 */
	private int imageWidth;
	private int imageHeight;

	/**
	 * imageToBuffer writes these on every call, and the caller copies them into the texture
	 * straight after, so no other imageToBuffer call may come between; they stay white when no
	 * pixel is counted.
	 */
	private Color medianColor = Color.white;
	private Color averageColor = Color.white;
	private Color dominantColor = Color.white;
	/**
	 * Shared RGB buffer reused for every 2048 by 2048 opaque image instead of allocating 12 MB
	 * (2048*2048*3 bytes) each time; releaseBuffer never frees it.
	 */
	private static ByteBuffer cachedBuffer = null;

	private Logger log = Logger.getLogger(this.getClass());

	public TextureLoader() {
		rgbaColorModel = new ComponentColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] { 8, 8,
						8, 8 }, true, false, ComponentColorModel.TRANSLUCENT,
				DataBuffer.TYPE_BYTE);
		rgbColorModel = new ComponentColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] { 8, 8, 8,
						0 }, false, false, ComponentColorModel.OPAQUE,
				DataBuffer.TYPE_BYTE);
	}

	/**
	 * Registers the file's texture under key; the Texture comes from the resource-name cache, so
	 * the key is set on a possibly shared object, and TextureStore keeps whichever texture was
	 * stored first for that key.
	 */
	public void loadTextureFile(String key, String resourceName)
			throws IOException {
		log.debug("Loading [" + resourceName + "] as texture with id [" + key
				+ "]");
		Texture tex = getOrLoadTexture(resourceName);
		tex.setKey(key);
		TextureStore.putTexture(key, tex);
	}

	public void loadTextureImage(String key, BufferedImage image)
			throws IOException {
		log.debug("Loading image as [" + key + "]");
		Texture tex = getOrLoadImageTexture(key, image);
		tex.setKey(key);
		TextureStore.putTexture(key, tex);
	}

	/**
	 * Generate a new texture ID
	 * 
	 * @return A new texture ID
	 */
	private int generateTextureId() {
		glGenTextures(idBuffer);
		return idBuffer.get(0);
	}

	public Texture getOrLoadTexture(String resourceName) throws IOException {
		Texture tex = (Texture) textures.get(resourceName);

		if (tex != null) {
			return tex;
		}
		// In reloadable mode nothing is uploaded here; a placeholder with texture id -1 is marked
		// dirty, and loadTextureData later sees the -1 and gives this same object a real id.
		if (TextureStore.isReloadable()) {
			tex = new Texture(GL_TEXTURE_2D, -1, resourceName);
			tex.setDirty(true);
			textures.put(resourceName, tex);
			return tex;
		}
		// Non-reloadable path: upload now with linear filters; loadTextureData still switches to
		// mipmapping for images up to 1024 pixels per side.
		tex = loadTextureData(null, resourceName, GL_TEXTURE_2D, GL_RGBA,
				GL_LINEAR, GL_LINEAR, false);

		textures.put(resourceName, tex);

		return tex;
	}

	public Texture getOrLoadImageTexture(String key, BufferedImage image)
			throws IOException {
		Texture tex = (Texture) textures.get(key);
		if (tex != null) {
			return tex;
		}
		if (TextureStore.isReloadable()) {
			// The image is parked in ImageCache under the key, so a later reload, which reads
			// through readImage, finds it by that name instead of opening a resource.
			ImageCache.putImage(key, image);
			tex = new Texture(GL_TEXTURE_2D, -1, key);
			tex.setDirty(true);
			textures.put(key, tex);
			return tex;
		}
		tex = createTexture(image, GL_TEXTURE_2D, GL_RGBA, GL_LINEAR, GL_LINEAR);
		textures.put(key, tex);

		return tex;
	}

	/**
	 * Reuses the texture's GL id and asks for a sub-image update; loadTextureData turns this into
	 * a full upload when the id is -1 or the image is small enough to mipmap.
	 */
	public void reloadTextureInto(Texture tex, String resourceName)
			throws IOException {
		if (TextureStore.isReloadable()) {
			tex.setDirty(true);
			tex.setName(resourceName);
			return;
		}

		log.debug(String.format("Loading image %s into existing tex id %d",
				resourceName, tex.getTextureId()));
		loadTextureData(tex, resourceName, GL_TEXTURE_2D, GL_RGBA, GL_LINEAR,
				GL_LINEAR, true);
		textures.put(resourceName, tex);
	}

	/**
	 * A reload needs the name the texture was loaded under; in reloadable mode it only marks the
	 * texture dirty.
	 */
	public void reloadTexture(Texture t) throws IOException {
		if (TextureStore.isReloadable()) {
			t.setDirty(true);
			return;
		}
		String resourceName = t.getName();
		if (resourceName == null) {
			throw new RuntimeException(
					"Can't reload texture - was not loaded using a resourceName");
		}
		reloadTextureInto(t, resourceName);
	}

	/**
	 * Uploads an in-memory image to a new texture id with the given filters and no mipmaps; the id
	 * is bound before the parameters and the upload, so both apply to it.
	 */
	public Texture createTexture(BufferedImage im, int target, int dstPixelFormat,
			int minFilter, int magFilter) throws IOException {
		int srcPixelFormat = 0;
		int textureID = 0;

		if (this.imageTransformer != null) {
			im = imageTransformer.transform(im);
		}

		textureID = generateTextureId();
		Texture texture = new Texture(target, textureID);

		glBindTexture(target, textureID);
		texture.setWidth(im.getWidth());
		texture.setHeight(im.getHeight());
		if (im.getColorModel().hasAlpha()) {
			srcPixelFormat = GL_RGBA;
		} else {
			srcPixelFormat = GL_RGB;
		}

		ByteBuffer data = imageToBuffer(im, texture);

		texture.setAverageColor(averageColor);
		texture.setDominantColor(dominantColor);
		texture.setMedianColor(medianColor);

		if (target == GL_TEXTURE_2D) {
			glTexParameteri(target, GL_TEXTURE_MIN_FILTER, minFilter);
			glTexParameteri(target, GL_TEXTURE_MAG_FILTER, magFilter);
		}

		// produce a texture from the byte buffer
		glTexImage2D(target, 0, dstPixelFormat,
				get2Fold(im.getWidth()), get2Fold(im.getHeight()), 0,
				srcPixelFormat, GL_UNSIGNED_BYTE, data);

		// The capacity is read before releaseBuffer, because the buffer's native memory is freed
		// there.
		loadedBytes += data.capacity();
		log.debug(String.format("Loaded %.2f MB of texture data so far",
				(float) loadedBytes / (1024f * 1024f)));
		releaseBuffer(data, texture.getKey());
		return texture;
	}

	/**
	 * Load a texture
	 * 
	 * @param resourceName
	 *            The location of the resource to load
	 * @param target
	 *            The GL target to load the texture against
	 * @param dstPixelFormat
	 *            The pixel format of the screen
	 * @param minFilter
	 *            The minimising filter
	 * @param magFilter
	 *            The magnification filter
	 * @param update
	 *            Whether we need to update or replace the texture
	 * @return The loaded texture
	 * @throws IOException
	 *             Indicates a failure to access the resource
	 */
	public Texture loadTextureData(Texture tex, String resourceName, int target,
			int dstPixelFormat, int minFilter, int magFilter, boolean update)
			throws IOException {
		int srcPixelFormat = 0;
		int textureID;

		// create the texture ID for this texture; a reloadable placeholder (id -1) gets it in place,
		// and a new id has no storage yet, so it needs a full upload
		if (tex == null || tex.getTextureId() == -1) {
			textureID = generateTextureId();
			if (tex == null) {
				tex = new Texture(target, textureID, resourceName);
			}
			tex.setTextureId(textureID);
			update = false;
		}
		tex.setName(resourceName);
		// bind this texture
		tex.bind();

		// readImage returns an ImageCache entry when one exists, which is how placeholders made
		// from in-memory images get reloaded.
		BufferedImage image = readImage(resourceName);
		this.imageWidth = image.getWidth();
		this.imageHeight = image.getHeight();

		if (this.imageTransformer != null) {
			image = imageTransformer.transform(image);
		}

		tex.setWidth(image.getWidth());
		tex.setHeight(image.getHeight());
		if (image.getColorModel().hasAlpha()) {
			srcPixelFormat = GL_RGBA;
		} else {
			srcPixelFormat = GL_RGB;
		}

		ByteBuffer data = imageToBuffer(image, tex);
		tex.setAverageColor(averageColor);
		tex.setDominantColor(dominantColor);
		tex.setMedianColor(medianColor);

		// Uses the untransformed size: 1024 by 1024 gets mipmaps and 1025 wide does not.
		// GL_GENERATE_MIPMAP is set before the upload, so the driver builds the chain from it.
		boolean smallEnough = imageWidth <= 1024 && imageHeight <= 1024;
		if (smallEnough) {
			// let the driver build mipmaps; this always needs a full upload
			update = false;
			glTexParameteri(target, GL_TEXTURE_MIN_FILTER,
					GL_LINEAR_MIPMAP_LINEAR);
			glTexParameteri(target, GL_TEXTURE_MAG_FILTER, magFilter);
			glTexParameteri(GL_TEXTURE_2D, GL_GENERATE_MIPMAP, 1);
		} else {
			glTexParameteri(target, GL_TEXTURE_MIN_FILTER, minFilter);
			glTexParameteri(target, GL_TEXTURE_MAG_FILTER, magFilter);
			glTexParameteri(target, GL_GENERATE_MIPMAP, 0);
		}

		// A sub-image update happens only for a large image going into a texture that already has
		// storage; get2Fold gives the same padded size that imageToBuffer used for the buffer.
		if (update) {

			glTexSubImage2D(target, 0, 0, 0, get2Fold(imageWidth),
					get2Fold(imageHeight), srcPixelFormat, GL_UNSIGNED_BYTE,
					data);
		} else {
			glTexImage2D(target, 0, dstPixelFormat, get2Fold(imageWidth),
					get2Fold(imageHeight), 0, srcPixelFormat,
					GL_UNSIGNED_BYTE, data);
		}

		// A full mipmap chain adds about a third (1/4 + 1/16 + ... = 1/3); a 256 by 256 RGBA
		// buffer of 262144 bytes counts as 262144 + 86507.
		loadedBytes += data.capacity();
		if (smallEnough) {
			loadedBytes += (int) (0.33f * data.capacity());
		}
		log.debug(String.format("Loaded %.2f MB of texture data so far",
				(float) loadedBytes / (1024f * 1024f)));
		releaseBuffer(data, resourceName);
		return tex;
	}

	/**
	 * Frees a direct buffer's native memory at once through its cleaner instead of waiting for
	 * garbage collection. It first tries a cast to the JDK-internal DirectBuffer, and otherwise
	 * finds cleaner() and clean() by reflection. Any exception is logged as a warning and
	 * swallowed, so a failed free never fails a load.
	 */
	public static void releaseBuffer(ByteBuffer buffer, String resource) {
		// The shared 2048 buffer must stay alive for the next image of that size.
		if (buffer == cachedBuffer) {
			return;
		}
		try {
			if (buffer instanceof DirectBuffer) {
				Cleaner cleaner = ((DirectBuffer) buffer).cleaner();
				if (cleaner != null) {
					cleaner.clean();
				}
				LOG.info(String.format(
						"Cleaned buffer for texture %s (using cast)", resource));
			} else {
				final Method cleaner = buffer.getClass().getMethod("cleaner");
				cleaner.setAccessible(true);
				final Object cleanerObj = cleaner.invoke(buffer);
				if (cleanerObj != null) {
					final Method clean = cleanerObj.getClass().getMethod(
							"clean");
					clean.setAccessible(true);
					clean.invoke(cleanerObj);
					LOG.info(String
							.format("Cleaned buffer for texture %s (using reflection)",
									resource));
				} else {
					LOG.warn(String.format(
							"Buffer for texture %s can not be destroyed",
							resource));
				}

			}
		} catch (final Exception e) {
			LOG.warn(e.getMessage(), e);
		}

	}

	private ByteBuffer decodePng(String path) throws IOException {

		InputStream in = null;
		try {
			URL url = TextureLoader.class.getClassLoader().getResource(path);
			try {
				System.out.println(path);

				in = new BufferedInputStream(new FileInputStream(path));
			} catch (Exception e) {
				if (url == null) {
					throw new RuntimeException("Error loading [" + path
							+ "] image, url is null");
				}
				in = getClass().getClassLoader().getResourceAsStream(path);
			}

			PNGDecoder decoder = new PNGDecoder(in);
			imageWidth = decoder.getWidth();
			imageHeight = decoder.getHeight();

			if (imageWidth != get2Fold(imageWidth)
					|| imageHeight != get2Fold(imageHeight)) {
				return null;
			}

			ByteBuffer result = ByteBuffer.allocateDirect(4
					* imageWidth * imageHeight);
			decoder.decode(result, imageWidth * 4, PNGDecoder.Format.RGBA);
			result.flip();

			return result;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Smallest power of two at least fold, never below 2: 300 gives 512, 512 gives 512, 0 or 1
	 * gives 2. It must match the doubling in imageToBuffer, so that upload sizes equal buffer
	 * sizes.
	 */
	private int get2Fold(int fold) {
		int ret = 2;
		while (ret < fold) {
			ret *= 2;
		}
		return ret;
	}

	/**
	 * Convert the buffered image to a texture
	 * 
	 * @param bufferedImage
	 *            The image to convert to a texture
	 * @param texture
	 *            The texture to store the data into
	 * @return A buffer containing the data
	 */
	private ByteBuffer imageToBuffer(BufferedImage bufferedImage, Texture texture) {
		// Padded texture size, built by the same doubling as get2Fold; a 300 by 200 image gets 512
		// by 256 and a 393216-byte RGB buffer.
		int newTextureHeight = 2;
		int newTextureWidth = 2;

		while (newTextureWidth < bufferedImage.getWidth()) {
			newTextureWidth *= 2;
		}
		while (newTextureHeight < bufferedImage.getHeight()) {
			newTextureHeight *= 2;
		}

		// The texture records the padded size here, while the caller sets the image's real size
		// through setWidth and setHeight.
		texture.setTextureHeight(newTextureHeight);
		texture.setTextureWidth(newTextureWidth);

		dominantColor = Color.white;
		averageColor = Color.white;
		medianColor = Color.white;
		float totalPixels = 0;
		float totalRed = 0;
		float totalGreen = 0;
		float totalBlue = 0;
		// Per-channel histograms counting samples at each value 0..255, used for the dominant and
		// median colours.
		float buckets[][] = new float[3][256];

		// Copy the loaded image into the top left corner
		// of the texture doing this allows the image
		// itself to be stored in the top left of the
		// texture while extra is blank. We track this
		// with the width and height which specify the
		// bounds of the real data
		ByteBuffer imageBuffer = null;

		int width = bufferedImage.getWidth();
		int height = bufferedImage.getHeight();
		Raster data = bufferedImage.getData();
		if (!bufferedImage.getColorModel().hasAlpha()) {

			ByteBuffer translated;
			// Only 2048 by 2048 opaque images use the shared buffer; every other size gets a new
			// buffer, which releaseBuffer frees after upload.
			if (width == 2048 && height == 2048) {
				if (cachedBuffer == null) {
					translated = BufferUtils
							.createByteBuffer(newTextureWidth
									* newTextureHeight * 3);
					cachedBuffer = translated;
				} else {
					translated = cachedBuffer;
				}
			} else {
				translated = BufferUtils
						.createByteBuffer(newTextureWidth
								* newTextureHeight * 3);
			}
			// The absolute puts below ignore position but must stay under the limit, so the whole
			// capacity is opened; resetting both matters when the shared buffer is reused.
			translated.position(0);
			translated.limit(translated.capacity());

			int[] pixel = new int[3];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Source row height-y-1 goes to buffer row y, which flips the image;
					// glTexImage2D takes the first row as the bottom of the texture.
					data.getPixel(x, height - y - 1, pixel);
					toRgbSamples(bufferedImage.getColorModel(), pixel);
					// Rows are laid out at the padded width; x=10, y=2 in a 512-wide RGB buffer
					// starts at byte (2*512+10)*3 = 3102, and padding bytes stay zero.
					int baseRaster = (y * newTextureWidth + x) * 3;
					translated.put(baseRaster + 0, (byte) pixel[0]);
					translated.put(baseRaster + 1, (byte) pixel[1]);
					translated.put(baseRaster + 2, (byte) pixel[2]);

					totalRed += pixel[0];
					totalGreen += pixel[1];
					totalBlue += pixel[2];
					if (pixel[0] < 256 && pixel[1] < 256 && pixel[2] < 256) {
						buckets[0][pixel[0]]++;
						buckets[1][pixel[1]]++;
						buckets[2][pixel[2]]++;
					}

					totalPixels++;
				}
			}
			imageBuffer = translated;
		} else {

			ByteBuffer translated = BufferUtils
					.createByteBuffer(newTextureWidth * newTextureHeight * 4);
			translated.position(0);
			translated.limit(translated.capacity());
			int[] pixel = new int[4];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					data.getPixel(x, height - y - 1, pixel);
					toRgbSamples(bufferedImage.getColorModel(), pixel);
					// Fully transparent pixels are skipped: their bytes stay zero and they are
					// left out of the colour statistics, so the colours come from visible pixels
					// only.
					if (pixel[3] != 0) { // not transparent
						int baseRaster = (y * newTextureWidth + x) * 4;
						translated.put(baseRaster + 0, (byte) pixel[0]);
						translated.put(baseRaster + 1, (byte) pixel[1]);
						translated.put(baseRaster + 2, (byte) pixel[2]);
						translated.put(baseRaster + 3, (byte) pixel[3]);
						totalRed += pixel[0];
						totalGreen += pixel[1];
						totalBlue += pixel[2];

						buckets[0][pixel[0]]++;
						buckets[1][pixel[1]]++;
						buckets[2][pixel[2]]++;
						totalPixels++;
					}
				}
			}

			imageBuffer = translated;

		}

		// With no counted pixels (an empty image or one that is fully transparent), all three
		// colours stay white.
		if (totalPixels > 0) {
			totalRed = totalRed / totalPixels;
			totalGreen = totalGreen / totalPixels;
			totalBlue = totalBlue / totalPixels;

			int red = (int) totalRed;
			int green = (int) totalGreen;
			int blue = (int) totalBlue;
			// These clamps keep each channel within 0..255, the range java.awt.Color accepts.
			if (red > 255) {
				red = 255;
			}
			if (green > 255) {
				green = 255;
			}
			if (blue > 255) {
				blue = 255;
			}
			if (red < 0) {
				red = 0;
			}
			if (green < 0) {
				green = 0;
			}
			if (blue < 0) {
				blue = 0;
			}

			averageColor = new Color(red, green, blue, 255);

			// Dominant colour: for each channel, the mean of the brightest half of the counted
			// samples.
			float percentMedian = 0.5f;
			red = (int) topHalfMean(buckets[0], totalPixels * percentMedian);
			green = (int) topHalfMean(buckets[1],
					totalPixels * percentMedian);
			blue = (int) topHalfMean(buckets[2], totalPixels * percentMedian);

			if (red > 255) {
				red = 255;
			}
			if (green > 255) {
				green = 255;
			}
			if (blue > 255) {
				blue = 255;
			}
			if (red < 0) {
				red = 0;
			}
			if (green < 0) {
				green = 0;
			}
			if (blue < 0) {
				blue = 0;
			}

			dominantColor = new Color(red, green, blue, 255);

			// Median colour: for each channel, the first value at which the running count reaches
			// half the pixels.
			red = (int) median(buckets[0], totalPixels);
			green = (int) median(buckets[1], totalPixels);
			blue = (int) median(buckets[2], totalPixels);
			if (red > 255) {
				red = 255;
			}
			if (green > 255) {
				green = 255;
			}
			if (blue > 255) {
				blue = 255;
			}
			if (red < 0) {
				red = 0;
			}
			if (green < 0) {
				green = 0;
			}
			if (blue < 0) {
				blue = 0;
			}
			medianColor = new Color(red, green, blue, 255);
		}

		return imageBuffer;
	}

	/**
	 * Turns a pixel's raster samples into R, G, B (and A when the model has alpha): a palette index
	 * becomes its palette entry, and a grey sample (with its alpha) is copied to all three channels.
	 */
	static void toRgbSamples(ColorModel model, int[] pixel) {
		if (model instanceof IndexColorModel) {
			IndexColorModel palette = (IndexColorModel) model;
			// An indexed raster has one sample per pixel, the palette index.
			int index = pixel[0];
			pixel[0] = palette.getRed(index);
			pixel[1] = palette.getGreen(index);
			pixel[2] = palette.getBlue(index);
			if (model.hasAlpha()) {
				pixel[3] = palette.getAlpha(index);
			}
		} else if (model.getNumComponents() < 3) {
			if (model.hasAlpha()) {
				// Grey-plus-alpha rasters give [grey, alpha]; alpha moves to slot 3 before slot 1
				// is overwritten, so 128 with alpha 200 becomes [128,128,128,200].
				pixel[3] = pixel[1];
			}
			pixel[1] = pixel[0];
			pixel[2] = pixel[0];
		}
	}

	/**
	 * Returns the first bucket where the running count reaches half of total; 3 samples at 0 and 7
	 * at 200 give a half of 5, reached at 200. It returns 0 if the half is never reached.
	 */
	private float median(float[] values, float total) {
		float runningTotal = 0;
		float halfTotal = total * 0.5f;
		for (int i = 0; i <= 255; i++) {

			runningTotal += values[i];
			if (runningTotal >= halfTotal) {

				return i;
			}
		}
		return 0;
	}

	// mean of the brightest values, counting up to 'total' samples
	private float topHalfMean(float[] values, float total) {
		float runningTotal = 0;

		float sum = 0f;
		for (int i = 255; i >= 0; i--) {

			float thisTotal = values[i];
			// The last bucket taken is cut so exactly total samples count; with 7 samples at 200
			// and a total of 5, five are used, the sum is 1000 and the result is 200.
			if (runningTotal + thisTotal >= total) {
				thisTotal = total - runningTotal;
			}

			runningTotal += thisTotal;
			sum += i * thisTotal;
			if (runningTotal >= total) {

				break;
			}
		}
		if (runningTotal > 0) {
			return sum / runningTotal;
		}
		return 0;
	}

	/**
	 * Cached images come first; otherwise the resource is opened through ResourceLoader and
	 * decoded by ImageIO, which returns null for a format it cannot read.
	 */
	private BufferedImage readImage(String path) throws IOException {
		BufferedImage img = ImageCache.getImage(path);
		if (img != null) {
			return img;
		}
		try (InputStream in = new BufferedInputStream(
				ResourceLoader.getInstance().openResource(path))) {
			return ImageIO.read(in);
		}
	}

	/**
	 * Applies to every later load by this loader, both from files and from in-memory images.
	 */
	public void setImageTransformer(ImageTransformer imageTransformer) {
		this.imageTransformer = imageTransformer;
	}

	/**
	 * Only drops the cache entry; the Texture object and its GL id stay as they are.
	 */
	public void removeTexture(String resourceName) {
		textures.remove(resourceName);

	}

	/**
	 * Returns the live map, so TextureStore.clear empties the cache through it.
	 */
	public HashMap getTextures() {
		return textures;
	}

}
