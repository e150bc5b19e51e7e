/*
 * Exercises the particle helpers with an open GL context. It covers TexturedLine's shared line
 * textures and movement, ParticleTextureFactory's generated images and their upload into a Sprite,
 * and an emitter filling a DynamicParticleGroup through the AnimationManager. It also checks
 * SmoothParticle's brightness envelope and expiry.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fs.graphics.GlContext;
import com.fs.graphics.ImageCache;
import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureStore;
import com.fs.graphics.anim.AnimationManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ParticlesTest {

	@Before
	public void setUp() {
		// Every test here creates or uploads textures, so a GL context has to be open first.
		GlContext.open();
	}

	@Test
	public void texturedLinesShareTheirTextureAndMoveBothEnds() {
		TexturedLine line = new TexturedLine();
		Texture square = TextureStore.getTexture("fs.common/graphics/particleline32sq.png");
		assertNotNull(square);
		// Two separately built square lines get the very same Texture instance from the store.
		// Lines therefore share one upload per line type rather than loading their own.
		assertSame(square, line.getTexture());
		assertSame(square, new TexturedLine().getTexture());
		Texture linear = new TexturedLine(TexturedLine.LineType.LINEAR).getTexture();
		assertSame(TextureStore.getTexture("fs.common/graphics/particleline32ln.png"), linear);
		assertNotSame(square, linear);

		line.setFrom(0, 0);
		line.setTo(50, 0);
		line.setDx(10);
		line.setDy(-4);
		// Half a second at (10, -4) shifts both ends by (5, -2), so (0, 0) becomes (5, -2) and
		// (50, 0) becomes (55, -2).
		line.advance(0.5f);
		assertEquals(5f, line.getX1(), 0f);
		assertEquals(55f, line.getX2(), 0f);
		assertEquals(-2f, line.getY1(), 0f);
		assertEquals(-2f, line.getY2(), 0f);
	}

	@Test
	public void toSpriteLoadsTheImageThroughTheTempStore() {
		BufferedImage image = ParticleTextureFactory.createGradientTexture(16);
		Sprite sprite = ParticleTextureFactory.toSprite(image);
		Texture texture = sprite.getTexture();
		// The generated key begins with "PTMImage". The same key registers the image in ImageCache
		// and the texture in TextureStore, and a positive texture id shows it was uploaded to GL.
		assertTrue(texture.getKey().startsWith("PTMImage"));
		assertSame(image, ImageCache.getImage(texture.getKey()));
		assertSame(texture, TextureStore.getTexture(texture.getKey()));
		assertEquals(16, texture.getWidth());
		assertTrue(texture.getTextureId() > 0);
	}

	@Test
	public void emitterFillsAGroupThatDropsParticlesPastTheirAge() {
		final DynamicParticleGroup group = new DynamicParticleGroup();
		// A one-element array, so the anonymous emitter can change the count while the local stays
		// effectively final.
		final int[] frames = { 0 };
		BaseParticleEmitter emitter = new BaseParticleEmitter() {
			@Override
			public void emit(float delta) {
				SmoothParticle particle = new SmoothParticle(Color.white, 10);
				particle.setMaxAge(1f);
				group.add(particle);
			}

			@Override
			public void everyFrame(float delta) {
				frames[0]++;
			}

			@Override
			public float getInterval() {
				return 0.5f;
			}

			@Override
			public boolean isDone() {
				return false;
			}
		};
		AnimationManager.getInstance().addAnimation(emitter);
		AnimationManager.getInstance().addAnimation(group);

		// Six 0.25 s ticks cover 1.5 s. everyFrame is expected to run on every tick, while emit
		// only runs on each 0.5 s interval.
		int[] counts = new int[6];
		for (int i = 0; i < 6; i++) {
			AnimationManager.getInstance().advanceAll(0.25f);
			counts[i] = group.getParticleCount();
		}
		// Emissions at 0.5, 1.0 and 1.5 s; the first is dropped once older than 1 s.
		assertEquals("[0, 1, 1, 2, 2, 2]", Arrays.toString(counts));
		assertEquals(6, frames[0]);
	}

	@Test
	public void smoothParticleRampsUpThenFadesAsItMoves() {
		SmoothParticle particle = new SmoothParticle(Color.white, 10);
		// Brightness climbs linearly over the first 0.25 s, so it is 0.5 at 0.125 s and 1 at 0.25
		// s.
		particle.setRampUpPeriod(0.25f);
		particle.setMaxAge(1.25f);
		particle.setDx(10);
		particle.setDy(-4);
		assertEquals(0f, particle.getBrightness(), 0f);
		particle.advance(0.125f);
		assertEquals(0.5f, particle.getBrightness(), 0f);
		particle.advance(0.125f);
		assertEquals(1f, particle.getBrightness(), 0f);
		// At 0.75 s the fade from 0.25 s to 1.25 s is half done, giving 0.5. Position is velocity
		// times age: 10 * 0.75 = 7.5 and -4 * 0.75 = -3.
		particle.advance(0.5f);
		assertEquals(0.5f, particle.getBrightness(), 0f);
		assertEquals(7.5f, particle.getX(), 0.0001f);
		assertEquals(-3f, particle.getY(), 0.0001f);
		// At exactly the 1.25 s max age the particle is dark but not yet expired. It only expires
		// once its age passes max age, here at 1.5 s.
		particle.advance(0.5f);
		assertEquals(0f, particle.getBrightness(), 0f);
		assertFalse(particle.isExpired());
		particle.advance(0.25f);
		assertTrue(particle.isExpired());
		assertEquals(0f, particle.getBrightness(), 0f);
	}

	@Test
	public void generatedTexturesKeepTheirShapes() {
		BufferedImage gradient = ParticleTextureFactory.createGradientTexture(16);
		assertEquals(16, gradient.getWidth());
		// Band 3 is alpha, so this pixel of the 16 px gradient is fully opaque.
		assertEquals(255, gradient.getRaster().getSample(3, 5, 3));

		// The diffuse texture is random, so it is sampled 500 times. Each column must hold exactly
		// one fully opaque pixel every time.
		for (int run = 0; run < 500; run++) {
			BufferedImage noise = ParticleTextureFactory.createDiffuseTexture(64);
			for (int x = 0; x < 64; x++) {
				int opaque = 0;
				for (int y = 0; y < 64; y++) {
					opaque += noise.getRaster().getSample(x, y, 3) == 255 ? 1 : 0;
				}
				assertEquals(1, opaque);
			}
		}

		BufferedImage opaque = ParticleTextureFactory.createSquareBlankImage(4);
		ParticleTextureFactory.colorizeBands(opaque);
		// Pixel (1, 1) of a 4 px blank image comes out pure white after colorizing.
		assertEquals(new Color(255, 255, 255), new Color(opaque.getRGB(1, 1)));
	}
}
