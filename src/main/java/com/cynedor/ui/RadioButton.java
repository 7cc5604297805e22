package com.cynedor.ui;

import javax.swing.JRadioButton;

import com.cynedor.core.Settings;

/**
 * Restricted extension of JRadioButton.
 * Simplifies the use of this component by providing translated text
 * for its construction.
 * 
 */

public class RadioButton extends JRadioButton {
	private static Settings bundle = Settings.getInstance();
	private boolean selected;
    
    /**
     * Construct a RadioButton with the specified text and initial state.
     * @param text The text to be displayed on the RadioButton.
     * @param checked A boolean indicating the initial state of the RadioButton.
     */
    public RadioButton(String text, boolean checked) {
    	super(bundle.getString(text, text),checked);
    	this.init();    
    }
    
    /**
     * Construct a RadioButton with the specified text in the normal state.
     * @param text the value to display on the RadioButton.
     */
    public RadioButton(String text) {
    	super(bundle.getString(text, text));
    	this.init();
    }
    
    /**
     * Construct a RadioButton with the specified text and icon.
     * @param text the text value looked up in the bundle.
     * @param icon the name of the icon to display on the RadioButton.
     */
    public RadioButton(String text, String icon) {
    	super(bundle.getString(text, text), bundle.getIcon(icon));
	 	this.init();	 	    	
    }
        
    private void init() {
    	this.selected = isSelected();
    }
    
    /**
     * Changes the state of the button, then remembers it.
     *
     * @param selected the state to make the selected item.
     */
    @Override
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    	this.selected = selected;
    }
     
}
