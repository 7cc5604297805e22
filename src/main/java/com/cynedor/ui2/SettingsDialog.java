package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

public class SettingsDialog extends EscapeDialog {

	protected FolderPathPanel generalTab;
	protected FilePathPanel3  appearanceTab;
	protected DisplayPanel  networkTab;
	protected TaskPanel2 advancedTab;
	protected ShortcutsTabPanel shortcutsTab;
	protected ProgressBar progressBar;
	protected FileChooser chooser;

	protected boolean modified;
	protected int pageSize;
	protected int pageCount;
	protected int maxLength;

	public SettingsDialog () {
		super(AppContext.instance, Settings.getInstance().getString(labels[0]), true);
		this.setCenteredSize(DialogController.loadSize(labels[2], new Dimension(550, 450)));
		controller = new DialogController(this, labels[3]);
		generalTab = new FolderPathPanel(asSelf());
		controller.addTab(labels[8], generalTab);

		appearanceTab = new FilePathPanel3(asSelf());
		controller.addTab(labels[6], appearanceTab);

		networkTab = new DisplayPanel(asSelf());
		controller.addTab(labels[1], networkTab);
		
		advancedTab = new TaskPanel2(asSelf());
		controller.addTab(labels[7], advancedTab);

		shortcutsTab =  new ShortcutsTabPanel(this);
		controller.addTab(labels[5], shortcutsTab);
		controller.build();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(labels[4], controller);

		modified = false;
	}

	public boolean isModified ()  { return modified; }

	private String buildBackupPath (final String path) {
        final File initialFile = new File(path);
        final String parent = initialFile.getParent();
        String name = initialFile.getName();
        final int extDot = name.indexOf("");
        if (extDot != -1) name = name.substring(0, extDot);
        name += "" + FileChooser.toFileName(AppContext.getCurrent().getName());
        final int versionDot = name.lastIndexOf("");
        if (versionDot != -1) name = name.substring(0, versionDot);
        return new File(parent, name).getAbsolutePath();
     }

	private SettingsDialog asSelf() { return this; }

	// the wizard controller, the dialog and the settings store, as the pages reach them
	static DialogController getWizard(final SettingsDialog dialog) { return dialog.controller; }
	static SettingsDialog getFrame(final SettingsDialog dialog) { return dialog; }
	static Settings getResources() { return settings; }
	static String buildBackupPathOf(final SettingsDialog dialog, final String path) { return dialog.buildBackupPath(path); }

	private static final String[] labels;

	// Decodes the string table.
	static {
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		strings:
		while (true) {
			int key = 63;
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
							mask = 62;
							break;
						case 1:
							mask = 127;
							break;
						case 2:
							mask = 14;
							break;
						case 3:
							mask = 68;
							break;
						case 4:
							mask = 52;
							break;
						case 5:
							mask = 39;
							break;
						default:
							mask = 52;
							break;
					}
					chars[k] = (char) (chars[k] ^ (key ^ mask));
					k++;
				} while (k < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < encodedLength) {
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
						chunkLength = '\u0003';
						pos = -1;
						break;
				}
				key = 31;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
}
