package com.cynedor.ui;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import com.cynedor.core.Settings;

/**
 * Switchable ImageIcon extension of JLabel.
 * 
 */
public class SwitchableIconLabel extends JLabel {
	private static Settings bundle = Settings.getInstance();
	protected boolean alternate;
	protected ImageIcon alternateIcon;
	protected ImageIcon primaryIcon;
	private boolean iconPainted;
    
    /**
     * Construct a SwitchableIconLabel with no text or icon.
     */
    public SwitchableIconLabel() {
    	super();
    	this.reset();
    }

    public SwitchableIconLabel(ImageIcon alternate, ImageIcon primary) {
    	super(primary);
    	this.alternateIcon = alternate;
    	this.primaryIcon = primary;
    	this.alternateIcon.setImageObserver(this); // route the alternate icon's image updates to this label
    	this.reset();
    }

	private void reset() {
		this.alternate = false;
		this.iconPainted = false;
	}
	
    public void setAlternate(boolean flag) {
    	this.alternate = flag;
		this.iconPainted = false;
    	if (this.primaryIcon != null)
    		if (this.alternate)
    			this.setIcon(this.alternateIcon);
    		else this.setIcon(this.primaryIcon);
    }

   /**
	 * Forwards frame updates while the alternate icon is shown;
	 * otherwise forwards only the first frame update.
	 *
	 * @param img the image being observed.
	 * @param flags the image observer flags.
	 * @param x the left edge of the icon location.
	 * @param y the top edge of the icon location.
	 * @param width the width of the image.
	 * @param height the height of the image.
	 * @return true if further updates are wanted; else false.
	 * @see #setAlternate(boolean)
	 */
    @Override
    public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
    	if (this.alternate) {
    		if ((flags & FRAMEBITS) != 0) {
    			return super.imageUpdate(img, flags, x, y, width, height);
    		} else return (flags & (ALLBITS | ABORT)) == 0;
    	} else {
			// only pass the first frame update through
    		if (!this.iconPainted)
				if ((flags & FRAMEBITS) != 0) {
					super.imageUpdate(img, flags, x, y, width, height);
					this.iconPainted = true;
				}
			if (this.primaryIcon == null) {
				return (flags & (ALLBITS | ABORT)) == 0;
			} else return false;
    	}
	}    
}
