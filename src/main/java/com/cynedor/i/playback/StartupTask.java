package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Launcher;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TipDialog;
import com.cynedor.ui2.TrialDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class StartupTask extends ControlledWorker {
	
	
	StartupTask(MainFrame owner) {
		super();
		this.owner = owner;
	}
	
	final MainFrame owner;
	final Runnable refresher = new RefreshAction(this);
	
	
	@Override
	public Object compute() {
		try {
			// check if there is a file context to be opened
			if (MainFrame.getInitialPath(owner) != null) {
				LogConfig.rootLogger.debug(strings[7] + MainFrame.getInitialPath(owner));
				if (MainFrame.getInitialPath(owner).startsWith("") && MainFrame.getInitialPath(owner).endsWith("")) {MainFrame.setInitialPath(owner,MainFrame.getInitialPath(owner).substring(1,MainFrame.getInitialPath(owner).length() - 1));}
				// open the file context
				String filePath = MainFrame.getInitialPath(owner);
				File file = new File(filePath);
				LogConfig.rootLogger.debug(strings[1] + file.getAbsolutePath());
				LogConfig.rootLogger.debug(strings[10] + file.exists());
				if (!file.exists()) {
					Object[] args = {MainFrame.getInitialPath(owner)};
					Dialogs.showError(null,null,BaseFrame.settings.format(strings[9],args)
									  ,BaseFrame.settings.getString(strings[16]));
				}
				// else try to open the database
				else {
					MainFrame.setCatalogue(new AlbumDatabase(MainFrame.getInitialPath(owner),false));
					LogConfig.rootLogger.debug(strings[14] + MainFrame.getCatalogue().getName());
				}
			}
			
			else MainFrame.setCatalogue(new AlbumDatabase());
			
			if (owner.hasOptionA() && MainFrame.getCatalogue().getVersion() == 2.0) {
				// bring a catalogue of the older format up to date
				owner.setBusy(false);
				MainFrame.setCatalogue((AlbumDatabase) MainFrame.getCatalogue().upgrade());
				// display status message
				owner.refreshLayout(BaseFrame.settings.getBoolean(strings[12],true));
			}
			if (owner.hasOptionA()) {
				owner.resetSession();
				owner.showResults(51,true);
				if (BaseFrame.settings.getBoolean(strings[11],true)) {
					// refresh the display on the event thread
					SwingUtilities.invokeLater(refresher);
					
					// perform the default search
					ControlledWorker task = owner.runQuery();
					if (task != null) task.awaitFinish();
					MainFrame.getStatusBar(owner).setMessage("");
				}
			}
		
		} catch (Exception exc) {
			LogConfig.rootLogger.debug(exc,exc);

		}
		
		return null;
		
	}

	@Override
	public void finish() {
		// set flag so other schedulable tasks won't prevent us from making ui interactive
		owner.setBusy(true);
		
		if (owner.hasOptionA()) {
			// load playlists and play settings
			owner.restoreView(MainFrame.getCatalogue().getValue());
			owner.applySelection(MainFrame.getCatalogue().getCurrent());
		}
		
		MainFrame.getSplash(owner).setProgress(90,strings[13]);
		
		// create the default button
		MainFrame.setDefaultButton(owner, new JButton());
		MainFrame.getDefaultButton(owner).setDefaultCapable(true);
		
		if (owner.hasOptionA()) {
			
			if (BaseFrame.settings.getBoolean(strings[3],true)) {
				owner.showResults(MainFrame.getSearchPanel(owner).getViewType(),false);
				
				// make sure playEditor file matches current selected file
				owner.refreshDisplay();
			}
		}
		
		// set focus to playEditor
		else owner.getMessagePanel().setText(strings[2]);
		
		owner.setVisible(true);
		
		MainFrame.getSplash(owner).setProgress(100,strings[0]);

		// the search panel is made once a catalogue opens
		if (MainFrame.getSearchPanel(owner) != null) MainFrame.getSearchPanel(owner).activate();

		owner.setBusy(false);
		
		if (!BaseFrame.settings.isActivated()) {
			TrialDialog dialog = new TrialDialog(owner);
			dialog.setVisible(true);
			if (dialog.isConfirmed()) {
				owner.closeFrame(true);
				return;
			}
		}
		
		if (!owner.hasOptionA()) {
			// open a dialog inviting the user to acquire a license
			owner.showStartPage();
		}
		else owner.showMainPage();

		if (BaseFrame.settings.getBoolean(strings[8],true)) {
			// display tip of the day
			TipDialog dialog = new TipDialog(owner);
			dialog.setVisible(true);
		}

		if (!BaseFrame.settings.getBoolean(strings[15], false)) {
			String path = BaseFrame.settings.getString(strings[4]);
			try {
				Launcher.openTarget(path);
			} catch (IOException e) {
				// ignore
			}
			BaseFrame.settings.setBoolean(strings[6], true);
		}
		
		if (owner.hasOptionA() && MainFrame.getCatalogue().getValue() == 0 && BaseFrame.settings.getBoolean(strings[5], false)) {
			owner.setIntroductionVisible(true);
		}
		
		if (MainFrame.getResultsView(owner) != null) {
			MainFrame.getResultsView(owner).refresh();
		}
	}

	private static final String[] strings;
	static {
		// the strings are stored XOR-encoded in two groups, each following chunk preceded by its length
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 18;
		int mask = 85;
		boolean secondGroup = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int m = 0;
			do {
				int key;
				switch (m % 7) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 81;
						break;
					case 2:
						key = 57;
						break;
					case 3:
						key = 106;
						break;
					case 4:
						key = 109;
						break;
					case 5:
						key = 115;
						break;
					default:
						key = 57;
						break;
				}
				chars[m] = (char) (chars[m] ^ (mask ^ key));
				m++;
			} while (m < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondGroup) {
				break;
			}
			// the remaining strings use a second packed string and mask
			secondGroup = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 12;
			mask = 113;
			pos = -1;
		}
		strings = decoded;
	}
}
