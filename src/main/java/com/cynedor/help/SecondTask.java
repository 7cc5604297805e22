/*
 * Opens the help window on its Index view through the inherited select.
 */
package com.cynedor.help;

import com.cynedor.ui.BaseFrame;

final class SecondTask extends FirstTask {
	SecondTask(BaseFrame parent) {
		super(parent, "Index");
	}
}
