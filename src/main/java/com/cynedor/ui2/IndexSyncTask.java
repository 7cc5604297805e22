/*
 * Copies a TaskEvent's progress into the owner's status area, then moves the owner's list
 * selection to the row just before the event's start offset. run boxes the start and end offsets
 * into a reused two-slot array. It then shows a cancelled label, the event's own message or a
 * label formatted with the offsets, and selects, scrolls to and repaints the target row. None of
 * this happens while the status component is null. The two labels come from a table built once by
 * the static initializer.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.ui.TaskEvent;

class IndexSyncTask implements Runnable {
	final ResultsPanel2 owner;
	final TaskEvent pageInfo;
	/**
	 * Reused on every run; holds the boxed start and end offsets passed as format arguments with
	 * labels[1]. The constructor allocates its two slots.
	 */
	Object[] args;
	IndexSyncTask(ResultsPanel2 owner, TaskEvent pageInfo) {
		super();
		this.owner = owner;
		this.pageInfo = pageInfo;
args = new Object[2];
	}

	/** @see Runnable#run() */
	@Override
   public void run() {
		String[] flags = AppContext.n();
		if(owner.detail.status != null) {
			// Refilled on each run so the formatted label always shows the current event's
			// offsets.
			args[0] = new Integer(pageInfo.getStartOffset());
			args[1] = new Integer(pageInfo.getEndOffset());
			text: {
				if(pageInfo.isCancelled()) {
					owner.detail.status.setLocalizedText(labels[0]);
					if(flags != null) break text;
				}
				String message = pageInfo.getMessage();
				// A non-blank event message takes priority as the status text; a blank or missing
				// one falls back to the label formatted with the offsets.
				if(!DateParser.isBlank(message)) {
					owner.detail.status.setLocalizedText(message);
					if(flags == null) owner.detail.status.setFormattedText(labels[1], args);
				} else {
					owner.detail.status.setFormattedText(labels[1], args);
				}
			}
		// select and show the row of the page start
		int target = pageInfo.getStartOffset()-1;
		owner.detail.status.setSelectedRow(target);
		// Changes the selection and scrolls only when the list is not already on the target row,
		// so a row that is already selected is not reselected or scrolled again.
		if(ResultsPanel2.getList(owner).getSelectedIndex()!= target) {
			ResultsPanel2.getList(owner).setSelectedIndex(target);
			ResultsPanel2.getList(owner).ensureIndexIsVisible(target);
		}

		// Repaints in every case, including when the selection was left unchanged.
		ResultsPanel2.getList(owner).repaint();
		}
   }
	
	private final static String[] labels;
	static {
		// decode the string table: chunks of the packed text, each prefixed by its length
		String[] table = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 18;
		int pos = -1;
		while(true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch(i % 7) {
					case 0: mask = 98; break;
					case 1: mask = 71; break;
					case 2: mask = 103; break;
					case 3: mask = 82; break;
					case 4: mask = 30; break;
					case 5: mask = 66; break;
					default: mask = 98; break;
				}
				// Each character is XORed with 81 combined with one of seven masks chosen by its
				// index modulo 7; for example, index 9 uses the case-2 mask.
				chars[i] = (char)(chars[i] ^ (81 ^ mask));
				i++;
			} while(i < chars.length);
			table[count++] = new String(chars).intern();
			// After a chunk, pos sits on the next length character; once pos reaches the end of
			// the packed text, the table is complete.
			if((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else {
				break;
			}
		}
		labels = table;
	}
}
