/*
 * Renders each cell of an ItemList with this one label, reused for every cell: text from the
 * value's toString, colors from a default JList's selection state, and an icon picked from the
 * owner's icon vectors by the item's flag.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Render list item.
 * 
 */
class ListItemRenderer extends JLabel implements javax.swing.ListCellRenderer 
{
	final ItemList owner;	
	
	private Color foreground;
	private Color background;
	private Color selectedForeground;
	private Color selectedBackground;

	public ListItemRenderer(final ItemList owner) {
		super();
		this.owner = owner;
		// A throwaway JList supplies the platform's default list colors, read once here.
		JList list = new JList();
		foreground = list.getForeground();
		background = list.getBackground();
		selectedForeground = list.getSelectionForeground();
		selectedBackground = list.getSelectionBackground();
		setOpaque(true);
		// create a sensible default border
		setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 30));
	}
		
	@Override
	public Component getListCellRendererComponent(
		JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		// Null values blank the text and icon but keep whatever colors the previous cell set.
		if (value == null) {
			this.setText(null);
			this.setIcon(null);
			return this;
		}
		// first set some defaults
		this.setText(value.toString()); 
		if (isSelected) {
			setForeground(selectedForeground);
			setBackground(selectedBackground);
		} else {
			setForeground(this.foreground);
			setBackground(this.background);
		}
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		// then enhance with icon if we find one
		try {
			// The flag indexes the owner's icon vectors; a flag of 3 with only three icons makes
			// elementAt throw, and the catch leaves the cell without an icon.
			int iconNumber = ((ListItem)value).getFlag();
			setIcon((ImageIcon)((ListItem)owner.getIcons().elementAt(iconNumber)).getValue());
			if (owner.getDisabledIcons() != null) {
				setDisabledIcon((ImageIcon)((ListItem)owner.getDisabledIcons()
					.elementAt(iconNumber)).getValue());
			}
		} catch(ArrayIndexOutOfBoundsException error) {
			setIcon(null);
		}
		return this;
	}
}
