/*
 * Turns a Swing action command into an operation on the AppContext window. The command text is
 * looked up in the shared settings under a prefix from the decoded label table. The resulting
 * action name selects a HelpManager dialog, addEntry, a list refresh, editEntry, deleteEntry,
 * search or the generic handleCommand. The action disables itself while it runs and re-enables on
 * each normal exit and after a caught exception.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {

	/**
	 * The window whose views, focus and entry operations every branch reads or calls; it is set
	 * once in the constructor.
	 */
	final AppContext window;

	CommandAction (AppContext window) {
		this.window = window;
	}

	@Override public void actionPerformed (ActionEvent event) {
		this.setEnabled(false);
		try {
			final String command = event.getActionCommand();
			// The settings key is a label prefix joined to the command, so each command needs its
			// own entry; a blank result means no mapping, and the action just re-enables.
			final String action = BaseFrame.settings.getString(labels[7] + command);
			if (DateParser.isBlank(action)) {
				this.setEnabled(true);
				return;
			}
			// When the window lacks focus, the command beeps instead of running, and nothing else
			// happens.
			if (!window.isFocused()) {
				java.awt.Toolkit.getDefaultToolkit().beep();
				this.setEnabled(true);
				return;
			}
			if (action.equals(labels[1])) {
				// The help topic depends on which view is currently shown.
				if (window.getContentPane().isAncestorOf(window.listView)) HelpManager.runDialogTaskWithText(window.getHelpParent(), labels[5]);
				else if (window.getContentPane().isAncestorOf(window.detailView)) HelpManager.runDialogTaskWithText(window.getHelpParent(), labels[0]);
				else HelpManager.runDialogTaskWithText(window.getHelpParent(), labels[6]);
			} else if (action.equals(labels[2])) window.addEntry();
			else if (action.equals(labels[9])) {
				// The refresh applies only while the list view is inside the content pane; in any
				// other view the command does nothing.
				if (window.getContentPane().isAncestorOf(window.listView)) {
					window.listView.getTable().refresh();
				} 
			} else if (action.equals(labels[8])) {
				window.editEntry(); 
			} else if (action.equals(labels[4])) {
				window.deleteEntry();
			} else if (action.equals(labels[3])) {
				// The cast to String picks the String overload of search for the null argument.
				window.search((String) null);
			} else  {
				// Any action name not matched above goes unchanged to the window's generic
				// handler.
				window.handleCommand(action);
			} 
		} catch (final Exception ex) {
			// The exception is printed rather than propagated, so the enable flag below is still
			// restored.
			ex.printStackTrace();
		}
		this.setEnabled(true);
	}

	/**
	 * Filled once by the static block at class load; its ten entries serve as the settings key
	 * prefix, the action names and the help topics used above.
	 */
	private static final String[] labels;

	// Decodes the string table.
	static {
		String[] decoded = new String[10];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		strings:
		while (true) {
			// Each character is XOR-ed with key ^ mask, and the mask cycles through seven
			// constants by character position.
			int key = 29;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int k = 0;
				do {
					int mask;
					switch (k % 7) {
						case 0:
							mask = 61;
							break;
						case 1:
							mask = 117;
							break;
						case 2:
							mask = 77;
							break;
						case 3:
							mask = 59;
							break;
						case 4:
							mask = 1;
							break;
						case 5:
							mask = 70;
							break;
						default:
							mask = 124;
							break;
					}
					chars[k] = (char) (chars[k] ^ (key ^ mask));
					k++;
				} while (k < chars.length);
				String value = new String(chars).intern();
				// Stage -1 decodes chunks of the first encoded string and then switches to a
				// second string with a new key and chunk length; stage 0 decodes that string and
				// publishes the array.
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < encodedLength) {
							// The character after each chunk gives the length of the next chunk.
							chunkLength = encoded.charAt(pos);
							break;
						}
						labels = decoded;
						break strings;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(pos);
							continue strings;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u0010';
						pos = -1;
						break;
				}
				key = 87;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
}
