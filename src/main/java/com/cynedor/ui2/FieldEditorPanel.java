package com.cynedor.ui2;

import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.ItemComboBox;
import com.cynedor.core.DateParser;
import com.cynedor.core.DateValue;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.DateSpinnerModel;
import com.cynedor.ui.DoubleSpinnerModel;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MarkableList;
import com.cynedor.ui.TextArea;
import com.cynedor.ui.TitledFormPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldEditorPanel extends TitledFormPanel implements ActionListener, ListSelectionListener {

	private CellValues owner;
	private MediaObject media;
	private MarkableList itemList;
	private JPanel editorHolder;
	private GridBagLayout holderLayout;
	private GridBagConstraints holderConstraints;
	private JComponent currentEditor;
	private LocalizedLabel placeholder;
	private int selectedRow;
	private ChangeTrackingCheckBox emptyCheck;
	private ChangeTrackingCheckBox keyCheck;
	protected LocalizedButton resetButton;
	@Override
	public String getValue2() { return strings[14]; }

	private static final String[] strings;

	public FieldEditorPanel(CellValues owner, MediaObject media) {
		super(strings[10], strings[25]);
		this.owner = owner;
		this.media = media;
		JPanel contentPanel = new JPanel();
		int row = 0, col = 0;
		GridBagLayout rootLayout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		contentPanel.setLayout(rootLayout);
		c.anchor=GridBagConstraints.NORTHWEST;
		LocalizedLabel label;
		label = new LocalizedLabel(strings[27]);
		c.gridx = col++; c.gridy = row; c.gridwidth=1; c.gridheight=1;
		c.fill=GridBagConstraints.VERTICAL; c.weightx=0; c.weighty=0;
		c.insets=new Insets(10, 0, 0, 10);
		rootLayout.setConstraints(label, c);
		contentPanel.add(label);
		// add item list
		Vector list = new Vector();
		int i;
		String key;
		String[] sa = media.getColumns();
		String[] sa2 = new String[sa.length];
		for (i = 0; i < sa.length; i++) {
			key = sa[i];
			String name = settings.getString(strings[15] + key);
			String value = settings.getValue(strings[8] + key, "");
			String flag = "" + !settings.getBoolean(strings[22] + key, false);
			if (key.equals(strings[24])) flag = strings[5];
			sa2[i] = name + "" + key + "" + value + "" + flag;
		}
		Arrays.sort(sa2, new KeyComparator(this));
		for (i = 0; i < sa2.length; i++) list.addElement(sa2[i]);
		itemList = new MarkableList(null, list, false);
		itemList.setVisibleRowCount(5);
		itemList.addSelectionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col++;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0.1;
		c.insets = new Insets(10, 0, 0, 10);
		rootLayout.setConstraints(itemList, c);
		contentPanel.add(itemList);
		// add space fill
		label = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .1;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 0);
		rootLayout.setConstraints(label, c);
		contentPanel.add(label);
		row++;
		col = 0;
		// add value label
		label = new LocalizedLabel(strings[6]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col++;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 0, 0, 10);
		rootLayout.setConstraints(label, c);
		contentPanel.add(label);
		// add value holder
		placeholder = new LocalizedLabel(strings[11]);
		holderLayout = new GridBagLayout();
		holderConstraints = new GridBagConstraints();
		editorHolder = new JPanel(holderLayout);
		holderConstraints.anchor = GridBagConstraints.NORTHWEST;
		holderConstraints.gridx = 0;
		holderConstraints.gridy = 0;
		holderConstraints.gridwidth = 1;
		holderConstraints.gridheight = 1;
		holderConstraints.fill = GridBagConstraints.HORIZONTAL;
		holderConstraints.weightx = 0.1;
		holderConstraints.weighty = 0;
		holderConstraints.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col++;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 0, 0, 10);
		rootLayout.setConstraints(editorHolder, c);
		contentPanel.add(editorHolder);
		row++;
		col = 0;
		// add first check box
		emptyCheck = new ChangeTrackingCheckBox(strings[13], strings[21]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(20, 0, 0, 10);
		rootLayout.setConstraints(emptyCheck, c);
		contentPanel.add(emptyCheck);
		row++;
		// add second check box, shown only for database type 2
		keyCheck = new ChangeTrackingCheckBox(strings[4], strings[2]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 0, 0, 10);
		rootLayout.setConstraints(keyCheck, c);
		if (AppContext.getDatabaseType() == 2) contentPanel.add(keyCheck);
		row++;
		col = 0;
		// add reset button
		resetButton = new LocalizedButton(strings[20]);
		resetButton.setDefaultCapable(false);
		resetButton.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHEAST;
		c.gridy = row++;
		c.gridx = col;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10, 0, 20, 15);
		rootLayout.setConstraints(resetButton, c);
		contentPanel.add(resetButton);
		label = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = .1;
		c.insets = new Insets(10, 0, 0, 10);
		rootLayout.setConstraints(label, c);
		add(contentPanel, strings[9]);
		// defaults
		selectedRow = -1;
		itemList.setSelectedIndex(0);
	}

	@Override
	public boolean isComplete() {
		if (!isReady()) return false;
		commitEdit();
		Vector list = itemList.getItems();
		for (int i = 0; i < list.size(); i++) {
			String item = (String) list.elementAt(i); 
			int j = item.indexOf("");
			item = item.substring(j + 1);
			j = item.indexOf("");
			String field = item.substring(0, j);
			item = item.substring(j + 1);
			j = item.indexOf("");
			String s = item.substring(0, j);
			item = item.substring(j + 1);
			String f = item;
			settings.setBoolean(strings[28] + field, f.equals(strings[16]));
			if (!DateParser.isBlank(s))
				settings.setValue(strings[18] + field, s);
			else
				settings.remove(strings[18] + field);
		}
		settings.setBoolean(strings[3], emptyCheck.isSelected());
		settings.setBoolean(strings[19], keyCheck.isSelected());
		return true;
	}

	public void reset() {
		int i;
		String key;
		Vector list = new Vector();
		String[] sa = media.getColumns();
		String[] sa2 = new String[sa.length];
		for (i = 0; i < sa.length; i++) {
			key = sa[i];
			String name = settings.getString(strings[12] + key);
			String value = settings.getProperty(strings[18] + key, "");
			String flag = (settings.getProperty(strings[28] + key, strings[17])
							.equals(strings[0])) ? strings[17] : strings[23];
			if (key.equals(strings[7])) flag = strings[26];
			sa2[i] = name + "" + key + "" + value + "" + flag;
		}
		Arrays.sort(sa2, new KeyComparator(this));
		for (i = 0; i < sa2.length; i++) list.addElement(sa2[i]);
		itemList.setItems(list);
		selectedRow = -1;
		itemList.setSelectedIndex(0);
		settings.setBoolean(strings[3], false);
		emptyCheck.setSelected(false);
		settings.setBoolean(strings[19], false);
		keyCheck.setSelected(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ((Component) e.getSource() == resetButton) reset();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		JComponent component = (JComponent) e.getSource();
		if (component != itemList || e.getValueIsAdjusting()) return;
		commitEdit();
		String item, key;
		int j;
		selectedRow = itemList.getSelectedIndex();
		item = (String) itemList.getItems().elementAt(selectedRow);
		j = item.indexOf("");
		item = item.substring(j + 1);
		j = item.indexOf("");
		key = item.substring(0, j);
		item = item.substring(j + 1);
		j = item.indexOf("");
		String s = item.substring(0, j);
		LogConfig.rootLogger.debug(strings[1] + key);
		editorHolder.removeAll();
		if (DateParser.isBlank(key)) {
			// create placeholder without any component
			holderLayout.setConstraints(placeholder, holderConstraints);
			editorHolder.add(placeholder);
			validate();
			return;
		}
		currentEditor = (JComponent) media.getColumnComponent(key);
		if (currentEditor == null) {
			// create placeholder without any component
			holderLayout.setConstraints(placeholder, holderConstraints);
			editorHolder.add(placeholder);
			validate();
			return;
		}
		if (DateParser.isBlank(s)) {
			// set component with default value
			if (currentEditor instanceof EditMenuField)
				((EditMenuField) currentEditor).setText("");
			else if (currentEditor instanceof TextArea)
				((TextArea) currentEditor).setText("");
			else if (currentEditor instanceof ChangeTrackingCheckBox)
				((ChangeTrackingCheckBox) currentEditor).setSelected(false);
			else if (currentEditor instanceof FocusAwareSpinner) {
				SpinnerModel model = ((FocusAwareSpinner) currentEditor).getModel();
				if (model instanceof SpinnerNumberModel)
					((FocusAwareSpinner) currentEditor).setValue(new Integer(0));
				else if (model instanceof DoubleSpinnerModel)
					((FocusAwareSpinner) currentEditor).setValue(new Double(0));
				else if (model instanceof DateSpinnerModel)
					((FocusAwareSpinner) currentEditor).setValue(new DateValue(strings[29]));
			} else if (currentEditor instanceof DatePickerField)
				((DatePickerField) currentEditor).setDateValue(null);
			else if (currentEditor instanceof EditableItemComboBox)
				((EditableItemComboBox) currentEditor).setSelectedIndex(-1);
			else if (currentEditor instanceof ItemComboBox)
				((ItemComboBox) currentEditor).setSelectedIndex(-1);
		} else {
			// set component with value
			try {
				if (currentEditor instanceof EditMenuField)
					((EditMenuField) currentEditor).setText(s);
				else if (currentEditor instanceof TextArea)
					((TextArea) currentEditor).setText(s);
				else if (currentEditor instanceof ChangeTrackingCheckBox)
					((ChangeTrackingCheckBox) currentEditor).setSelected(s
							.equalsIgnoreCase(strings[23]));
				else if (currentEditor instanceof FocusAwareSpinner) {
					SpinnerModel model = ((FocusAwareSpinner) currentEditor).getModel();
					if (model instanceof SpinnerNumberModel)
						((FocusAwareSpinner) currentEditor).setValue(new Integer(s));
					else if (model instanceof DoubleSpinnerModel)
						((FocusAwareSpinner) currentEditor).setValue(new Double(s));
					else if (model instanceof DateSpinnerModel)
						((FocusAwareSpinner) currentEditor).setValue(new DateValue(s));
				} else if (currentEditor instanceof DatePickerField)
					((DatePickerField) currentEditor).setDateValue(DateParser
							.parseDate(s));
				else if (currentEditor instanceof EditableItemComboBox)
					((EditableItemComboBox) currentEditor).selectByName(s);
				else if (currentEditor instanceof ItemComboBox)
					((ItemComboBox) currentEditor).selectByName(s);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		holderLayout.setConstraints(currentEditor, holderConstraints);
		editorHolder.add(currentEditor);
		validate();
	}

	private void commitEdit() {
		if (selectedRow == -1) return;
		if (currentEditor == null) return;
		String s = null;
		if (currentEditor instanceof EditMenuField)
			s = ((EditMenuField) currentEditor).getText();
		else if (currentEditor instanceof TextArea)
			s = ((TextArea) currentEditor).getText();
		else if (currentEditor instanceof ChangeTrackingCheckBox)
			s = "" + ((ChangeTrackingCheckBox) currentEditor).isSelected();
		else if (currentEditor instanceof FocusAwareSpinner)
			s = "" + ((FocusAwareSpinner) currentEditor).getValue();
		else if (currentEditor instanceof DatePickerField) {
			Date d = ((DatePickerField) currentEditor).getDateValue();
			if (d != null)
				s = DateFormat.getDateInstance(DateFormat.SHORT).format(d);
		} else if (currentEditor instanceof EditableItemComboBox)
			s = ((EditableItemComboBox) currentEditor).getEditorField().getText();
		else if (currentEditor instanceof ItemComboBox) {
			Object o = ((ItemComboBox) currentEditor).getSelectedItem();
			if (o != null) s = o.toString();
		}
		Vector list = itemList.getItems();
		String item = (String) list.elementAt(selectedRow);
		String media, field, f;
		int j;
		j = item.indexOf("");
		media = item.substring(0, j);
		item = item.substring(j + 1);
		j = item.indexOf("");
		field = item.substring(0, j);
		item = item.substring(j + 1);
		j = item.indexOf("");
		f = item.substring(j + 1);
		if (DateParser.isBlank(s)) s = "";
		list.setElementAt(media + "" + field + "" + s + "" + f, selectedRow);
	}

	// ---------------------------------------------------------------------------------------------
	// static initialization
	// ---------------------------------------------------------------------------------------------

	// decode the packed string table: two packed blocks, each entry XOR-ed with a block key
	static {
		String[] decoded = new String[30];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = '\u0004';
		int pos = -1;
		int key = 50;
		boolean secondBlock = false;
		while (true) {
			pos++;
			String part = packed.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 8;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 118;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) break;
			packed = "";
			packedLength = "".length();
			partLength = '\r';
			pos = -1;
			key = 72;
			secondBlock = true;
		}
		strings = decoded;
	}
}
