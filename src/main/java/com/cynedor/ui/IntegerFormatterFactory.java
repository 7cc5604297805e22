/*
 * Supplies a plain DefaultFormatter as the default, with overwrite mode off so typed characters
 * insert instead of replacing.
 */
package com.cynedor.ui;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

class IntegerFormatterFactory extends DefaultFormatterFactory
{
	public IntegerFormatterFactory()
	{
		DefaultFormatter formatter = new DefaultFormatter();
		formatter.setOverwriteMode(false);
		setDefaultFormatter(formatter);
	}
}
