package com.cynedor.chapter;

import com.cynedor.ui.Dialogs;
import com.cynedor.history.PageState;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.chapter.ChapterPanel;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class ItemLoader extends ControlledWorker {

    /* Cannot throw an exception */
    @Override
    public Object compute() {
		Settings[] state = ChapterStore.current();
		try {
            PageState position = (PageState) ChapterPanel.getStore(owner).getHistory().getCurrent();
            copied: {
                if (position == null) {
                    position = new PageState();
                    position.position = new Point(0,0);
                    position.bookmarks = new Vector();
                    if (null == state) {
                        break copied;
                    }
                }
                position = position.copy(); // make a copy
                position.position = new Point(0,0);
                position.rotation = 0;
            }
            position.bookmarks.addElement(ChapterPanel.getPageIndex(owner));
            Vector newItems = ((ChapterStore) AppContext.currentStore()).loadItems(position.bookmarks);
            
			if (isCancelled()) 
				return null;
			done: {
				checkPrevious: {
					replaceItems: {
						appendItems: {
							if (newItems == null)
								break checkPrevious;
							if (!ChapterPanel.getActiveView(owner).isOpen()
								|| !ChapterPanel.loadSettings().getBoolean(lookupStrings[7], false))
								break replaceItems;
							if (items != null)
								break appendItems;
							ChapterPanel.setCount(owner, newItems.size());
							ChapterPanel.setItems(owner, newItems);
							if (null == state)
								break done;
						}
						// keep the previous items and add the new ones
						ChapterPanel.setOffset(owner, offset + newItems.size());
						ChapterPanel.setItems(owner, items);
						ChapterPanel.getList(owner).addAll(newItems);
						if (null == state)
							break done;
					}
					ChapterPanel.setTotal(owner, newItems.size());
					ChapterPanel.setItems(owner, newItems);
					if (null == state)
						break done;
				}
				if ((ChapterPanel.getPrimaryView(owner).isOpen())
					&& (ChapterPanel.appendSettings().getBoolean(lookupStrings[4], false))) {

                    if (items != null) {
			            ChapterPanel.setIndex(owner, offset);
			            ChapterPanel.setItems(owner, items);
			            ChapterPanel.setFlag(owner, true);
                    }
				}
			}

	        position.links = ChapterPanel.getList(owner);
	        position.pageIndex = ChapterPanel.getCurrentPage(owner);
	        ChapterPanel.getStoreForSave(owner).getHistory().setCurrent(position);

        } catch (Exception e) {
        	LogConfig.rootLogger.debug(e, e);
        }

        return null;
    }
    
    @Override
    public void focus() {
		Settings[] state = ChapterStore.current();
		
		if (isCancelled()) {
			ChapterPanel.getWorker(owner).setActive(false);
			return;
		}

		if (ChapterPanel.isSingle(owner) && !ChapterPanel.isLoaded(owner)) {
			warned: {
				if (ChapterPanel.beepSettings().getBoolean(lookupStrings[2], false)) {
					Toolkit.getDefaultToolkit().beep();
					if (null == state)
						break warned;
				}
				Dialogs.showWarning(ChapterPanel.getFrame(owner), null, ChapterPanel.messageSettings().getString(lookupStrings[5]), ChapterPanel.titleSettings().getString(lookupStrings[0]));
			}
			if (ChapterPanel.getListPanel(owner) != null) {
				ChapterPanel.listPanel(owner).refresh();
			}
		}
		
		if (ChapterPanel.getItemCount(owner) == 0) {
			ChapterPanel.getListBox(owner).select(-1);
			ChapterPanel.getStatus(owner).show(lookupStrings[1]);
            if (!ChapterPanel.hasContent(owner)) {
                warnedEmpty: {
                    if (ChapterPanel.emptyBeepSettings().getBoolean(lookupStrings[8], false)) {
                        Toolkit.getDefaultToolkit().beep();
                        if (null == state)
                            break warnedEmpty;
                    }
                    Dialogs.showWarning(ChapterPanel.getDialogParent(owner), null, ChapterPanel.emptyMessageSettings().getString(lookupStrings[6]), ChapterPanel.emptyTitleSettings().getString(lookupStrings[3]));
                }
                if (ChapterPanel.getEditPanel(owner) == null) {
                	ChapterPanel.getBusyIndicator(owner).setActive(false);
					return;
                }
                ChapterPanel.editPanel(owner).refresh();
                if (null == state) {
                	ChapterPanel.getBusyIndicator(owner).setActive(false);
					return;
                }
            }
            if (ChapterPanel.getPreviewPanel(owner) == null || !ChapterPanel.getPreviewWindow(owner).isActive()) {
                ChapterPanel.getBusyIndicator(owner).setActive(false);
                return;
            }
            ChapterPanel.previewPanel(owner).refresh();
            if (null == state) {
                ChapterPanel.getBusyIndicator(owner).setActive(false);
                return;
            }
		}
		
		ChapterPanel.setReady(owner, true);

		if (ChapterPanel.getDetailPanel(owner) != null && ChapterPanel.getDetailWindow(owner).isActive()) {
			ChapterPanel.detailPanel(owner).refresh();
		}
		ChapterPanel.getPager(owner).update();
		ChapterPanel.getBusyIndicator(owner).setActive(false);
    }

	ItemLoader(ChapterPanel owner, Vector items, int offset) {
	    this.owner = owner;
		this.items = items;
		this.offset = offset;
	}
    
	final ChapterPanel owner;
	
	final Vector items;
	final int offset;
    
	private static final String[] lookupStrings = unpackStrings();

	// decodes the packed string table
	private static String[] unpackStrings() {
		String[] result = new String[9];
		int count = 0;
		String packed = "";
		int length = "".length();
		char size = '\u0014';
		int pos = -1;
		int key = 76;
		boolean last = false;
		while (true) {
			char[] chars = packed.substring(++pos, pos + size).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 41;
						break;

					case 1:
						mask = 19;
						break;

					case 2:
						mask = 5;
						break;

					case 3:
						mask = 52;
						break;

					case 4:
						mask = 26;
						break;

					case 5:
						mask = 120;
						break;

					default:
						mask = 49;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			result[count++] = new String(chars).intern();
			if ((pos += size) < length) {
				size = packed.charAt(pos);
				continue;
			}
			if (last) {
				return result;
			}
			packed = "";
			length = "".length();
			size = '\u0011';
			pos = -1;
			key = 5;
			last = true;
		}
	}

}
