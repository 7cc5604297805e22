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
                if (null != owner.fileName) {
                    LogConfig.rootLogger.debug(strings[13] + owner.fileName);

                    if (owner.fileName.startsWith("")) {
                        if (owner.fileName.endsWith("")) {
                            owner.setFileName(owner.fileName.substring(1, owner.fileName.length() - 1)); // strip the first and last character
                        }
                    }

                    File file = new File(owner.fileName);
                    LogConfig.rootLogger.debug(strings[1] + file.getAbsolutePath());
                    LogConfig.rootLogger.debug(strings[6] + file.exists());
                    storeLoaded: {
                        if (!file.exists()) {
                            String msg = Settings.getInstance().format(strings[8], new Object[] { owner.fileName });
                            Dialogs.showWarning(null/* parent */, null, msg, Settings.getInstance().getString(strings[11]));
                            if (null == state) {
                                break storeLoaded;
                            }
                        }

                        MainWindow.setCurrent(new ChapterStore(owner.fileName, false));
                        LogConfig.rootLogger.debug(strings[9] + ((ChapterStore) MainWindow.currentStore()).getName());
                    }
                    if (null == state) {
                        break fileLoaded;
                    }
                }
                MainWindow.setCurrent(new ChapterStore());
            }

            if (owner.hasOptionA()) {
                owner.restoreLayout();
            }

        } catch (Exception e) {
        	LogConfig.rootLogger.debug(e, e);
        }
        return null;
    }

    @Override
    public void focus() {
        Settings[] state = ChapterStore.current();

        owner.setBusy(true);
        
        if (owner.hasOptionA()) {
            owner.refreshLayout(((ChapterStore) MainWindow.currentStore()).isConnected());
            owner.applySelection((ChapterStore) MainWindow.currentStore());
        }
        
        owner.splash.setProgress(90, strings[4]);
        owner.defaultButton = new JButton(); // add button as default
        owner.defaultButton.setDefaultCapable(true);
        positioned: {
            if (owner.hasOptionA()) {
                owner.setPosition(-1, false);
                owner.fitToPage();
                if (null == state) {
                    break positioned;
                }
            }
            owner.getStatusBar().setMessage(strings[5]);
        }

        owner.setVisible(true);

        owner.splash.setProgress(100, strings[7]);
        owner.splash.close();
        owner.setBusy(false);

        // offer the trial dialog when not registered
        if (!Settings.getInstance().isRegistered()) {
            TrialDialog trial = new TrialDialog(owner);
            trial.setVisible(true);
            if (trial.keyEntered()) { // if so, entered registration key
                owner.refreshLayout(true);
                return;
            }
        }

        if (!owner.isCurrent(strings[12])) {
            owner.refreshLayout(true);
        }

        viewOpened: {
            if (!owner.hasOptionA()) {
                owner.openDefaultView();
                if (null == state) {
                    break viewOpened;
                }
            }
            owner.restoreView();
        }

        if (Settings.getInstance().getBoolean(strings[2], true)) {
            new TipDialog(owner).setVisible(true);
        }

        if (!Settings.getInstance().getBoolean(strings[0], false)) {
            try {
                Launcher.openTarget(Settings.getInstance().getString(strings[10]));
            } catch (IOException e) {
            }
            Settings.getInstance().setBoolean(strings[3], true);
        }
        if (null != owner.getResultPanel()) {
            ((java.awt.Component) owner.getResultPanel()).requestFocus(); // focus on content, not buttons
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
