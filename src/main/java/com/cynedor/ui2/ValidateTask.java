/*
 * Checks in the background whether the path chosen in a file chooser holds a database with the
 * application's category suffix, then reports the outcome in a dialog. compute returns the check
 * as a boxed Boolean, and focus reads it back through getResult, picks an error or a warning
 * dialog, then refreshes the owner and clears its busy state.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;

/**
 * This class is responsible for validating Cynedor databases in the background.
 */
class ValidateTask extends ControlledWorker {
	final FileChooser request;
	final AppContext owner;
	private static final String[] messages;

	/**
	 * Hidden constructor.
	 *
	 * @param owner
	 * 	 the owner.
	 * @param request
	 * 	 the request.
	 */
	ValidateTask(AppContext owner, FileChooser request) {
		super();
		this.owner = owner;
		this.request = request;
	}

	/**
	 * Execute the database validation for the selected path.
	 */
	@Override
	public Object compute() {
		// The check combines the chosen path with the application category through
		// DatabaseManager.existsWithSuffix.
		boolean cynedorDir = DatabaseManager.existsWithSuffix(request.getSelectedPath(), AppContext.getCategory());
		return new Boolean(cynedorDir);
	}

	/**
	 * Display the validation results.
	 */
	@Override
	public void focus() {
		// focus expects getResult to hold the Boolean produced by compute.
		boolean cynedorDir = ((Boolean) getResult()).booleanValue();
		String[] names = AppContext.getNames();
		// A false result shows an error dialog; a true result shows a warning dialog.
		if (!cynedorDir) {
			Dialogs.showError(null, null, BaseFrame.settings.getString(messages[0]), BaseFrame.settings.getString(messages[3]));
		}
		else {
			Dialogs.showWarning(null, null, BaseFrame.settings.getString(messages[2]), BaseFrame.settings.getString(messages[1]));
			if (names == null) {
				Dialogs.showError(null, null, BaseFrame.settings.getString(messages[0]), BaseFrame.settings.getString(messages[3]));
			}
		}
		// The refresh and busy reset run on both branches, so the owner leaves the busy state
		// whatever the outcome.
		owner.refresh();
		owner.setBusy(false);
	}

	static {
		// Decodes the message table: two packed blocks, each entry prefixed by its length.
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Gives the first entry's length; later lengths are read from the packed text, and the
		// second block starts at length 16 with key 70.
		int partLength = 17;
		int offset = -1;
		int key = 74;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] cs = packed.substring(offset, offset + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 47;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 119;
						break;
				}
				// Each char is XORed with key ^ mask, where the mask cycles every seven positions.
				cs[j] = (char) (cs[j] ^ (key ^ mask));
				j++;
			} while (j < cs.length);
			decoded[count++] = new String(cs).intern();
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 16;
			offset = -1;
			key = 70;
			lastBlock = true;
		}
		messages = decoded;
	}

}
