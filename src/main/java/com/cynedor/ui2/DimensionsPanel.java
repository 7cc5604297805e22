/*
 * Builds a titled form page with two stacked reorderable list panels. When the page is completed,
 * it copies each list's raw items into the shared settings under separate keys. The static table s
 * supplies every label and key, and it is filled when the class loads, before any constructor
 * runs.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.ReorderableListPanel;
import com.cynedor.ui.TitledFormPanel;

public class DimensionsPanel extends TitledFormPanel {
	private ReorderableListPanel widthField;
	private ReorderableListPanel heightField;

	public DimensionsPanel() {
		super(s[3], s[2]);
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		widthField = new ReorderableListPanel(s[9], s[8]);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 5, 10);
		layout.setConstraints(widthField, constraints);
		panel.add(widthField);
		heightField = new ReorderableListPanel(s[7], s[6]);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 5, 10);
		layout.setConstraints(heightField, constraints);
		panel.add(heightField);
		LocalizedLabel label = new LocalizedLabel();
		// The empty label in row 2 is the only cell with vertical weight, so it takes up spare
		// height and keeps both lists at the top. It reuses the same constraints object, which is
		// why each field is set again.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0D;
		constraints.weighty = 0.1D;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		add(panel, s[1]);
	}

	@Override
	public String getValue2() {
		return s[5];
	}

	@Override
	public boolean isComplete() {
		// If the page is not ready, nothing is written and the earlier settings stay as they are.
		if (!isReady()) {
			return false;
		}
		settings.setValue(s[4],
				widthField.getRawItems());
		settings.setValue(s[0],
				heightField.getRawItems());
		return true;
	}

	private static final String[] s;

	static {
		// Decodes the string table: each chunk is XOR-decoded, and every
		// following chunk is prefixed by its length character.
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 14;
		int pos = -1;
		int seed = 103;
		boolean lastPart = false;
		while (true) {
			pos++;
			// The pre-increment moves pos from -1 to 0 for the first chunk, and past the length
			// character in front of each later chunk.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 111;
					break;
				case 4:
					key = 79;
					break;
				case 5:
					key = 100;
					break;
				default:
					key = 76;
					break;
				}
				// The mask is seed XOR a key picked by index % 7, so the keys repeat every seven
				// characters. For example, index 9 picks key 120, giving mask 103 ^ 120 = 31 in
				// the first part.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// At the end of the current data the loop switches once to a second part with its own
			// length and seed. At the end of that part it stops.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!lastPart) {
				data = "";
				dataLength = "".length();
				chunkLength = 11;
				pos = -1;
				seed = 1;
				lastPart = true;
			} else {
				break;
			}
		}
		s = decoded;
	}
}
