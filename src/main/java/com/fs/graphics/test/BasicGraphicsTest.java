package com.fs.graphics.test;

import com.fs.graphics.Screen;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.anim.SpriteAnimation;
import com.fs.graphics.anim.SpriteAnimationLoader;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GlowField;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.graphics.particle.TexturedLine;
import com.fs.graphics.text.FontLoader;
import com.fs.graphics.text.TextLabel;
import com.fs.util.ResourceLoader;
import com.ui.graphics.util.FpsDisplay;
import com.ui.graphics.util.GlHelper;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class BasicGraphicsTest {
	public static void main(String[] args) throws IOException {
		Screen gi = new Screen();
		gi.setFullscreen(false);
		
		gi.setVsync(false);
		
		gi.setWidth(1024);
		gi.setHeight(768);
		gi.setResizable(false);
		gi.create(false, 0, 0);
		
		// Every loader below looks its files up through ResourceLoader; the demo's files are on
		// the classpath.
		ResourceLoader.getInstance().addClasspath();
		
		GlowField glow = new GlowField(GlowField.Kind.SQUARE);
		
		// Squaring the random value biases x towards 0, so the glows bunch near the left edge.
		for (int i = 0; i < 400; i++) {
			glow.draw((float) Math.pow(Math.random(), 2) * 400, 400 * (float) Math.random(), new Color(20,20,60,255), 60);
		}
		
		BaseAnimation testAnim = new BaseAnimation();
		testAnim.setDuration(5f);
		testAnim.setLooping(true);
		AnimationManager.getInstance().addAnimation(testAnim);
		
		String testAnimId = "testanim1";
		SpriteAnimationLoader.loadAnimation(testAnimId, "com/fs/graphics/test/res", "anim.properties");
		SpriteAnimation anim = SpriteAnimationLoader.getAnimation(testAnimId);
		AnimationManager.getInstance().addAnimation(anim);
		
		final String fontId = "arial20bold";
		
		FontLoader.loadFont(fontId, "com/fs/graphics/test/res/arial20bold.fnt");
		
		TextLabel f = new TextLabel("FONT TEST:\nThis font was created using BMFont and then photoshopped using \"Bevel\" and \"Pattern Overlay\" effects.", FontLoader.getFont(fontId));
		f.setPosition(600, 568);
		f.setMaxSize(400, 1000);
		
		final DynamicParticleGroup mg = new DynamicParticleGroup();
		
		// There is no emitter or group cleanup, so both run forever (isDone is always false).
		BaseParticleEmitter emitter = new BaseParticleEmitter() {
			@Override
			public void emit(float delta) {
				for (int i = 0; i < 30; i++) {
					SmoothParticle mp = new SmoothParticle(new Color(200,130,30,255), 30);
					mp.setX(600 + 20 * (float) Math.random());
					mp.setY(400 + 20 * (float) Math.random());
					mp.setDx(150 * (float) Math.random());
					// The negative dy sends the particles upward on screen only if y grows
					// downward in this projection.
					mp.setDy(-1f * 150 * (float) Math.random());
					mp.setMaxAge(3f);
					mp.setRampUpPeriod(0.20f);
					mg.add(mp);
				}
			}

			@Override
			public void everyFrame(float delta) {
			}

			@Override
			public float getInterval() {
				// A random interval between 0 and 0.25 seconds makes the bursts irregular.
				return (float) (Math.random() * 0.25f);
			}

			@Override
			public boolean isDone() {
				return false;
			}
		};
		
		AnimationManager.getInstance().addAnimation(emitter);
		AnimationManager.getInstance().addAnimation(mg);
		
		final DynamicParticleGroup mg2 = new DynamicParticleGroup();
		
		BaseParticleEmitter emitter2 = new BaseParticleEmitter() {
			@Override
			public void emit(float delta) {
				for (int i = 0; i < 10; i++) {
					// Each line uses the default square texture; after the first lookup, later
					// constructions reuse the loaded texture.
					TexturedLine mp = new TexturedLine();
					
					mp.setWidth(10);
					// An alpha of 95 combined with additive blending keeps each line faint, while
					// overlapping lines build up.
					mp.setColor(new Color(30,100,30,95));
					mp.setFrom(100 + 10 * (float) Math.random(), 100 + 100 * (float) Math.random());
					mp.setTo(600 + 10 * (float) Math.random(), 100 + 100 * (float) Math.random());
					mp.setMaxAge(3f);
					mp.setRampUpPeriod(0.20f);
					mg2.add(mp);
				}
			}

			@Override
			public void everyFrame(float delta) {
			}

			@Override
			public float getInterval() {
				return (float) (Math.random() * 0.25f);
			}

			@Override
			public boolean isDone() {
				return false;
			}
		};
		
		AnimationManager.getInstance().addAnimation(emitter2);
		AnimationManager.getInstance().addAnimation(mg2);
		
		FpsDisplay ol = new FpsDisplay();
		while (true) {
			// The frame time is measured in milliseconds, so the difference is divided by 1000 to
			// get seconds for advanceAll.
			long time = GlHelper.getTimeMillis();
			
			GlHelper.clearScreen();
			
			float xBase = 0;
			float yBase = 0;
			GlHelper.beginOrtho(xBase + 0, xBase + 2560, yBase + 1920, yBase + 0, 1000);
			
			GlHelper.endOrtho();
			GlHelper.beginScreenOrtho(1024,768,1000);
			
			// The progress of the looping 5-second animation swings the glow's x between 100 and
			// 150.
			glow.draw(100 + 100 * Math.abs(testAnim.getProgress() - 0.5f), 248);
			mg.render(0, 0);
			anim.render(600, 604);
			f.render();
			mg2.render(0, 0);
			ol.draw(10, 30);	
			
			GlHelper.endOrtho();
			
			// Key code 1 is the LWJGL code for Escape.
			if (Display.isCloseRequested() || Keyboard.isKeyDown(1)) {
				break;
			}
			
			Display.update();
			
			try {
				// The sleep keeps the loop from spinning flat out. Delta is measured after it, so
				// the sleep is included in the time step.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			float delta = (GlHelper.getTimeMillis() - time) / 1000f;
			
			AnimationManager.getInstance().advanceAll(delta);
			ol.update(0);
		}
	}
}
