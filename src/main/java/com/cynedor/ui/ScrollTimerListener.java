/*
 * Timer callback for a DragScroller that applies momentum: each tick shrinks the owner's
 * velocities by the decay fraction and moves the scroll bars, stopping the timer once motion dies
 * out or reaches an edge.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timing class to allow smooth/fast scrolling
 * 
 */
class ScrollTimerListener implements ActionListener {
	final DragScroller owner;
		
	ScrollTimerListener(final DragScroller owner) {
		super();
		this.owner = owner;
	}
		
	/**
	 * Decays the scroll velocity and moves the scroll bars on each tick.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// With decay 0.1 a velocity of 1.0 drops to 0.9, then 0.81; it is scaled by maxSpeed and
		// truncated to whole pixels.
		owner.velocityX -= (owner.velocityX * owner.decay);
		owner.velocityY -= (owner.velocityY * owner.decay);
		if ((Math.abs(owner.velocityX) < .01) && (Math.abs(owner.velocityY) < .01)) {
			owner.scrollTimer.stop();
		} else {
			int x = owner.horizontalBar().getValue() + (int)(owner.velocityX * owner.maxSpeed);
			int y = owner.verticalBar().getValue() + (int)(owner.velocityY * owner.maxSpeed);
			if (x <= 0) x = 0;
			else if (x >= owner.horizontalBar().getMaximum()) x = owner.horizontalBar().getMaximum();
			if (y <= 0) y = 0;
			else if (y >= owner.verticalBar().getMaximum()) y = owner.verticalBar().getMaximum();
			
			// At a horizontal edge the timer stops unless vertical speed is still at least 1, and
			// likewise at a vertical edge.
			if (((x == 0) || (x == owner.horizontalBar().getMaximum())) && (Math.abs(owner.velocityY) < 1)) {
				owner.scrollTimer.stop();
			} else if (((y == 0) || (y == owner.verticalBar().getMaximum())) && (Math.abs(owner.velocityX) < 1)) {
				owner.scrollTimer.stop();
			} else {
				// bit 1 enables horizontal, bit 2 vertical scrolling
				if ((owner.scrollAxes & 1) != 0) 
					owner.horizontalBar().setValue(x);
				if ((owner.scrollAxes & 2) != 0)
					owner.verticalBar().setValue(y);
			}					
		} 
	}
}
