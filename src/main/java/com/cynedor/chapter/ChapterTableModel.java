package com.cynedor.chapter;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.RowTableModel;
import com.cynedor.ui2.AppContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class ChapterTableModel extends RowTableModel {
	final ChapterPanel2 panel;
	private boolean dirty = false;
	private static final String[] STRINGS;

	// decodes the table of strings used by this model
	static {
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int key = 14;
		int position = -1;
		boolean second = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 86;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (second) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u000f';
			position = -1;
			key = 38;
			second = true;
		}
		STRINGS = decoded;
	}

	public ChapterTableModel(ChapterPanel2 panel) {
		super();
		this.panel = panel;
		panel.currentIndex = 0;
	}

	public void addTab() {
		LogConfig.rootLogger.debug(STRINGS[2]);
		BookRecord[] newItems = new BookRecord[panel.items.length + 1];
		int newIndex = 0;
		int oldIndex = 0;
		while (oldIndex <= panel.currentIndex) {
			newItems[newIndex] = panel.items[oldIndex];
			newIndex++;
			oldIndex++;
		}
		newItems[newIndex] = new BookRecord();
		newItems[newIndex].setOwnerId(panel.items[0].getOwnerId());
		newItems[newIndex].setPosition(panel.items.length + 1);
		newIndex++;
		while (oldIndex < panel.items.length) {
			newItems[newIndex] = panel.items[oldIndex];
			oldIndex++;
			newIndex++;
		}
		panel.items = newItems;
		panel.getTabs().add(Settings.getInstance().getString(STRINGS[10])+" "
				+ panel.items.length, new JPanel(new BorderLayout()));
		panel.getTabs().setSelectedIndex(panel.getIndex() + panel.currentIndex + 1);
		dirty = true;
	}

	public void removeTab(int currentIndex) {
		LogConfig.rootLogger.debug(STRINGS[19] + currentIndex);
		// remove tab from display
		panel.getTabs().removeTabAt(currentIndex + panel.getIndex());
		// remove current level, adjust others
		BookRecord[] newItems = new BookRecord[panel.items.length - 1];
		for (int i = 0; i < currentIndex; i++) {
			newItems[i] = panel.items[i];
		}
		for (int i = currentIndex; i < newItems.length; i++) {
			newItems[i] = panel.items[i + 1];
		}
		panel.items = newItems;
		for (int i = currentIndex; i < newItems.length; i++) {
			panel.getTabs().setTitleAt(i + panel.getIndex(),
					Settings.getInstance().getString(STRINGS[10]) + (i + 1));
		}
		panel.currentIndex = 0;
		panel.getTabs().setSelectedIndex(panel.getIndex());
		selectChapter(0);
		dirty=true;
	}

	public void splitSection(int currentIndex, int selectedRow) {
		LogConfig.rootLogger.debug(STRINGS[6] + currentIndex + STRINGS[0]
				+ selectedRow);
		// copy array, adding second level section
		long ownerId = panel.items[0].getOwnerId();
		BookRecord[] newItems = new BookRecord[panel.items.length + 1];
		for (int newIndex = 0, oldIndex2 = 0; newIndex < newItems.length; newIndex++, oldIndex2++) {
			newItems[newIndex] = panel.items[oldIndex2];
			newItems[newIndex].setPosition(newIndex + 1);
			if (newIndex == currentIndex) {
				newItems[++newIndex] = new BookRecord();
				newItems[newIndex].setOwnerId(ownerId);
				newItems[newIndex].setPosition(newIndex + 1);
			}
		}
		panel.items = newItems;

		BookRecord currentItem = panel.items[currentIndex];
		BookRecord newItem = panel.items[currentIndex + 1];
		int count = currentItem.getChapterCount();
		for (int chapter = selectedRow - 1, newChapter = 0; chapter < count; chapter++, newChapter++) {
			newItem.setChapter(currentItem.getChapter(chapter), newChapter);
		}
		for (int row = selectedRow - 1; row < count; row++)
			currentItem.removeChapter(selectedRow - 1, false);
		int count2 = currentItem.getChapterCount();
		if (count2 == 0) {
			currentItem.initChapters();
		}
		panel.getTabs().add(Settings.getInstance().getString(STRINGS[10])+" " + panel.items.length,
				new JPanel(new BorderLayout()));
		panel.upButton.setEnabled(panel.isEditable());
		this.fireTableDataChanged();
		dirty=true;
	}

	public void setChapterCount(int chapterCount) {
		LogConfig.rootLogger.debug(STRINGS[3] + chapterCount);
		panel.items[panel.currentIndex].insertNewChapter(chapterCount);
		this.fireTableDataChanged();
		dirty=true;
	}

	public void clearChapter(int chapterNumber) {
		LogConfig.rootLogger.debug(STRINGS[9] + chapterNumber);
		panel.items[panel.currentIndex].removeChapter(chapterNumber, true);
		this.fireTableDataChanged();
		dirty=true;
	}

	@Override
	public int getColumnCount() {
		return 13;
	}

	@Override
	public String getColumnName2(int column) {
		if (!Messages.getFlag(STRINGS[11], true)) {
			return null;
		} else {
			return getColumnName(column);
		}
	}

	@Override
	public int getColumnWidth(int column) {
		switch (column) {
		case 0:
			return 0;
		case 1:
			return 255;
		case 2:
			return 128;
		case 3:
			return 128;
		case 4:
			return 128;
		case 5:
			return 128;
		case 6:
			return 32;
		case 7:
			return 5;
		case 8:
			return 9;
		case 9:
			return 255;
		case 10:
			return 255;
		case 11:
			return 255;
		case 12:
			return 255;
		default:
			return -1;
		}
	}

	@Override
	public String getColumnName(int column) {
		return Settings.getInstance().getString(STRINGS[5] + column, "");
	}

	public ChapterObject getChapter(int selectedRow) {
		LogConfig.rootLogger.debug(STRINGS[14] + selectedRow + "");
		return panel.items[panel.currentIndex].getChapter(selectedRow);
	}

	@Override
	public int getRowCount() {
		if (panel.items == null || panel.items.length == 0) {
			return 0;
		} else {
			return panel.items[panel.currentIndex].getChapterCount();
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		String s = "";
		try {
			ChapterObject chapter = panel.items[panel.currentIndex].getChapter(row);
			switch (column) {
			case 0:
				s = Messages.format(STRINGS[17], new Object[] { new Integer(chapter.getChapterNumber()) });
				break;
			case 1:
				s = chapter.getTitle();
				break;
			case 2:
				s = chapter.getAuthor();
				break;
			case 3:
				s = chapter.getIllustrator();
				break;
			case 4:
				s = chapter.getTranslator();
				break;
			case 5:
				s = chapter.getEditor();
				break;
			case 6:
				s = chapter.getMyRating();
				break;
			case 7:
				s = chapter.getFavoriteStr();
				break;
			case 8:
				s = chapter.getReadCountStr();
				break;
			case 9:
				s = chapter.getMyComments();
				break;
			case 10:
				s = chapter.getMediaURLStr();
				break;
			case 11:
				s = chapter.getUser1();
				break;
			case 12:
				s = chapter.getUser2();
				break;
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return s;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == 10)
			return true;
		if (!panel.isEditable())
			return false;
		else
			switch (col) {
			case 0:
				return false;
			default:
				return true;
			}
	}

	public boolean isDirty() {
		return dirty;
	}
	public void setDirty(boolean isDirty) {
		dirty=isDirty;
	}

	public void selectChapter(int chapterNumber) {
		panel.currentIndex = chapterNumber;
		if (panel.items != null) {
			BookRecord currentItem = panel.items[panel.currentIndex];
			panel.textField.setText(currentItem.getTitle());
			panel.upButton.setEnabled(panel.isEditable());
			panel.addButton.setEnabled(panel.isEditable());
			if (panel.items.length <= 1)
				panel.upButton.setEnabled(false);
		}
	}

	public void loadBook(BookObject book) {
		if (book == null) {
			panel.items = new BookRecord[] { new BookRecord() };
			panel.currentIndex = 0;
			return;
		}
		long bookId = book.getRowKey();
		LogConfig.rootLogger.debug(STRINGS[8] + bookId + "");
		dirty = false;
		if (bookId == -1L) {
			panel.items = new BookRecord[] { new BookRecord() };
			panel.currentIndex = 0;
			return;
		}
		ChapterStore chapterStore = (ChapterStore) AppContext.currentStore();
		int count = chapterStore.countChapters(bookId);
		LogConfig.rootLogger.debug(STRINGS[13] + count + STRINGS[15] + bookId);
		if (count == 0) {
			panel.items = new BookRecord[] { new BookRecord() };
			panel.currentIndex = 0;
			return;
		}
		panel.items = new BookRecord[count];
		for (int i = 0; i < count; i++) {
			panel.items[i] = new BookRecord();
			panel.items[i].setOwnerId(bookId);
			panel.items[i].load(chapterStore, i + 1);
			if (i > 0) {
				panel.getTabs().add(Settings.getInstance().getString(STRINGS[18])+" " + (i + 1),
						new JPanel(new BorderLayout()));
			}
		}
		panel.currentIndex = 0;
		fireTableDataChanged();
	}

	public void setRow(ChapterObject chapter, int currentRow) {
		if (chapter == null) {
			setValueAt("", currentRow, 1);
			setValueAt("", currentRow, 2);
			setValueAt("", currentRow, 3);
			setValueAt("", currentRow, 4);
			setValueAt("", currentRow, 5);
			setValueAt(STRINGS[1], currentRow, 6);
			setValueAt(STRINGS[4], currentRow, 7);
			setValueAt("", currentRow, 8);
			setValueAt("", currentRow, 9);
			setValueAt("", currentRow, 10);
			setValueAt("", currentRow, 11);
			setValueAt("", currentRow, 12);
			return;
		}
		setValueAt(chapter.getTitle(), currentRow, 1);
		setValueAt(chapter.getAuthor(), currentRow, 2);
		setValueAt(chapter.getIllustrator(), currentRow, 3);
		setValueAt(chapter.getTranslator(), currentRow, 4);
		setValueAt(chapter.getEditor(), currentRow, 5);
		setValueAt(chapter.getMyRating(), currentRow, 6);
		setValueAt(chapter.getFavoriteStr(), currentRow, 7);
		setValueAt(chapter.getReadCountStr(), currentRow, 8);
		setValueAt(chapter.getMyComments(), currentRow, 9);
		setValueAt(chapter.getMediaURLStr(), currentRow, 10);
		setValueAt(chapter.getUser1(), currentRow, 11);
		setValueAt(chapter.getUser2(), currentRow, 12);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		LogConfig.rootLogger.debug(STRINGS[7] + value + "" + row + "" + col + "");
		try {
			// don't allow change to this field
			if (col == 0)
				return;
			// read the current value to detect a change
			String old = "";
			ChapterObject chapter = panel.items[panel.currentIndex].getChapter(row);
			switch (col) {
			case 1:
				old = chapter.getTitle();
				break;
			case 2:
				old = chapter.getAuthor();
				break;
			case 3:
				old = chapter.getIllustrator();
				break;
			case 4:
				old = chapter.getTranslator();
				break;
			case 5:
				old = chapter.getEditor();
				break;
			case 6:
				old = chapter.getMyRating();
				break;
			case 7:
				old = chapter.getFavoriteStr();
				break;
			case 8:
				old = chapter.getReadCountStr();
				break;
			case 9:
				old = chapter.getMyComments();
				break;
			case 10:
				old = chapter.getMediaURLStr();
				break;
			case 11:
				old = chapter.getUser1();
				break;
			case 12:
				old = chapter.getUser2();
				break;
			}
			if (old.equals(value))
				return;
			// change this field, set update list flag
			dirty = true;
			switch (col) {
			case 1:
				chapter.setTitle((String) value);
				break;
			case 2:
				chapter.setAuthor((String) value);
				break;
			case 3:
				chapter.setIllustrator((String) value);
				break;
			case 4:
				chapter.setTranslator((String) value);
				break;
			case 5:
				chapter.setEditor((String) value);
				break;
			case 6:
				chapter.setMyRating((String) value);
				break;
			case 7:
				chapter.setFavorite((String) value);
				break;
			case 8:
				chapter.setReadCount((String) value);
				break;
			case 9:
				chapter.setMyComments((String) value);
				break;
			case 10:
				chapter.setMediaURL((String) value);
				break;
			case 11:
				chapter.setUser1((String) value);
				break;
			case 12:
				chapter.setUser2((String) value);
				break;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			LogConfig.rootLogger.debug(e, e);
			LogConfig.rootLogger.debug(STRINGS[12] + row + STRINGS[16] + col);
		}
	}
}
