/*
 * Contract for objects that Animator advances one step per frame.
 */
package com.priratix.hexara.animation;

public interface Animatable {
	/**
	 * Animator.start calls this every 33 ms on subscribers added before it started, then repaints
	 * its stage.
	 */
	public void update();
}
