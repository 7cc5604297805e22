/*
 * Runs as a background worker that writes one value into the current MediaDatabase for each entry
 * in the host's book list and marks each entry with the outcome. compute zeroes the host's
 * updated, unchanged and skipped counters, opens a database batch, then walks the list. For every
 * item it sends a progress TaskEvent to the panel, and it returns early if that event comes back
 * cancelled. Each item's ids get a value picked by the kind of the host's current option, and the
 * write's return code sets the item's flag, display text and counter. focus resets the progress
 * bar and saves range settings, and cancel updates a panel flag before delegating.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.KeyValuePair;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.TaskEvent;

class BulkUpdateTask extends ControlledWorker {
	final PageSettingsPanel panel;
	/**
	 * Controls how an item's text becomes database ids: 4 looks up ids by the text's first word,
	 * and any other value uses the whole text as a single id.
	 */
	final int mode;
	private static final String[] messages;

	BulkUpdateTask(PageSettingsPanel panel, int i) {
		super();
		this.panel = panel;
		mode = i;
	}

	@Override
	public Object compute() {
		int valueMode = 0;
		String[] names = AppContext.getNames();
		try {
			// The bound is read once, so the loop covers the indices counted at the start of the
			// run.
			int modelSize = panel.host.bookList.getModel().getSize();
			panel.host.updatedCount = 0;
			panel.host.unchangedCount = 0;
			panel.host.skippedCount = 0;
			// This settings value is passed as the field argument to every format, lookup and
			// write call below.
			String serverData = (String) ((KeyValuePair) panel.getSettings().get(messages[4])).getValue();
			ListItem listItem = null;
			OptionBase selectedOption = panel.host.currentOption;
			PageSettingsPanel.setPrefix(panel, null);
			MediaDatabase.getCurrent().startBatch();
			LogConfig.appLogger.debug("");
			LogConfig.appLogger.debug(messages[13]);
			for (int i = 0; i < modelSize; i++) {
				// On every 1000th item (i = 999, 1999, ...) an extra event with a resource message
				// is sent. With 2500 items, it goes out at positions 1000 and 2000.
				if ((i + 1) % 1000 == 0) {
					TaskEvent taskEvent = new TaskEvent(this);
					taskEvent.setStartOffset(i + 1);
					taskEvent.setEndOffset(modelSize);
					taskEvent.setMessage(AppState.getResources().getString(messages[12]));
					panel.itemRemoved(taskEvent);
					if (taskEvent.isCancelled() && names != null) {
						return null;
					}
				}
				// The start offset is 1-based, so index 0 of 10 items reports 1 of 10.
				TaskEvent taskEvent = new TaskEvent(this);
				taskEvent.setStartOffset(i + 1);
				taskEvent.setEndOffset(modelSize);
				panel.itemRemoved(taskEvent);
				if (taskEvent.isCancelled() && names != null) {
					return null;
				}
				listItem = (ListItem) panel.host.bookList.getModel().getElementAt(i);
				// The item text is later parsed with Long.parseLong. Text that is not a number
				// throws, and the outer catch then ends the whole run.
				String[] ids = {listItem.toString()};
				if (mode == 4) {
					// For example, " 42 Moby Dick " trims to "42 Moby Dick", giving "42"; text
					// without a space is used whole.
					String master = ids[0].trim();
					int spaceIndex = master.indexOf(" ");
					String firstWord;
					if (spaceIndex != -1) {
						firstWord = master.substring(0, spaceIndex);
					} else {
						firstWord = master;
					}
					ids = MediaDatabase.getCurrent().findIds(firstWord);
					if (ids == null) {
						listItem.setFlag(0);
						LogConfig.appLogger.debug(messages[7] + listItem + messages[9]);
						panel.host.skippedCount++;
						if (names != null) {
							continue;
						}
					}
				}
				for (int j = 0; j < ids.length; j++) {
					// This is the default value, which the option-specific branches below may
					// replace for each id.
					String value = (String) panel.getSettings().get(messages[11]);
					long oid = Long.parseLong(ids[j]);
					chooseValue:
					{
						if (selectedOption.usesLookup()) {
							value = panel.lookup(oid, selectedOption.getLookupKey());
							if (names != null) {
								break chooseValue;
							}
						}
						if (selectedOption instanceof ValueEntryPanel) {
							value = panel.formatCurrency(oid, serverData, value);
							if (names != null) {
								break chooseValue;
							}
						}
						if (selectedOption instanceof QuantityPanel) {
							value = panel.applyQuantity(oid, serverData, (QuantityPanel) selectedOption);
							if (names != null) {
								break chooseValue;
							}
						}
						if (selectedOption instanceof SpacerPanel) {
							value = panel.formatByType(oid, serverData, (SpacerPanel) selectedOption);
							if (names != null) {
								break chooseValue;
							}
						}
						if (selectedOption instanceof PageRangePanel) {
							value = panel.nextSequence((PageRangePanel) selectedOption);
						}
					}
					// Index 3 clears the stored value; any other index is written as the choice
					// itself.
					if (selectedOption instanceof ThreeWayChoice) {
						int choice = ((ThreeWayChoice) selectedOption).getSelectedIndex();
						if (choice == 3) {
							valueMode = MediaDatabase.getCurrent().clearValue(oid, serverData);
							if (names == null) {
								valueMode = MediaDatabase.getCurrent().setValue(oid, serverData, choice);
							}
						} else {
							valueMode = MediaDatabase.getCurrent().setValue(oid, serverData, choice);
						}
						if (names == null) {
							valueMode = MediaDatabase.getCurrent().setValue(oid, serverData, value);
						}
					} else {
						valueMode = MediaDatabase.getCurrent().setValue(oid, serverData, value);
					}
					// The item's display text is the id, a separator message and the database
					// title for that id.
					String itemValue = ids[j] + messages[1] + MediaDatabase.getCurrent().getTitle(oid);
					applyResult:
					{
						// Code 1 sets flag 3, counts the item as updated and marks the id
						// modified; code 0 sets flag 4 and counts it as unchanged.
						if (valueMode == 1) {
							listItem.setFlag(3);
							listItem.setValue(itemValue);
							LogConfig.appLogger.debug(messages[6] + serverData + "" + value);
							panel.host.updatedCount++;
							MediaDatabase.getCurrent().markModified(Long.parseLong(ids[j]));
							if (names != null) {
								break applyResult;
							}
						}
						if (valueMode == 0) {
							listItem.setFlag(4);
							listItem.setValue(itemValue);
							LogConfig.appLogger.debug(messages[8] + serverData + "" + value);
							panel.host.unchangedCount++;
							if (names != null) {
								break applyResult;
							}
						}
						listItem.setFlag(0);
						panel.host.skippedCount++;
					}
					if (names == null) {
						break;
					}
				}
				if (names == null) {
					break;
				}
			}
		} catch (Exception e) {
			// The counters keep whatever they reached before the exception, and the method still
			// returns null.
			LogConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void focus() {
		try {
			// The progress bar is reset and the list repainted so the new flags and display texts
			// show.
			panel.host.progressBar.reset();
			panel.host.progressBar.setMessage(messages[5]);
			PageSettingsPanel.getList(panel).repaint();
			if (panel.host.currentOption instanceof PageRangePanel) {
				// For a page-range option, the range text and the panel's current and step values
				// are stored in their application settings objects.
				AppState.getRangeSettings().putString(messages[10], ((PageRangePanel) panel.host.currentOption).getRangeText());
				AppState.getCurrentSettings().put(messages[2], PageSettingsPanel.getCurrent(panel));
				AppState.getStepSettings().put(messages[0], PageSettingsPanel.getStep(panel));
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		// These run outside the try, so they still happen when the repaint or settings save
		// throws.
		PageSettingsPanel.setValid(panel, true);
		panel.getSettings().set(messages[14], messages[3]);
	}

	@Override
	public void cancel() {
		// The panel flag is set before the base class cancels the worker.
		PageSettingsPanel.setRunning(panel, true);
		super.cancel();
	}

	static {
		// Decodes the message table: two packed blocks, each entry prefixed by its length.
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Gives the first entry's length; each later entry's length is the char read at the offset
		// just past the previous entry.
		int partLength = 19;
		int offset = -1;
		int key = 118;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] cs = packed.substring(offset, offset + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 103;
						break;
				}
				// XORs each char with key ^ mask, where the mask repeats every seven positions, so
				// j = 8 uses the same mask as j = 1.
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
			partLength = 18;
			offset = -1;
			key = 76;
			lastBlock = true;
		}
		messages = decoded;
	}
}
