/*
 * Keeps one shared list of animations; advanceAll advances each by delta and drops it in the same
 * pass once its isDone reports true.
 */
package com.fs.graphics.anim;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Advances every running animation once a frame and drops those that are done.
 */
public class AnimationManager {

	private static AnimationManager instance = null;
	private List<BaseAnimation> animations = new ArrayList<BaseAnimation>();

	public static synchronized AnimationManager getInstance() {
		if (instance == null) {
			instance = new AnimationManager();
		}
		return instance;
	}

	public void addAnimation(BaseAnimation animation) {
		animations.add(animation);
	}

	/**
	 * Removal goes through the iterator, so the list can shrink during the walk without a
	 * ConcurrentModificationException.
	 */
	public void advanceAll(float delta) {
		Iterator<BaseAnimation> it = animations.iterator();
		while (it.hasNext()) {
			BaseAnimation animation = it.next();
			animation.advance(delta);
			if (animation.isDone()) {
				it.remove();
			}
		}
	}
}
