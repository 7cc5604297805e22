/*
 * Builds a combo box editor whose component is a panel holding the given text field, which takes
 * all spare width, and a fixed-width icon button to its right. The button's icons and tooltip come
 * from a static string table decoded once when the class loads. getEditorComponent hands the combo
 * box the whole panel, and callers reach the field and the button through the getters, for example
 * to attach listeners.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.ComboBoxEditorAdapter;
import com.cynedor.ui.EditMenuField;

/*-------------------------------------------------------------
 *  Class:     ComboEditor
 *  Function:  combo box editor made of a text field with an
 *             icon button beside it
 *-------------------------------------------------------------
 */
public class ComboEditor extends ComboBoxEditorAdapter implements ComboBoxEditor
{
	final LookupComboBox owner;
	protected JPanel panel;
	protected com.cynedor.ui.LocalizedButton button;
    private static final String[] messages;
    // decodes the string table: length-prefixed chunks, each XORed with a key and a rotating mask
    static
    {
		// Four entries are filled in chunk order: the constructor uses entries 0 and 1 as icon
		// names and entries 2 and 3 as tooltip arguments.
		final String[] strings=new String[4];
		int count=0;
		String encoded="";
		int length=encoded.length();
		int chunkLength=17;
		int key=44;
		boolean lastPart=false;
		int pos=-1;
		while (true)
		{
			pos++;
			final char[] chars=encoded.substring(pos,pos+chunkLength).toCharArray();
			int index=0;
			do
			{
				int mask;
				switch (index%7)
				{
					case 0:
						mask=85;
						break;
					case 1:
						mask=2;
						break;
					case 2:
						mask=14;
						break;
					case 3:
						mask=71;
						break;
					case 4:
						mask=77;
						break;
					case 5:
						mask=69;
						break;
					default:
						mask=110;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}
			while (index<chars.length);
			strings[count++]=new String(chars).intern();
			pos+=chunkLength;
			if (pos<length)
			{
				// The character right after each chunk holds the next chunk's length, so the
				// lengths are stored inline with the data.
				chunkLength=encoded.charAt(pos);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			// When the first encoded string runs out, the loop switches once to a second string
			// with its own first-chunk length and key, and lastPart ends the loop after that
			// string.
			lastPart=true;
			encoded="";
			length=encoded.length();
			chunkLength=15;
			key=98;
			pos=-1;
		}
		messages=strings;
    }
    
	public ComboEditor(LookupComboBox owner, EditMenuField textField)
	{
		super(owner);
		this.owner=owner;
		// textField is not declared in this class, so it is the superclass field that the editor
		// works on.
		this.textField=textField;
        final GridBagLayout layout=new GridBagLayout();
	    final GridBagConstraints constraints=new GridBagConstraints();
		panel=new JPanel(layout);
		panel.setBorder(null);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.BOTH;
		// The field fills both ways with nonzero weight, while the button gets zero horizontal
		// weight below, so any extra width goes to the field and the button keeps its preferred
		// width.
		constraints.weightx=0.1;
		constraints.weighty=0.1;
	    constraints.insets=new Insets(0,0,0,0);
	    layout.setConstraints(this.textField,constraints);
		panel.add(this.textField);
		button=new com.cynedor.ui.LocalizedButton();
		// The enabled icon and the disabled icon are looked up by name through Settings.
		button.setIcon(Settings.getInstance().getIcon(messages[1]));
		button.setDisabledIcon(Settings.getInstance().getIcon(messages[0]));
		button.setIconTextGap(0);
		button.setMargin(new Insets(0,0,0,0));
		button.setFocusPainted(false);
		button.setDefaultCapable(false);
		button.setTooltip(messages[2],messages[3]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=0;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.VERTICAL;
		constraints.weightx=0.0;
		constraints.weighty=0.1;
	    constraints.insets=new Insets(0,0,0,0);
	    layout.setConstraints(button,constraints);
		panel.add(button);
	}	
 	@Override
 	public Component getEditorComponent()
 	{
		// The panel is returned instead of the bare field, so the combo box shows both the field
		// and the button.
		return panel;
 	}
	public EditMenuField getTextField()
	{
		return textField;
	}
	public com.cynedor.ui.LocalizedButton getButton()
	{
		return button;
	}
}
