package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

public class FontPanel extends JPanel implements ItemListener
{
	protected static Settings settings;

	private JPanel pickerPanel;
	private ComboBox2 familyBox;
	private ComboBox2 styleBox;
	private ComboBox2 sizeBox;
	private TitledBorder border;

	private CenteredLabel preview;

	private String[] familyNames;

	public FontPanel(String borderTitlei18nPropKey) {
		super();
		//assign a titled border to this panel
		this.border = new TitledBorder(settings.getString(borderTitlei18nPropKey));
		this.setBorder(this.border);
		this.buildUi();
	}

	private void buildUi() {
		setLayout(new BorderLayout());


		//////////// load the actual current font names on the OS
		//get the fonts on the OS into a standard string array
		this.familyNames = null;
		try {
			this.familyNames =
						GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		} catch (Exception e) {
			e.printStackTrace();
			familyNames = new String[] {};

		}
		//////////// create the font family combobox
		this.familyBox = new ComboBox2(this.familyNames);
		familyBox.addItemListener(this);

		//////////// create the font style combobox
		this.styleBox = new ComboBox2(settings.getStringArray(labels[3]));
		styleBox.addItemListener(this);

		//////////// create the font size combobox
		this.sizeBox = new ComboBox2(settings.getStringArray(labels[4]));
		sizeBox.setEditable(true);
		sizeBox.addItemListener(this);



		//////////// create the panel to hold the family, style and size
		this.pickerPanel = new JPanel();
		pickerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
		pickerPanel.add(familyBox);
		pickerPanel.add(styleBox);
		pickerPanel.add(sizeBox);
		add(pickerPanel, labels[2]);

		//////////// create the font preview pane
		preview = new CenteredLabel(labels[5]);
		preview.setBackground(this.getBackground());
		add(preview, labels[1]);

		this.updatePreview();
	}

	public Font selectedFont()
	{
		String selectedFamily = (String) familyBox.getSelectedItem();
		int selectedSize;
		int selectedStyle = styleBox.getSelectedIndex();
		try {
			Object obj = sizeBox.getSelectedItem();
			selectedSize = Integer.parseInt(obj.toString());
		} catch (Exception ex) {
			selectedSize = 11;
		}
		return new Font(selectedFamily, selectedStyle, selectedSize);
	}

	public void applyFont(Font f)
	{
		LogConfig.rootLogger.debug(labels[0] + f.getFamily() + "" + f.getStyle() + "" + f.getSize());
		String args[] = BaseFrame.getStartupArgs();

		String matchFamily = f.getFamily() ;
		for (int i = 0; i < this.familyNames.length; i++) {
			if(this.familyNames[i].equalsIgnoreCase(matchFamily)) {
				familyBox.setSelectedIndex(i);
				if(args == null)
					break;
			}
			if(args != null)
				break;

		}
		styleBox.setSelectedIndex(f.getStyle());
		sizeBox.setSelectedItem(""+f.getSize());
	}

	public void setBorderTitle(String borderTitlei18nPropKey) {
		this.border.setTitle(settings.getString(borderTitlei18nPropKey));
		this.repaint();
	}


	private void updatePreview() {
		if (preview != null) preview.setFont(selectedFont());
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		Component c = (Component) ev.getSource();
		if (c == familyBox || c == styleBox || c == sizeBox){
			updatePreview();
	    }
	}

	private static final String labels[];
	static {
		// two packed strings of length-prefixed chunks, each decoded with its own key
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000e';
		int offset = -1;
		int key = 42;
		boolean lastPart = false;
		while (true) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\f';
			offset = -1;
			key = 121;
		}
		labels = decoded;
		settings = Settings.getInstance();
	}

	private static String decode(String chunk, int key) {
		int[] masks = { 75, 23, 98, 104, 98, 69, 125 };
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

} // end of class
