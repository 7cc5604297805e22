package com.cynedor.ui;

import java.awt.event.MouseAdapter;

/**
 * {@link MouseAdapter} bound to its owning frame.
 * 
 */

class OwnerMouseAdapter extends MouseAdapter {
	final BaseFrame owner;
	
	OwnerMouseAdapter(final BaseFrame owner) {
		super();
		this.owner = owner;
	}	
}
