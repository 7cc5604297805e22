/*
 * Renders table cells whose value is an ImageIcon by reusing a single centred JLabel, optionally
 * with the icon's description shown below it. The icon and text positions are reset only when the
 * value is a different icon object. The background is picked from selected, default, white or
 * alternate colours by selection, row and startup args, and setters, plus aliases for them, change
 * those colours.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.cynedor.core.Settings;

public class IconCellRenderer extends DefaultTableCellRenderer
{
	/** preferences. */
	private static Settings settings = Settings.getInstance();
	protected boolean showText;
	protected JLabel label;
	protected ImageIcon icon;
	/**
	 * When true the default colour is used for unselected cells; when false, white.
	 */
	protected boolean useDefaultBackground;
	protected Color defaultBackground;
	protected Color alternateBackground;
	protected Color selectedBackground;

	public IconCellRenderer(final boolean showText)
	{
		super();
		this.showText = showText;
		// One label is returned for every cell, so each call must reset every property that can
		// differ between cells.
		this.label = new JLabel();
		this.label.setHorizontalAlignment(JLabel.CENTER);
		this.label.setVerticalAlignment(JLabel.CENTER);
		this.label.setToolTipText(null);
		this.label.setOpaque(true);        
		this.useDefaultBackground = true;
		// Taken from the label's look-and-feel background at construction; selection uses the same
		// colour unless setSelectedBackground is called.
		this.defaultBackground = this.label.getBackground();
		this.alternateBackground = null;
		this.selectedBackground = this.defaultBackground;
		this.icon = null;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
        // Compares references, so an equal but separate ImageIcon still counts as new; a value
        // that is not an ImageIcon or null throws ClassCastException.
        final boolean newIcon = this.icon != (ImageIcon)value;
        final boolean altColor;
        final String[] sss = BaseFrame.getStartupArgs();
		if (newIcon)
		{
			this.icon = (ImageIcon)value;
			
			this.label.setIcon(this.icon);
			if (this.showText )
			{
				this.label.setVerticalTextPosition(JLabel.BOTTOM);
				this.label.setHorizontalTextPosition(JLabel.CENTER);
				// Text goes under the icon and the pair is anchored to the cell's bottom.
				this.label.setVerticalAlignment(JLabel.BOTTOM);
			}
		}
		if (this.showText )
		{
			if (this.icon != null)
			{
				this.label.setText(this.icon.getDescription());
				// With startup args present the description is replaced by empty text.
				if( sss != null ) this.label.setText( "" );
			}
			else
			{
				this.label.setText("");
			}
		}
		if (isSelected)
		{
			this.label.setBackground(this.selectedBackground);
            // With no startup args, selected cells keep the selection colour; with args the colour
            // is overwritten below.
            if( sss == null ) return this.label;
		}
			if (this.useDefaultBackground)
			{
				this.label.setBackground(this.defaultBackground);
                // With startup args the default background is replaced by white.
                if( sss != null ) this.label.setBackground( Color.white );
			}
			else
			{
				this.label.setBackground(Color.white);
			}
			if (this.alternateBackground != null)
			{
                // Row 0 always takes the alternate colour and returns at once when there are no
                // startup args.
                altColor = row == 0;
                if( altColor )
				{
					this.label.setBackground(this.alternateBackground);
                    if( sss == null ) return this.label;
				}
				// Even rows take the alternate colour: row 4 gets it, row 3 keeps the default or
				// white set above.
				if (row % 2 == 0)
				{
					this.label.setBackground(this.alternateBackground);
				}
			}
		return this.label;
	}
	
	
	
	public void setUseDefaultBackground(final boolean useDefaultBackground)
	{
		this.useDefaultBackground = useDefaultBackground;
	}

	public void setDefaultBackground(final Color defaultBackground)
	{
		this.defaultBackground = defaultBackground;
	}

	public void setAlternateBackground(final Color alternateBackground)
	{
		this.alternateBackground = alternateBackground;
	}

	public void setSelectedBackground(final Color selectedBackground)
	{
		this.selectedBackground = selectedBackground;
	}

	/**
	 * Forwards the flag, so true picks the default colour and false picks white for unselected
	 * cells.
	 */
	public void setStriped(final boolean striped) { setUseDefaultBackground(striped); }

	public void setBackgroundColor(final Color background) { setDefaultBackground(background); }

	public void setSelectionColor(final Color background) { setSelectedBackground(background); }

	public void setOddRowColor(final Color background) { setAlternateBackground(background); }
}
