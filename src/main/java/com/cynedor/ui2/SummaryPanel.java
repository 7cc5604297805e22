/*
 * A wizard page that lays out four rows, each a label next to a value, and fills the values from
 * the owning frame and the wizard settings. The constructor puts each plain label in column 0 and
 * a bold value label across the rest of the row. It then adds a filler cell that takes all spare
 * space, marks the page valid, and registers an entry in the wizard model. refresh stores a count
 * picked by an integer setting and sets the first row's text to match. It then copies a stored
 * value, the key of a stored pair and the owner's source description into the other three value
 * labels. isEditable defers to the owner.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.cynedor.core.KeyValuePair;
import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.LabeledFieldPanel;

class SummaryPanel extends LabeledFieldPanel
{
	/**
	 * The value labels, one per row. The constructor leaves them empty and only refresh writes
	 * them.
	 */
	private LocalizedLabel countField;
	private LocalizedLabel sizeField;
	private LocalizedLabel statusField;
	private LocalizedLabel detailField;
	/**
	 * The frame whose counts, entry list, source and editing flag feed refresh and isEditable.
	 */
	private final AppFrame owner;
	/**
	 * Filled once by the static block and indexed for settings keys, label texts and layout
	 * positions.
	 */
	private static final String[] strings;
	/**
	 * Uses the same chunked walk as the file list page, but with its own seven masks, keys and
	 * starting chunk lengths for the two blocks.
	 */
	static
	{
		String[] decoded=new String[18];
		int count=0;
		String encoded="";
		int encodedLength=encoded.length();
		int chunkLength=13;
		int position=-1;
		int key=83;
		boolean lastPart=false;
		for(;;)
		{
			position++;
			char[] chars=encoded.substring(position,position+chunkLength).toCharArray();
			int index=0;
			do
			{
				int mask;
				switch(index%7)
				{
				case 0:
					mask=3;
					break;
				case 1:
					mask=47;
					break;
				case 2:
					mask=11;
					break;
				case 3:
					mask=57;
					break;
				case 4:
					mask=69;
					break;
				case 5:
					mask=33;
					break;
				default:
					mask=31;
					break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}
			while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			position+=chunkLength;
			// each chunk is followed by the length of the next one
			if(position<encodedLength)
			{
				chunkLength=encoded.charAt(position);
				continue;
			}
			if(lastPart)
				break;
			// the second block is decoded with its own key and first chunk length
			encoded="";
			encodedLength=encoded.length();
			chunkLength=6;
			position=-1;
			key=65;
			lastPart=true;
		}
		strings=decoded;
	}
	public SummaryPanel(AppFrame owner)
	{
		super(Settings.getInstance().getString(strings[0]),Settings.getInstance().getString(strings[2]));
		this.owner=owner;
		JPanel wrapper=new JPanel(new GridBagLayout());
		GridBagConstraints constraints=new GridBagConstraints();
		// The empty border leaves 25 pixels above the grid, 10 on the left, 10 below and 5 on the
		// right.
		wrapper.setBorder(BorderFactory.createEmptyBorder(25,10,10,5));

		int row=0;
		// Each row puts a label in column 0 with no fill and a 20-pixel right inset. A value label
		// then starts at column 1 with gridwidth REMAINDER, so it ends the row. Its weightx of 0.1
		// makes extra width go to the value column rather than the label column.
		LocalizedLabel label=new LocalizedLabel(strings[9]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=row;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets(0,0,3,20);
		constraints.weightx=0;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(label,constraints);
		wrapper.add(label);
		this.countField=new LocalizedLabel();
		// A bold font sets each value apart from its plain label.
		this.countField.setFont(TextUtils.toBold(this.countField.getFont()));
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=row;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(this.countField,constraints);
		wrapper.add(this.countField);
		// row moves down after each pair. After the four pairs it is 4, which puts the filler on
		// the row below the last pair.
		row++;

		label=new LocalizedLabel(strings[3]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=row;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets(0,0,3,20);
		constraints.weightx=0;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(label,constraints);
		wrapper.add(label);
		this.sizeField=new LocalizedLabel();
		this.sizeField.setFont(TextUtils.toBold(this.sizeField.getFont()));
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=row;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(this.sizeField,constraints);
		wrapper.add(this.sizeField);
		row++;

		label=new LocalizedLabel(strings[14]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=row;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets(0,0,3,20);
		constraints.weightx=0;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(label,constraints);
		wrapper.add(label);
		this.statusField=new LocalizedLabel();
		this.statusField.setFont(TextUtils.toBold(this.statusField.getFont()));
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=row;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(this.statusField,constraints);
		wrapper.add(this.statusField);
		row++;

		label=new LocalizedLabel(strings[13]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=row;
		constraints.gridwidth=1;
		constraints.gridheight=1;
		constraints.fill=GridBagConstraints.NONE;
		constraints.insets=new Insets(0,0,3,20);
		constraints.weightx=0;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(label,constraints);
		wrapper.add(label);
		this.detailField=new LocalizedLabel();
		this.detailField.setFont(TextUtils.toBold(this.detailField.getFont()));
		// Top alignment makes a detail text taller than its row start at the top of the cell.
		this.detailField.setVerticalAlignment(SwingConstants.TOP);
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=1;
		constraints.gridy=row;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		// gridheight REMAINDER makes the detail value the last cell in its column as well as in
		// its row.
		constraints.gridheight=GridBagConstraints.REMAINDER;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		constraints.insets=new Insets(0,0,3,0);
		constraints.weightx=0.1;
		constraints.weighty=0;
		((GridBagLayout)wrapper.getLayout()).setConstraints(this.detailField,constraints);
		wrapper.add(this.detailField);
		row++;

		// With weight 1 in both directions and BOTH fill, the filler takes all the spare space,
		// which keeps the four rows packed at the top left.
		LocalizedLabel filler=new LocalizedLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.gridx=0;
		constraints.gridy=row;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.gridheight=GridBagConstraints.REMAINDER;
		constraints.fill=GridBagConstraints.BOTH;
		constraints.insets=new Insets(0,0,0,0);
		constraints.weightx=1;
		constraints.weighty=1;
		((GridBagLayout)wrapper.getLayout()).setConstraints(filler,constraints);
		wrapper.add(filler);

		this.add(wrapper,strings[8]);
		// Unlike the file list page, this page is valid as soon as it is built.
		this.valid=true;
		AppFrame.getWizard(owner).getModel().put(strings[5],strings[12]);
	}
	@Override
	public void refresh()
	{
		String[] flags=AppContext.getFlags();
		// The setting picks the count. Case 1 stores rangeCount under one key, cases 2 and 3 store
		// queuedCount and openCount under the key the second row reads, and case 4 stores the
		// entry list's size. Each case also sets the first row's localized text. Any other value
		// changes nothing here.
		switch(((Integer)this.getSettings().get(strings[6])).intValue())
		{
		case 1:
			// Counts are stored as text, for example 12 becomes "12", because the rows later show
			// the stored values directly.
			this.getSettings().set(strings[10],this.owner.rangeCount+"");
			this.countField.setLocalizedText(strings[11]);
			if(flags!=null)
				break;
		case 2:
			this.getSettings().set(strings[7],this.owner.queuedCount+"");
			this.countField.setLocalizedText(strings[17]);
			if(flags!=null)
				break;
		case 3:
			this.getSettings().set(strings[7],this.owner.openCount+"");
			this.countField.setLocalizedText(strings[1]);
			if(flags!=null)
				break;
		case 4:
			this.getSettings().set(strings[7],this.owner.entryList.getModel().getSize()+"");
			this.countField.setLocalizedText(strings[15]);
		}
		// The cast needs a String under this key.
		this.sizeField.setText((String)this.getSettings().get(strings[7]));
		// The status row shows only the key of the stored pair. If no pair is stored, getKey is
		// called on null and throws NullPointerException.
		this.statusField.setText((String)((KeyValuePair)this.getSettings().get(strings[16])).getKey());
		this.detailField.setText(this.owner.source.getDescription());
	}
	@Override
	public String getHelpText()
	{
		return strings[4];
	}
	@Override
	public boolean isEditable()
	{
		// Whether the page is editable is decided by the owner frame alone.
		return this.owner.allowsEditing();
	}
}
