package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.RowTableModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

// a table model for dual-icon cells
class IconTableModel extends RowTableModel {

	private Settings resources;
	private ImageIcon leftIcon;
	private ImageIcon rightIcon;
	private RowTableModel rowSource;
	final JPanel owner;

	// constructor
	public IconTableModel(JPanel owner, RowTableModel rowSource) {
		super();
		this.owner = owner;
		this.rowSource = rowSource;
		loadIcons(); // initialize resources
	}

	// load our icons
	private void loadIcons() {
		resources = Settings.getInstance();
		rightIcon = resources.getIcon(strings[0]);
		leftIcon = resources.getIcon(strings[1]);
	}

	// return the number of columns in the table
	@Override
	public int getColumnCount() {
		return 2;
	}

	// return the name of the indexed column
	@Override
	public String getColumnName(int column) {
		return " ";
	}

	// return the default column width
	@Override
	public int getColumnWidth(int column) {
		return -1;
	}

	// return the number of rows in the table
	@Override
	public int getRowCount() {
		return rowSource.getRowCount();
	}

	// return the value of the indexed cell
	@Override
	public Object getValueAt(int row, int column) {
		switch (column) {
		case 0:
			return leftIcon;
		case 1:
			return rightIcon;
		default:
			return null;
		}
	}

	// return the extended name of the indexed column
	@Override
	public String getColumnName2(int column) {
		if (!resources.getBoolean(strings[3], true))
			return null;
		switch (column) { // return the column name
		case 0:
			return resources.getString(strings[2]);
		case 1:
			return resources.getString(strings[4]);
		default:
			return null;
		}
	}

private static final String[] strings;
static {
	String[] decoded = new String[5];
	int count = 0;
	String data = "";
	int dataLength = data.length();
	char chunkLength = '\f';
	int pos = -1;
	int key = 49;
	boolean lastPart = false;
	while (true) {
		pos++;
		char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 75;
				break;
			case 1:
				mask = 117;
				break;
			case 2:
				mask = 122;
				break;
			case 3:
				mask = 15;
				break;
			case 4:
				mask = 26;
				break;
			case 5:
				mask = 41;
				break;
			default:
				mask = 81;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		decoded[count++] = new String(chars).intern();
		if ((pos += chunkLength) < dataLength) {
			chunkLength = data.charAt(pos);
			continue;
		}
		if (lastPart)
			break;
		// switch to the second encoded block
		data = "";
		dataLength = data.length();
		chunkLength = '\r';
		pos = -1;
		key = 55;
		lastPart = true;
	}
	strings = decoded;
}
} // end of class IconTableModel
