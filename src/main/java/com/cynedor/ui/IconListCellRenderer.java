/*
 * Renders a list cell as an opaque label. The label shows the value's text, and an icon looked up
 * through the owning DataList. Its colors are the defaults of a plain JList, captured when the
 * renderer is built.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconListCellRenderer extends JLabel implements ListCellRenderer
{
	private Color foreground;
	private Color background;
	private Color selectionForeground;
	private Color selectionBackground;

	final private DataList owner;

	public IconListCellRenderer(DataList owner)
	{
		this.owner = owner;
		// A throwaway JList supplies the look-and-feel's default list colors, captured once here
		// rather than on every render.
		JList list = new JList();
		foreground = list.getForeground();
		background = list.getBackground();
		selectionForeground = list.getSelectionForeground();
		selectionBackground = list.getSelectionBackground();
		// Opaque, so the background color set for each cell is actually painted.
		setOpaque(true);
	}

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
				    int index, boolean isSelected, boolean cellHasFocus)
	{
            String[] strings = BaseFrame.getStartupArgs();
            if (value == null)
		    {
			    setText(null);
			    setIcon(null);
			    return this;
		    }
            setText(value.toString());
            if (isSelected)
            {
                setForeground(selectionForeground);
                setBackground(selectionBackground);
                if (strings != null)
                {
                    setForeground(foreground);
                    setBackground(background);
                }
            }
            else
            {
                setForeground(foreground);
                setBackground(background);
            }
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		int i;

		try {
		    // The value's flag is an index into the owner's items, and the item at that index
		    // holds the ImageIcon. An index outside the items gives no icon, but a non-null value
		    // that is not a ListItem throws ClassCastException, which this catch does not handle.
		    i = ((ListItem)value).getFlag();
		    setIcon((ImageIcon)((ListItem)DataList.getItems(owner).
				    elementAt(i)).getValue());
		} catch (ArrayIndexOutOfBoundsException e){
		    setIcon(null); }
		return this;
	}
}
