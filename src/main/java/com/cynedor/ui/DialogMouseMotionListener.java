/*
 * Mouse-motion adapter holding its owning BaseDialog; it overrides no handlers.
 */
package com.cynedor.ui;

import java.awt.event.MouseMotionAdapter;

class DialogMouseMotionListener extends MouseMotionAdapter
{
	final private BaseDialog owner;

	DialogMouseMotionListener(BaseDialog owner)
	{
		this.owner = owner;
	}
}
