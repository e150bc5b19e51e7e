/*
 * Opens a 1024x768 window and runs a demo until the window is closed or Escape is pressed. The
 * demo draws a glow field, a sprite animation, a text label, a particle spray and a stream of
 * textured lines. Setup registers each animated object with the AnimationManager singleton. Each
 * loop pass clears the screen, draws everything in a 1024x768 screen projection, updates the
 * display and sleeps. It then advances all registered animations by the measured frame time.
 */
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
		Screen screen = new Screen();
		screen.setFullscreen(false);
		
		screen.setVsync(false);
		
		screen.setWidth(1024);
		screen.setHeight(768);
		screen.setResizable(false);
		screen.create(false, 0, 0);
		
		// Every loader below looks its files up through ResourceLoader; the demo's files are on
		// the classpath.
		ResourceLoader.getInstance().addClasspath();
		
		GlowField glow = new GlowField(GlowField.Kind.SQUARE);
		
		// Stamps 400 dim blue glows; squaring the random number biases x toward 0, so 0.5 gives
		// 100 rather than 200.
		for (int i = 0; i < 400; i++) {
			glow.draw((float) Math.pow(Math.random(), 2) * 400, 400 * (float) Math.random(), new Color(20,20,60,255), 60);
		}
		
		// A 5 second looping animation whose progress is read each frame to move the glow field.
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
		
		TextLabel label = new TextLabel("FONT TEST:\nThis font was created using BMFont and then photoshopped using \"Bevel\" and \"Pattern Overlay\" effects.", FontLoader.getFont(fontId));
		label.setPosition(600, 568);
		label.setMaxSize(400, 1000);
		
		final DynamicParticleGroup particles = new DynamicParticleGroup();
		
		// Each emission adds 30 particles inside a 20x20 square at (600,400), with dx from 0 to
		// 150, dy from 0 to -150 and a 3 second life. Emissions are spaced by a random 0 to 0.25
		// second gap, and isDone returning false keeps the emitter running.
		BaseParticleEmitter particleEmitter = new BaseParticleEmitter() {
			@Override
			public void emit(float delta) {
				for (int i = 0; i < 30; i++) {
					SmoothParticle particle = new SmoothParticle(new Color(200,130,30,255), 30);
					particle.setX(600 + 20 * (float) Math.random());
					particle.setY(400 + 20 * (float) Math.random());
					particle.setDx(150 * (float) Math.random());
					particle.setDy(-1f * 150 * (float) Math.random());
					particle.setMaxAge(3f);
					particle.setRampUpPeriod(0.20f);
					particles.add(particle);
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
		
		AnimationManager.getInstance().addAnimation(particleEmitter);
		AnimationManager.getInstance().addAnimation(particles);
		
		final DynamicParticleGroup lines = new DynamicParticleGroup();
		
		BaseParticleEmitter lineEmitter = new BaseParticleEmitter() {
			@Override
			public void emit(float delta) {
				for (int i = 0; i < 10; i++) {
					// The no-argument constructor uses the square texture and loads it into
					// TextureStore if it is not there yet.
					TexturedLine line = new TexturedLine();
					
					line.setWidth(10);
					// An alpha of 95 out of 255 keeps each line faint under the additive blending
					// that TexturedLine sets up.
					line.setColor(new Color(30,100,30,95));
					line.setFrom(100 + 10 * (float) Math.random(), 100 + 100 * (float) Math.random());
					line.setTo(600 + 10 * (float) Math.random(), 100 + 100 * (float) Math.random());
					line.setMaxAge(3f);
					line.setRampUpPeriod(0.20f);
					lines.add(line);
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
		
		AnimationManager.getInstance().addAnimation(lineEmitter);
		AnimationManager.getInstance().addAnimation(lines);
		
		FpsDisplay fpsDisplay = new FpsDisplay();
		while (true) {
			long time = GlHelper.getTimeMillis();
			
			GlHelper.clearScreen();
			
			GlHelper.beginOrtho(0, 2560, 1920, 0, 1000);
			
			GlHelper.endOrtho();
			GlHelper.beginScreenOrtho(1024,768,1000);
			
			// Progress runs from 0 to 1 over 5 seconds, so x goes from 150 to 100 at mid-cycle and
			// back to 150.
			glow.draw(100 + 100 * Math.abs(testAnim.getProgress() - 0.5f), 248);
			// Draw order sets layering, so later items such as the lines and the FPS counter land
			// over earlier ones.
			particles.render(0, 0);
			anim.render(600, 604);
			label.render();
			lines.render(0, 0);
			fpsDisplay.draw(10, 30);	
			
			GlHelper.endOrtho();
			
			if (Display.isCloseRequested() || Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
				break;
			}
			
			Display.update();
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Timed from before clearing the screen, so delta in seconds covers drawing, the
			// display update and the 10 ms sleep.
			float delta = (GlHelper.getTimeMillis() - time) / 1000f;
			
			AnimationManager.getInstance().advanceAll(delta);
			fpsDisplay.update(0);
		}
	}
}
