package com.cynedor.ui;

import javax.swing.Icon;

/** A table whose column headers show an icon next to the column name. */
public interface IconHeaderTable {

	/** Returns the icon of the model column, or null. */
	Icon getColumnIcon(int column);
}
