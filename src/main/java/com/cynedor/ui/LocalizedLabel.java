package com.cynedor.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

/** utility class to provide a JLabel that is standardized to support 
 * Settings translation.
 */
public class LocalizedLabel extends JLabel {
	private static Settings messages = Settings.getInstance();
	
    /**
    * Creates a translatable JLabel instance with no image and with an empty string for the title. 
    */
	public LocalizedLabel() {
		super();
		init();
	}


    /**
    * Creates a translatable JLabel instance with the specified text.
    * The label is centered vertically in its display area.  The text
    * is leading edge aligned, which for "left to right"
    * cultures such as the USA means the text is left justfied,
    * but for a "right to left" culture such as Arabic or Hebrew
    * the text would be right justified.
    *
    * @param text  The text to be displayed by the label.
    */
	public LocalizedLabel(String text) {
		super(messages.translate(text, text));
		init();
	}

    /**
    * Creates a translatable JLabel instance with the specified text and horizontal alignment.
    * The label is centered vertically in its display area.
    *
    * @param text The text to be displayed by the label.
    * @param horizontalAlignment One of the following constants declared in <code>SwingConstants</code>:
    *     <code>LEFT</code>, <code>CENTER</code>, <code>RIGHT</code>,
    *     <code>LEADING</code> or <code>TRAILING</code>.
    */
	public LocalizedLabel(String text, int horizontalAlignment) {
		super(messages.translate(text, text), horizontalAlignment);
		init();
	}

    /**
    * Creates a translatable JLabel instance with the specified image.
    * The label is centered vertically and horizontally
    * in its display area.
    *
    * @param image The image to be displayed by the label.
    */
	public LocalizedLabel(Icon image) {
		super(image);
		init();
	}

	/** does nothing */
	private void init() {}

	public void setLocalizedText(String s) { super.setText(messages.translate(s, s)); }
	public void setFormattedText(String s, Object[] args) { super.setText(messages.format(s, args)); }

	public void updateTooltip(String descriptionKey, String optionName) {
		if(DateParser.isBlank(descriptionKey) || !messages.getBoolean(optionName, true))
			setToolTipText(null);
		else setToolTipText(messages.translate(descriptionKey, descriptionKey));
	}
}
