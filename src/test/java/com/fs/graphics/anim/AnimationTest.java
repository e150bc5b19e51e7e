/*
 * Checks animation timing. A looping BaseAnimation wraps its progress. The shared AnimationManager
 * stops advancing a one-shot once it is done. A SpriteAnimation loaded from a properties file
 * moves the sheet texture's cell and UV offsets as time passes.
 */
package com.fs.graphics.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fs.graphics.GlContext;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureStore;

import java.io.IOException;

import org.junit.Test;

public class AnimationTest {

	/**
	 * Counts how often the manager calls the one-shot's advance. It is a field so that the
	 * anonymous subclass can increment it.
	 */
	private int advances;

	@Test
	public void loopingProgressWrapsAndDoneOneShotsAreDropped() {
		BaseAnimation looping = new BaseAnimation();
		looping.setDuration(2f);
		looping.setLooping(true);
		looping.advance(1.5f);
		assertEquals(0.75f, looping.getProgress(), 0f);
		// 1.5 s plus 1 s is 2.5 s against a 2 s duration, which wraps to 0.5 s, so progress is
		// 0.25.
		looping.advance(1f);
		assertEquals(0.25f, looping.getProgress(), 0f);
		assertFalse(looping.isDone());

		BaseAnimation oneShot = new BaseAnimation() {
			@Override
			public void advance(float delta) {
				advances++;
				super.advance(delta);
			}
		};
		oneShot.setDuration(1f);
		AnimationManager.getInstance().addAnimation(oneShot);
		// Three 0.5 s ticks: the first two bring progress to 1 and finish the animation, so the
		// third tick must not call advance and the count stays at 2.
		for (int i = 0; i < 3; i++) {
			AnimationManager.getInstance().advanceAll(0.5f);
		}
		assertEquals(1f, oneShot.getProgress(), 0f);
		assertEquals(2, advances);
	}

	@Test
	public void spriteAnimationStepsThroughItsSheet() throws IOException {
		GlContext.open();
		SpriteAnimationLoader.loadAnimation("anim-test", "com/fs/graphics/test/res", "anim.properties");
		SpriteAnimation anim = SpriteAnimationLoader.getAnimation("anim-test");
		Texture sheet = TextureStore.getTexture("com/fs/graphics/test/res/anim.png");

		// The animation and TextureStore hand back the same sheet texture, so each render's chosen
		// frame shows up as that texture's cell and offsets.
		anim.render(0, 0);
		assertEquals(0, sheet.getCellX());
		assertEquals(0, sheet.getCellY());
		anim.advance(0.5f);
		anim.render(0, 0);
		assertEquals(0, sheet.getCellX());
		assertEquals(1, sheet.getCellY());
		anim.advance(0.375f);
		anim.render(0, 0);
		assertEquals(0.75f, sheet.getUOffset(), 0f);
		assertEquals(0.5f, sheet.getVOffset(), 0f);
		anim.advance(0.25f);
		anim.render(0, 0);
		assertEquals(1, sheet.getCellX());
		assertEquals(0, sheet.getCellY());
	}
}
