/*
 * Opens the help window on its Search view through the inherited select.
 */
package com.cynedor.help;

import com.cynedor.ui.BaseFrame;

final class ThirdTask extends FirstTask {
	ThirdTask(BaseFrame parent) {
		super(parent, "Search");
	}
}
