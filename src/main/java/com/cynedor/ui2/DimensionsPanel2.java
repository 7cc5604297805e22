package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

@SuppressWarnings({ "serial", "boxing" })
public class DimensionsPanel2 extends TitledFormPanel implements ActionListener, ItemListener {
	private ChangeTrackingCheckBox widthEnabledBox;
	private FocusAwareSpinner widthSpinner;
	private FocusAwareSpinner heightSpinner;
	private Dimension currentSize;
	protected LocalizedButton defaultSizeButton;
	private ChangeTrackingCheckBox maxEnabledBox;
	private FocusAwareSpinner maxWidthSpinner;
	private FocusAwareSpinner maxHeightSpinner;
	private Dimension maxSize;
	protected LocalizedButton restoreMaxButton;
	private static final String[] strings;

	public DimensionsPanel2() {
		super(strings[15], strings[12]);

		// a panel holding the two size sections
		JPanel dimensionsPanel = new JPanel();
		GridBagLayout dimensionsLayout = new GridBagLayout();
		GridBagConstraints dimensionsConstraints = new GridBagConstraints();
		dimensionsPanel.setLayout(dimensionsLayout);
		currentSize = settings.getDimension(strings[6]);
		int row = 0;
		int col = 0;
		TitledPanel panel = new TitledPanel(dimensionsLayout, strings[8]);
		widthEnabledBox = new ChangeTrackingCheckBox(strings[23], strings[10]);
		widthEnabledBox.addItemListener(this);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(10, 10, 0, 10);
		dimensionsLayout.setConstraints(widthEnabledBox, dimensionsConstraints);
		panel.add(widthEnabledBox);
		row++;
		int col2 = 0;
		LocalizedLabel okLabel = new LocalizedLabel(strings[17]);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.VERTICAL;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 30, 10, 0);
		dimensionsLayout.setConstraints(okLabel, dimensionsConstraints);
		panel.add(okLabel);
		col2++;
		widthSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 750, 1));
		widthSpinner.setColumns2(Colors.spinnerColumns());
		widthSpinner.setValue(currentSize.width);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 2, 10, 2);
		dimensionsLayout.setConstraints(widthSpinner, dimensionsConstraints);
		panel.add(widthSpinner);
		col2++;
		LocalizedLabel heightLabel = new LocalizedLabel(strings[14]);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.VERTICAL;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 30, 10, 0);
		dimensionsLayout.setConstraints(heightLabel, dimensionsConstraints);
		panel.add(heightLabel);
		col2++;
		heightSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 750, 1));
		heightSpinner.setColumns2(Colors.spinnerColumns());
		heightSpinner.setValue(currentSize.height);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 2, 10, 2);
		dimensionsLayout.setConstraints(heightSpinner, dimensionsConstraints);
		panel.add(heightSpinner);
		col2++;
		defaultSizeButton = new LocalizedButton(strings[21]);
		defaultSizeButton.setDefaultCapable(false);
		defaultSizeButton.addActionListener(this);
		dimensionsConstraints.anchor = GridBagConstraints.EAST;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 0, 0, 15);
		dimensionsLayout.setConstraints(defaultSizeButton, dimensionsConstraints);
		panel.add(defaultSizeButton);
		okLabel = new LocalizedLabel();
		col2++;
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.HORIZONTAL;
		dimensionsConstraints.weightx = .1;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 0, 0, 0);
		dimensionsLayout.setConstraints(okLabel, dimensionsConstraints);
		panel.add(okLabel);

		// set up max
		maxSize = settings.getDimension(strings[18]);
		row = 0;
		col = 0;
		TitledPanel maxSizePanel = new TitledPanel(dimensionsLayout, strings[22]);
		maxEnabledBox = new ChangeTrackingCheckBox(strings[3], strings[16]);
		maxEnabledBox.addItemListener(this);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(10, 10, 0, 10);
		dimensionsLayout.setConstraints(maxEnabledBox, dimensionsConstraints);
		maxSizePanel.add(maxEnabledBox);
		row++;
		col2 = 0;
		okLabel = new LocalizedLabel(strings[13]);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.VERTICAL;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 30, 10, 0);
		dimensionsLayout.setConstraints(okLabel, dimensionsConstraints);
		maxSizePanel.add(okLabel);
		col2++;
		maxWidthSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
		maxWidthSpinner.setColumns2(Colors.spinnerColumns());
		maxWidthSpinner.setValue(maxSize.width);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 2, 10, 2);
		dimensionsLayout.setConstraints(maxWidthSpinner, dimensionsConstraints);
		maxSizePanel.add(maxWidthSpinner);
		col2++;
		okLabel = new LocalizedLabel(strings[19]);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.VERTICAL;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 30, 10, 0);
		dimensionsLayout.setConstraints(okLabel, dimensionsConstraints);
		maxSizePanel.add(okLabel);
		col2++;
		maxHeightSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
		maxHeightSpinner.setColumns2(Colors.spinnerColumns());
		maxHeightSpinner.setValue(maxSize.height);
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 2, 10, 2);
		dimensionsLayout.setConstraints(maxHeightSpinner, dimensionsConstraints);
		maxSizePanel.add(maxHeightSpinner);
		col2++;
		restoreMaxButton = new LocalizedButton(strings[9]);
		restoreMaxButton.setDefaultCapable(false);
		restoreMaxButton.addActionListener(this);
		dimensionsConstraints.anchor = GridBagConstraints.EAST;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.NONE;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 0, 0, 15);
		dimensionsLayout.setConstraints(restoreMaxButton, dimensionsConstraints);
		maxSizePanel.add(restoreMaxButton);
		okLabel = new LocalizedLabel();
		col2++;
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col2;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.HORIZONTAL;
		dimensionsConstraints.weightx = .1;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(0, 0, 0, 0);
		dimensionsLayout.setConstraints(okLabel, dimensionsConstraints);
		maxSizePanel.add(okLabel);

		// put it all together
		row = 0;
		col = 0;
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.HORIZONTAL;
		dimensionsConstraints.weightx = .1;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(10, 10, 10, 10);
		dimensionsLayout.setConstraints(panel, dimensionsConstraints);
		dimensionsPanel.add(panel);
		row++;
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = GridBagConstraints.REMAINDER;
		dimensionsConstraints.gridheight = 1;
		dimensionsConstraints.fill = GridBagConstraints.HORIZONTAL;
		dimensionsConstraints.weightx = .1;
		dimensionsConstraints.weighty = 0.0;
		dimensionsConstraints.insets = new Insets(10, 10, 10, 10);
		dimensionsLayout.setConstraints(maxSizePanel, dimensionsConstraints);
		dimensionsPanel.add(maxSizePanel);

		okLabel = new LocalizedLabel();
		row++;
		col = 0;
		dimensionsConstraints.anchor = GridBagConstraints.NORTHWEST;
		dimensionsConstraints.gridx = col;
		dimensionsConstraints.gridy = row;
		dimensionsConstraints.gridwidth = 1;
		dimensionsConstraints.gridheight = GridBagConstraints.REMAINDER;
		dimensionsConstraints.fill = GridBagConstraints.VERTICAL;
		dimensionsConstraints.weightx = 0.0;
		dimensionsConstraints.weighty = .1;
		dimensionsConstraints.insets = new Insets(0, 0, 0, 0);
		dimensionsLayout.setConstraints(okLabel, dimensionsConstraints);
		dimensionsPanel.add(okLabel);

		// enable/disable as necessary
		add(dimensionsPanel, strings[0]);
		if (!widthEnabledBox.isSelected()) {
			widthSpinner.setEnabled(false);
			heightSpinner.setEnabled(false);
		}
		if (!maxEnabledBox.isSelected()) {
			maxWidthSpinner.setEnabled(false);
			maxHeightSpinner.setEnabled(false);
		}
	}

	@Override
	public String getValue2() {
		return strings[7];
	}

	@Override
	public boolean isComplete() {
		if (!isReady())
			return false;

		// set settings values
		settings.putBoolean(strings[5], widthEnabledBox.isSelected());
		currentSize.width = ((Integer) widthSpinner.getValue()).intValue();
		currentSize.height = ((Integer) heightSpinner.getValue()).intValue();
		settings.putDimension(strings[20], currentSize);

		settings.putBoolean(strings[11], maxEnabledBox.isSelected());
		maxSize.width = ((Integer) maxWidthSpinner.getValue()).intValue();
		maxSize.height = ((Integer) maxHeightSpinner.getValue()).intValue();
		settings.putDimension(strings[1], maxSize);

		return true;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		String[] names = AppContext.getNames();
		Component source = (Component) e.getSource();
		if (source == widthEnabledBox) {
			if (widthEnabledBox.isSelected()) {
				widthSpinner.setEnabled(true);
				heightSpinner.setEnabled(true);
				if (names == null) {
					widthSpinner.setEnabled(false);
					heightSpinner.setEnabled(false);
				}
			} else {
				widthSpinner.setEnabled(false);
				heightSpinner.setEnabled(false);
			}
		}
		if (source == maxEnabledBox) {
			if (maxEnabledBox.isSelected()) {
				maxWidthSpinner.setEnabled(true);
				maxHeightSpinner.setEnabled(true);
				if (names != null)
					return;
			}
			maxWidthSpinner.setEnabled(false);
			maxHeightSpinner.setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String[] names = AppContext.getNames();
		Component source = (Component) e.getSource();
		if (source == defaultSizeButton) {
			currentSize = settings.getDimension(strings[4]);
			widthSpinner.setValue(currentSize.width);
			heightSpinner.setValue(currentSize.height);
			widthSpinner.requestFocus();
			if (names != null)
				return;
		}
		if (source == restoreMaxButton) {
			maxSize = settings.getDimension(strings[2]);
			maxWidthSpinner.setValue(maxSize.width);
			maxHeightSpinner.setValue(maxSize.height);
			maxWidthSpinner.requestFocus();
		}
	}

	// decodes the string table
	static {
		String[] result = new String[24];
		int index = 0;
		String source = "";
		int sourceLength = "".length();
		char shift = '\u0006';
		int pos = -1;
		outer: while (true) {
			int seed = 105;
			pos++;
			String chunk = source.substring(pos, pos + shift);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chunkChars = chunk.toCharArray();
				int chunkLength = chunkChars.length;
				int j = 0;
				int remaining = chunkLength;
				char[] chunkChars1 = chunkChars;
				int seed2 = seed;
				int more;
				if (chunkLength <= 1) {
					more = 0;
				} else {
					more = 1;
				}
				while (true) {
					if (more != 0) {
						int remainingCopy = remaining;
						char[] charsCopy = chunkChars1;
						int seedCopy = seed2;
						remaining = remainingCopy;
						if (remainingCopy <= j) {
							String decoded = new String(chunkChars1).intern();
							int pos2 = remaining;
							switch (currentMode) {
							case 0:
								result[index++] = decoded;
								if ((pos += shift) < sourceLength) {
									shift = source.charAt(pos);
									break;
								}
								strings = result;
								break outer;
							default:
								result[index++] = decoded;
								if ((pos += shift) < sourceLength) {
									shift = source.charAt(pos);
									continue outer;
								}
								source = "";
								sourceLength = "".length();
								shift = '\u0011';
								pos = -1;
								break;
							}
							seed = 22;
							pos++;
							chunk = source.substring(pos, pos + shift);
							mode = 0;
							break;
						}
						more = 0;
						continue;
					}
					int remaining2 = seed2;
					char[] chars2 = chunkChars1;
					int index2 = j;
					while (true) {
						char[] chars3 = chars2;
						int pos3 = index2;
						int key = remaining2;
						char ch = chars2[index2];
						int mask;
						switch (j % 7) {
						case 0:
							mask = 110;
							break;
						case 1:
							mask = 23;
							break;
						case 2:
							mask = 94;
							break;
						case 3:
							mask = 1;
							break;
						case 4:
							mask = 105;
							break;
						case 5:
							mask = 46;
							break;
						default:
							mask = 38;
							break;
						}
						chars3[pos3] = (char) (ch ^ (key ^ mask));
						j++;
						if (seed2 != 0) {
							more = 1;
							break;
						}
						remaining2 = seed2;
						chars2 = chunkChars1;
						index2 = seed2;
					}
				}
			}
		}
	}
}
