package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextArea;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Summary page of the import dialog.
 */
class SummaryPage extends LabeledFieldPanel
{

	private LocalizedLabel nameValue;

	private LocalizedLabel sizeValue;

	private LocalizedLabel countValue;

	private TextArea summaryArea;

	/**
	 * The owning dialog
	 */
	final ImportDialog dialog;

	/**
	 * Construct the summary page
	 * 
	 * @param dialog
	 *            the dialog which owns this page
	 */
	public SummaryPage(final ImportDialog dialog)
	{
		// Call the superclass to initialize labels
		super(Settings.getInstance().getString(SummaryPage.labels[14]), Settings.getInstance().getString(SummaryPage.labels[6]));

		// Save the pointer to our dialog
		this.dialog = dialog;

		// Create the layout and constraints
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// Create a panel to be placed within the scroll panel
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		int y = 0;

		// Create the name label
		LocalizedLabel nameLabel = new LocalizedLabel(SummaryPage.labels[19]);

		// Layout the name label
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(nameLabel, constraints);
		panel.add(nameLabel);

		// Create the name value
		nameValue = new LocalizedLabel();
		nameValue.setFont(TextUtils.toBold(nameValue.getFont()));

		// Layout the name value
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 5, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(nameValue, constraints);
		panel.add(nameValue);
		++y;

		// Create the size label
		LocalizedLabel sizeLabel = new LocalizedLabel(SummaryPage.labels[18]);

		// Layout the size label
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(sizeLabel, constraints);
		panel.add(sizeLabel);

		// Create the size value
		sizeValue = new LocalizedLabel();
		sizeValue.setFont(TextUtils.toBold(sizeValue.getFont()));

		// Layout the size value
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(sizeValue, constraints);
		panel.add(sizeValue);
		++y;

		// Create the count label
		LocalizedLabel countLabel = new LocalizedLabel(SummaryPage.labels[1]);

		// Layout the count label
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(countLabel, constraints);
		panel.add(countLabel);

		// Create the count value
		countValue = new LocalizedLabel();
		countValue.setFont(TextUtils.toBold(countValue.getFont()));

		// Layout the count value
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(countValue, constraints);
		panel.add(countValue);
		++y;

		// Create the summary label
		LocalizedLabel summaryLabel = new LocalizedLabel(SummaryPage.labels[15]);

		// Layout the summary label
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		layout.setConstraints(summaryLabel, constraints);
		panel.add(summaryLabel);

		// Create the summary value
		summaryArea = new TextArea();
		summaryArea.setEditable(false);
		summaryArea.setLineWrap(true);
		summaryArea.setWrapStyleWord(true);
		summaryArea.setBackground(getBackground());

		// Create a scroll pane to place the summary into
		JScrollPane scrollPane = new JScrollPane(summaryArea);

		// Layout the summary value
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		layout.setConstraints(scrollPane, constraints);
		panel.add(scrollPane);

		// Add the composite to the page
		add(panel, SummaryPage.labels[10]);

		// We are always valid
		valid = true;

		// Update the task pane
		ImportDialog.getTabPane(dialog).getModel().put(SummaryPage.labels[17],
				SummaryPage.labels[8]);
	}

	/**
	 * Refresh the panel data.
	 */
	@Override
	public void refresh()
	{
		String[] names = AppContext.getNames();
		int source = (Integer) getSettings().get(SummaryPage.labels[9]);
		switch (source)
		{
		case 1:
			getSettings().set(SummaryPage.labels[13], "" + this.dialog.tocCount);
			this.nameValue.setLocalizedText(SummaryPage.labels[3]);
			if (names != null)
				break;

		case 2:
			getSettings().set(SummaryPage.labels[5], "" + this.dialog.directoryCount);
			this.nameValue.setLocalizedText(SummaryPage.labels[0]);
			if (names != null)
				break;

		case 3:
			getSettings().set(SummaryPage.labels[5], "" + this.dialog.onlineCount);
			this.nameValue.setLocalizedText(SummaryPage.labels[16]);
			if (names != null)
				break;

		case 4:
			getSettings().set(SummaryPage.labels[5], "" + this.dialog.itemList.getModel().getSize());
			this.nameValue.setLocalizedText(SummaryPage.labels[11]);
			break;

		default:
			break;
		}
		this.sizeValue.setText((String) getSettings().get(SummaryPage.labels[2]));
		this.countValue.setText((String) getSettings().get(SummaryPage.labels[5]));
		Vector details = this.dialog.details;
		int length = details.size();
		String imageTail = SummaryPage.labels[12];
		String text = "";
		int j = 0;
		for (int i = 0; i < length; ++i)
		{
			String detail = (String) details.elementAt(i);
			if (detail.endsWith(imageTail))
			{
				int index = detail.indexOf("");
				if (j != 0)
				{
					text = text + SummaryPage.labels[4];
				}
				text = text + detail.substring(0, index);
				++j;
			}
			if (names == null)
			{
				break;
			}
		}
		summaryArea.setText(text);
	}

	/**
	 * Retrieve the help text for this page
	 * 
	 * @return the help text for this page
	 */
	@Override
	public String getHelpText()
	{
		return SummaryPage.labels[7];
	}

	/**
	 * Ask the dialog whether this page is editable
	 * 
	 * @return the dialog's answer
	 */
	@Override
	public boolean isEditable()
	{
		return this.dialog.isPageEditable();
	}

	private static final String[] labels;
	static
	{
		String[] data = new String[20];
		int index = 0;
		// The labels are stored as two blocks of length-prefixed encoded chunks
		String block = "";
		int blockLength = "".length();
		char chunkLength = '\u0011';
		int key = 123;
		boolean lastBlock = false;
		int position = -1;
		while (true)
		{
			position++;
			data[index++] = decode(block.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < blockLength)
			{
				chunkLength = block.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			block = "";
			blockLength = "".length();
			chunkLength = '\r';
			key = 40;
			lastBlock = true;
			position = -1;
		}
		labels = data;
	}

	/**
	 * Decode one chunk of the label table
	 */
	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 13;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 60;
				break;
			case 3:
				mask = 50;
				break;
			case 4:
				mask = 83;
				break;
			case 5:
				mask = 63;
				break;
			default:
				mask = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
