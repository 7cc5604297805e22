package com.cynedor.ui;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.UIManager;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

/**
 * Simple ComboBox extension.
 * 
 */
public class ComboBox2 extends JComboBox {
	protected static Settings bundle;
	private Object lastValue;
	

    /**
     * Construct a ComboBox with a default data model.
     */
    public ComboBox2() {
    	super();
		this.init();
    }
    
    /**
     * Construct a ComboBox that contains the elements in the specified array.
     * By default the first item in the array (and therefore the data model)
     * becomes the selected item.
     * 
     * @param items an Array of Objects to insert into the ComboBox.
     */
    public ComboBox2(String items[]) {
    	super(items);
		this.init();
    }
    
    /**
     * Construct a ComboBox that contains the elements in the specified Vector.
     * By default the first item in the Vector (and therefore the data model)
     * becomes the selected item.
     * 
     * @param items a Vector of Objects to insert into the ComboBox.
     */
    public ComboBox2(Vector items) {
    	super(items);
    	this.init();    
	}
    
    /**
     * Construct a ComboBox that contains the Objects in the array.
     * By default the first object in the array becomes the selected item.
     * 
     * @param items an array of Objects to be inserted into the ComboBox.
     */
    public ComboBox2(Object items[]) {
    	super(items);        
    	this.init();       
	}
	
    private void init() {
    	bundle = Settings.getInstance();
	 	lastValue = "";
    }
    
    /**
	 * Sets the selected item in the JComboBox to the specified selected item.
	 * <p style="margin-top:0; margin-bottom:0; text-indent: 50px;">
	 * Only set the selected item if that item already exists
	 * in the list of items contained in the ComboBox.
	 * A null item never matches, so it is never set.
	 *
     * @param object an Object corresponding to the selected item.
     */
    @Override
    public void setSelectedItem(final Object object) {
		boolean setItem = false;
		try {
			// first verify selected item is contained in the items list
			for (int i = 0, n = this.getModel().getSize(); i <= n; ++i) {
				Object item = this.getItemAt(i);
				if (item != null) {
					if (item.equals(object)) {
						setItem = true;
						break;
					}
				}
			}
		} catch(Exception e) {/*ignored*/}
		if (setItem) {
			super.setSelectedItem(object);
		}
    }
    
	/**
	 * Sets the tooltip text of this ComboBox to the 
	 * Settings.getString() value of the specified tag.
	 * <p style="margin-top:0; margin-bottom:0; text-indent: 50px;">
	 * If the tag is not blank and the text is translatable,
	 * retrieve the tip text from the bundle
	 * and use the tag as the default.	 
	 * <p style="margin-top:0; margin-bottom:0; text-indent: 50px;">
	 * Otherwise set the tiptext to null, turning off the tooltip.
	 * 
	 * @param tag the tooltip name tag from the resource bundle
	 * @param text the tooltip value from the resource bundle
	 */
    public void updateTooltip(String tag, String text) {
		if (!DateParser.isBlank(tag) && bundle.hasText(text, true))
			this.setToolTipText(bundle.getString(tag, tag));
		else this.setToolTipText(null);			
    }
    
	/**
	 * Query the combo to see if the selected item has changed
	 * since it was last remembered.
	 *
	 * @return true if the current selection differs from previous selection.
	 */
	public boolean hasChanged() {
		Object selected = super.getSelectedItem();
		if (selected == null) {
			if (DateParser.isNullOrEmpty(lastValue))
				return false;
			else return true;
		}
		return !selected.equals(lastValue);
	}

	/**
	 * Remember the current selection from the combo list.
	 * If <code>autoupdate</code> is true, the text of that flag
	 * is remembered instead of the current selection.
	 * <p style="margin-top:0; margin-bottom:0; text-indent: 50px;">
	 * Remembering the current selection allows the combo
	 * to track when its user selectable selection has changed.
	 *
	 * @param autoupdate true to remember the flag text instead of the selection.
	 */
	public void rememberSelection(boolean autoupdate) {
		// now, whatever the selection is will be remembered
		if (autoupdate) lastValue = ""+autoupdate;
		else lastValue = super.getSelectedItem();		
	}
	
	/**
	 * Set the enabled state of this ComboBox
	 * to the specified state and update the
	 * UIManager entries accordingly.
	 * @param edit true to enable, false to disable.
	 */
	public void setEnabledWithIcons(boolean edit) {
		super.setEnabled(edit);
		if (edit) {
			UIManager.put(strings[1], UIManager.get(strings[2]));
		} else {
			UIManager.put(strings[3], UIManager.get(strings[0]));
		}		
	}
	
	private static final String[] strings;

	// the UIManager keys are stored packed and masked
	static {
		String[] unpacked = new String[4];
		int count = unpack("", '\u0013', 20, unpacked, 0);
		unpack("", '\u0010', 44, unpacked, count);
		strings = unpacked;
	}

	private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
		int length = packed.length();
		int segmentLength = firstLength;
		int start = -1;
		while (true) {
			start++;
			char[] chars = packed.substring(start, start + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 86; break;
				case 1: mask = 60; break;
				case 2: mask = 16; break;
				case 3: mask = 78; break;
				case 4: mask = 60; break;
				case 5: mask = 62; break;
				default: mask = 24; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			start += segmentLength;
			if (start >= length) return count;
			// each further segment is preceded by its length
			segmentLength = packed.charAt(start);
		}
	}

	public boolean isChanged() { return hasChanged(); }

	public boolean isModified() { return hasChanged(); }

	/** marks the selection as changed, or remembers the current one (see {@link #rememberSelection(boolean)}). */
	public void setChanged(boolean changed) { rememberSelection(changed); }

	public void setModified(boolean modified) { rememberSelection(modified); }

	public void saveText(boolean changed) { rememberSelection(changed); }

	public void setUserEditable(boolean edit) { setEnabledWithIcons(edit); }

	public void setCaption(String tag, String text) { updateTooltip(tag, text); }
}
