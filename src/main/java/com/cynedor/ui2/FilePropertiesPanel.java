package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Wizard page that shows a summary and records the selected file.
 */
class FilePropertiesPanel extends LabeledFieldPanel {
	/**
	 * Summary label
	 */
	private LocalizedLabel label;

	/**
	 * The wizard
	 */
	final Wizard owner;

	/**
	 * Decoded text table
	 */
	private static final String[] strings;

	static {
		String[] decoded=new String[11];
		int count=0;
		String packed="";
		int packedLength=packed.length();
		char chunkLength='\u000e';
		int position=-1;
		int key=52;
		boolean lastBlock=false;
		while(true) {
			position++;
			char[] chars=packed.substring(position,position+chunkLength).toCharArray();
			int index=0;
			do {
				int mask;
				switch(index%7) {
					case 0:
						mask=77;
						break;
					case 1:
						mask=22;
						break;
					case 2:
						mask=22;
						break;
					case 3:
						mask=43;
						break;
					case 4:
						mask=17;
						break;
					case 5:
						mask=120;
						break;
					default:
						mask=47;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			} while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			position+=chunkLength;
			if(position<packedLength) {
				chunkLength=packed.charAt(position);
				continue;
			}
			if(lastBlock) {
				break;
			}
			// continue with the second block
			packed="";
			packedLength=packed.length();
			chunkLength='\u000e';
			position=-1;
			key=89;
			lastBlock=true;
		}
		strings=decoded;
	}
	// Constructor /////////////////////////////////////////////////////////////
	/**
	 * Creates a new FilePropertiesPanel instance.
	 * @param parent The wizard
	 */
	public FilePropertiesPanel(Wizard parent) {
		super(
			Settings.getInstance().getString(strings[6]),
			Settings.getInstance().getString(strings[10])
		);
		owner = parent;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		// add the summary label
		int row = 0;
		label = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 0;
		constraints.gridheight = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		// add a gobbler bar
		row++;
		LocalizedLabel filler = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 0;
		constraints.gridheight = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		layout.setConstraints(filler, constraints);
		panel.add(filler);
		this.add(panel,strings[4]);
		Wizard.getNavigator(owner).getModel().put(strings[8],"");
	}
	/**
	 * @see com.cynedor.ui.layout.LabeledFieldPanel#refresh()
	 */
	@Override
	public void refresh() {
		MediaCache core=AppContext.getCache();
		Object[] args=new Object[] {core.getTitle(),core.getSubtitle(),new Integer(2)};
		label.setText(Wizard.getMessages().format(strings[7],args));
	}
	/**
	 * @see com.cynedor.ui.layout.LabeledFieldPanel#getHelpText()
	 */
	@Override
	public String getHelpText() {
		return strings[1];
	}
	/**
	 * @see com.cynedor.ui.layout.LabeledFieldPanel#isReady()
	 */
	@Override
	public boolean isReady() {
		String fileName=(String)this.getSettings().get(strings[5]);
		File file=new File(fileName);
		Wizard.getDirectoryPreferences().put(strings[3],file.getParent());
		Wizard.getFilePreferences().put(strings[2],file.getName());
		Wizard.getFolderPreferences().put(strings[0],file.getParent());
		// store the item count
		Wizard.getSizePreferences().putInt(strings[9],Wizard.getItems(this.owner).getSize());
		return true;
	}
}
// End of FilePropertiesPanel.java
