/*
 * Shows a two-column key/value table inside a titled form panel, where values are edited through a
 * combo box whose choices come from a settings list. isReady commits any cell edit still in
 * progress, and isComplete calls it first and then writes every row into settings under a prefixed
 * key. Labels, settings keys and layout names all come from a static string table built when the
 * class loads.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.cynedor.core.Settings;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui.TitledFormPanel;

@SuppressWarnings("serial")
public class OptionsTablePanel extends TitledFormPanel {
	/**
	 * Filled once by the static initializer; each index used below is a fixed position in that
	 * table, so reordering entries changes labels and settings keys together.
	 */
	private static final String[] strings;
	private ReaderTable table;
	private KeyValueTableModel model;

	public OptionsTablePanel() {
		super(strings[1], strings[2]);
		
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		int row = 0;

		// add fields
		JPanel p2 = new JPanel(new BorderLayout());
		// note - first column is the key, second column is the value, which
		// is edited with a ComboBox
		model = new KeyValueTableModel(this);
		table = new ReaderTable(model);
		table.setSelectionBackground(Colors.selectionBackground);
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Keys get a 75-pixel preferred width; AUTO_RESIZE_LAST_COLUMN hands any spare width to
		// the value column.
		table.getColumnModel().getColumn(0).setPreferredWidth(75);
		// The combo's choice list is fetched from settings once, when the panel is built.
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new ComboBox2(Settings.getInstance().getList(strings[3]))));
		JScrollPane scroll = new JScrollPane(table);
		// strings[6] is passed as a BorderLayout constraint, so it must be one of BorderLayout's
		// position names or add throws IllegalArgumentException.
		p2.add(scroll, strings[6]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(25, 10, 10, 10);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		// Non-zero weights with fill BOTH let the table grow with the panel.
		c.weighty = 0.1;
		layout.setConstraints(p2, c);
		panel.add(p2);

		add(panel, strings[5]);
	}

	@Override
	public String getValue2() {
		return strings[0];
	}

	@Override
	public boolean isReady() {
		// An open editor holds a value the model does not have yet; stopCellEditing pushes it in,
		// and returns false if the editor refuses the value, which leaves the panel not ready.
		if (table.isEditing()) {
			if( !table.getCellEditor().stopCellEditing()) return false;
		}
		return true;
	}

	@Override
	public boolean isComplete() {
		// Committing first makes the loop read the edited value rather than the one from before
		// editing.
		if( !isReady()) return false;
		int r = model.getRowCount();
		for( int i=0; i < r; i++) {
			String k = (String)model.getValueAt(i,0);
			String v = (String)model.getValueAt(i,1);
			// Each row becomes a string setting keyed by prefix plus the row's key; if two rows
			// share a key, the later row overwrites the earlier one.
			settings.setString(strings[4]+k,v);
		}
		return true;
	}

	// Decodes the string table, which is stored in two encoded parts
	static {
		// Segments are cut from the encoded text in turn: after each segment, the next character
		// gives the next segment's length. When the first part runs out, the loop switches to the
		// second part with its own starting length and seed, and it stops when that part runs out.
		// The array holds exactly 7 entries.
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = 9;
		int seed = 14;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			// Starting at -1 makes the first segment begin at index 0; later, the increment skips
			// the length character.
			position++;
			decoded[count++] = decode(encoded.substring(position, position + segmentLength), seed);
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				lastPart = true;
				encoded = "";
				encodedLength = encoded.length();
				segmentLength = 6;
				seed = 40;
				position = -1;
			}
		}
		strings = decoded;
	}

	/**
	 * XORs each character with seed ^ key, where key cycles through seven values by index mod 7;
	 * XOR undoes itself, so the same function encodes. Interning lets equal results share one
	 * instance.
	 */
	private static String decode(String segment, int seed) {
		char[] chars = segment.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0: key = 19; break;
			case 1: key = 125; break;
			case 2: key = 39; break;
			case 3: key = 118; break;
			case 4: key = 11; break;
			case 5: key = 1; break;
			default: key = 10; break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
