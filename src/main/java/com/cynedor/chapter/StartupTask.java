package com.cynedor.chapter;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TipDialog;
import com.cynedor.ui2.TrialDialog;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;

class StartupTask extends ControlledWorker {

    @Override
    public Object compute() {
		Settings[] state = ChapterStore.current();
		try {
            fileLoaded: {
                if (null != MainWindow.getFileName(owner)) {
                    LogConfig.fileAppender.debug(strings[13] + MainWindow.getFileNameText(owner));

                    if (MainWindow.getFileNameAlt(owner).startsWith("")) {
                        if (MainWindow.getPathName(owner).endsWith("")) {
                            MainWindow.setFileName(owner, MainWindow.getLabel(owner).substring(1, MainWindow.getTitle(owner).length() - 1)); // strip the first and last character
                        }
                    }

                    File file = new File(MainWindow.getFileLocation(owner));
                    LogConfig.fileAppender.debug(strings[1] + file.getAbsolutePath());
                    LogConfig.fileAppender.debug(strings[6] + file.exists());
                    storeLoaded: {
                        if (!file.exists()) {
                            String msg = Settings.getInstance().format(strings[8], new Object[] { MainWindow.getPath(owner) });
                            Dialogs.showWarning(null/* parent */, null, msg, Settings.getInstance().getString(strings[11]));
                            if (null == state) {
                                break storeLoaded;
                            }
                        }

                        MainWindow.setChapterStore(new ChapterStore(MainWindow.getFilePath(owner), false));
                        LogConfig.fileAppender.debug(strings[9] + MainWindow.currentStore().getInfo());
                    }
                    if (null == state) {
                        break fileLoaded;
                    }
                }
                MainWindow.setDefaultStore(new ChapterStore());
            }

            if (MainWindow.restoreOptions().isEnabled()) {
                owner.restoreLayout();
            }

        } catch (Exception e) {
        	LogConfig.fileAppender.debug(e, e);
        }
        return null;
    }

    @Override
    public void focus() {
        Settings[] state = ChapterStore.current();

        owner.setBusy(true);
        
        if (MainWindow.webOptions().isEnabled()) {
            owner.setSeen(MainWindow.displayOptions().isSeen());
            owner.setLimit(MainWindow.limitOptions().getLimit());
        }
        
        MainWindow.progressOf(owner).setProgress(90, strings[4]);
        MainWindow.setDefaultButton(owner, new JButton()); // add button as default
        MainWindow.getDefaultButton(owner).setDefaultCapable(true);
        positioned: {
            if (MainWindow.layoutOptions().isEnabled()) {
                owner.setPosition(-1, false);
                owner.fitToPage();
                if (null == state) {
                    break positioned;
                }
            }
            owner.getViewControl().apply(strings[5]);
        }

        owner.setVisible(true);

        MainWindow.getProgress(owner).setProgress(100, strings[7]);
        MainWindow.getInputHandler(owner).activate();
        owner.setBusy(false);

        // offer the trial dialog when not registered
        if (!Settings.getInstance().isRegistered()) {
            TrialDialog trial = new TrialDialog(MainWindow.getDialogOwner(owner));
            trial.setVisible(true);
            if (trial.keyEntered()) { // if so, entered registration key
                owner.setSeen(true);
                return;
            }
        }

        if (!MainWindow.isNamed(owner, strings[12])) {
            owner.setSeen(true);
        }

        viewOpened: {
            if (!MainWindow.viewOptions().isEnabled()) {
                owner.openDefaultView();
                if (null == state) {
                    break viewOpened;
                }
            }
            owner.restoreView();
        }

        if (Settings.getInstance().getBoolean(strings[2], true)) {
            new TipDialog(MainWindow.getContentView(owner)).setVisible(true);
        }

        if (!Settings.getInstance().getBoolean(strings[0], false)) {
            try {
                Launcher.openUrl(Settings.getInstance().getString(strings[10]));
            } catch (IOException e) {
            }
            Settings.getInstance().setBoolean(strings[3], true);
        }
        if (null != MainWindow.getPictureList(owner)) {
            MainWindow.getPictureListView(owner).requestFocus(); // focus on content, not buttons
        }
    }

	final MainWindow owner;

    StartupTask(MainWindow owner) {
        this.owner = owner;
    }

    final Runnable worker = new focusRunner(this);

	private static final String[] strings = unpackStrings();

	// decodes the packed string table
	private static String[] unpackStrings() {
		String[] result = new String[14];
		int count = 0;
		String packed = "";
		int length = "".length();
		char size = '\f';
		int pos = -1;
		int key = 123;
		boolean last = false;
		while (true) {
			char[] chars = packed.substring(++pos, pos + size).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 86;
						break;

					case 1:
						mask = 110;
						break;

					case 2:
						mask = 33;
						break;

					case 3:
						mask = 6;
						break;

					case 4:
						mask = 37;
						break;

					case 5:
						mask = 105;
						break;

					default:
						mask = 56;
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
			size = '\u0004';
			pos = -1;
			key = 6;
			last = true;
		}
	}

}
