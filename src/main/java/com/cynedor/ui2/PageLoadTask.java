package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.SelectionListener;

/**
 * Reader update task.
 */
class PageLoadTask extends ControlledWorker {
	
	private UpdateTask updateTask;
	
	final ReaderView2 owner;
	
	PageLoadTask(ReaderView2 view) {
		super();
		this.owner = view;
	}

	@Override
	public Object compute() {
		try {
		      Boolean primaryFlag = (Boolean)this.owner.getSettings().get(STRINGS[5]);
		      Boolean secondaryFlag = (Boolean)this.owner.getSettings().get(STRINGS[3]);
		      this.updateTask = (UpdateTask) LibraryDialog.getContext(this.owner.dialog).prepareDocument((SelectionListener)this.owner, this.owner.dialog);
		      if(this.updateTask == null) {
		         return null;
		      }

		      this.updateTask.prepare(this.owner.dialog.source, this.owner.dialog.sourceList, primaryFlag.booleanValue(), secondaryFlag.booleanValue(), (SelectionListener)this.owner);
		      return this.updateTask;
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void focus() {
		try {
		   this.owner.dialog.status.setText("");
		   this.owner.dialog.status.setMessage(STRINGS[1]);
			this.updateTask = (UpdateTask) getResult();
			if (this.updateTask != null) {
				this.owner.dialog.total = this.updateTask.getTotal();
				this.owner.dialog.unchanged = this.updateTask.getUnchanged();
				this.owner.dialog.bytesAdded = this.updateTask.getBytesAdded();
				this.owner.dialog.pending = this.updateTask.getPending();
				this.owner.dialog.missing = this.updateTask.getMissing();
				this.owner.dialog.conflicts = this.updateTask.getConflicts();
				this.owner.dialog.failures = this.updateTask.getFailures();
			}
			   ReaderView2.getDisplay(this.owner).repaint();
			   if(this.owner.dialog.soundPlayer != null) {
			      if(LibraryDialog.getSettings().getBoolean(STRINGS[0])) {
			         this.owner.dialog.soundPlayer.playFile(STRINGS[2]);
			      }
			   }
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}

	    ReaderView2.setLoaded(this.owner, true);
	    this.owner.getSettings().set(STRINGS[4], STRINGS[6]);
	}

	@Override
	public void cancel() {
		super.cancel();
		if (this.updateTask != null) {
			this.updateTask.cancel();
		}

	}

	private static final String[] STRINGS;

	// Decodes the string table.
	static {

		String[] strings = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000f';
		int position = -1;
		int key = 45;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: {
						mask = 127;
						break;
					}
					case 1: {
						mask = 117;
						break;
					}
					case 2: {
						mask = 71;
						break;
					}
					case 3: {
						mask = 30;
						break;
					}
					case 4: {
						mask = 122;
						break;
					}
					case 5: {
						mask = 115;
						break;
					}
					default: {
						mask = 79;
					}
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);

			strings[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0002';
			position = -1;
			key = 20;
			secondPart = true;
		}
		STRINGS = strings;
	}
}
