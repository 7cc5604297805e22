/*
 * Shows the target view's popup at the point captured at construction, whenever run() is invoked.
 */
package com.cynedor.ui2;

import java.awt.Point;

class PointTask implements Runnable {
	final ClipboardDropView target;
	final Point location;
	PointTask(ClipboardDropView t, Point location) {
		this.target = t;
		this.location = location;
	}
	@Override
	public void run() {
		target.showPopup(location);
	}
}
