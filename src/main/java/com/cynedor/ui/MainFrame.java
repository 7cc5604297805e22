package com.cynedor.ui;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

public class MainFrame extends BaseFrame implements ActionListener, MenuListener
{
	protected JMenuBar menuBar;
	protected JMenu fileMenu;
	protected JMenuItem saveMenuItem;
	protected JMenuItem saveAsMenuItem;
	public JMenuItem printMenuItem;
	protected JMenuItem closeMenuItem;
	protected JMenuItem exitMenuItem;
	protected JMenu editMenu;
	protected JMenuItem undoItem;
	protected JMenuItem redoItem;
	protected JMenuItem copyItem;
	protected JMenuItem pasteItem;
	protected JMenuItem deleteItem;
	protected JMenuItem selectAllItem;
	protected JMenu toolsMenu;
	protected JMenuItem findItem;
	protected JMenuItem replaceItem;
	protected JMenuItem spellCheckItem;
	protected JMenuItem wordCountItem;
	protected JMenuItem preferencesItem;
	protected JMenuItem zoomInItem;
	protected JMenuItem zoomOutItem;
	protected JMenuItem pageSetupItem;
	protected JMenuItem pageViewItem;
	protected JMenuItem statusBarItem;
	protected JMenuItem aboutItem;
	protected JMenuItem helpItem;
	protected Box toolBarBox;
	protected IconToolBar contentPanel;
	protected Component focusedComponent;

	public static JMenuItem createPlainMenuItem(String key, ActionListener action) { return createMenuItem(key, action); }

	public MainFrame() {
		super();
		this.buildUi();
	}

	public MainFrame(String mac_app_name) {
		super();
		this.setTitle(UiUtil.getLabelOrDefault(mac_app_name, mac_app_name));
		this.buildUi();
	}

	public void buildUi() {
		// ////////define menu bar stuff
		// ////////FILE MENU
		String args[] = BaseFrame.getStartupArgs();
		menuBar = new JMenuBar();
		this.fileMenu = new JMenu(UiUtil.getLabel(MainFrame.labels[9]));
		fileMenu.addMenuListener(this);
		if (UiUtil.getPlatform() != 3)
			fileMenu.setMnemonic('F');
		menuBar.add(fileMenu);

		// ////////EDIT MENU
		this.editMenu = new JMenu(UiUtil.getLabel(MainFrame.labels[41]));
		if (UiUtil.getPlatform() != 3)
			editMenu.setMnemonic('E');
		editMenu.addMenuListener(this);

		this.undoItem =
					createMenuItemWithIcon(MainFrame.labels[11], MainFrame.labels[42], MainFrame.labels[35], this);
		this.undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.undoItem.setMnemonic('U');
		this.editMenu.add(undoItem);
		this.redoItem =
					createMenuItemWithIcon(MainFrame.labels[17], MainFrame.labels[28], MainFrame.labels[53], this);
		this.redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.redoItem.setMnemonic('t');
		this.editMenu.add(redoItem);

		this.copyItem =
					createMenuItemWithIcon(MainFrame.labels[38], MainFrame.labels[40], MainFrame.labels[39], this);
		this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.copyItem.setMnemonic('C');
		this.editMenu.add(copyItem);

		this.pasteItem =
					createMenuItemWithIcon(MainFrame.labels[36], MainFrame.labels[49], MainFrame.labels[48], this);
		this.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.pasteItem.setMnemonic('P');
		this.editMenu.add(pasteItem);

		this.deleteItem =
					createMenuItemWithIcon(MainFrame.labels[21], MainFrame.labels[46], MainFrame.labels[47], this);
		this.deleteItem.setMnemonic('D');
		this.editMenu.add(deleteItem);

		editMenu.addSeparator();
		this.selectAllItem =
					createMenuItemWithIcon(MainFrame.labels[43], MainFrame.labels[12], MainFrame.labels[24], this);
		this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		this.selectAllItem.setMnemonic('A');
		this.editMenu.add(selectAllItem);

		menuBar.add(editMenu);

		// ////////TOOLS MENU
		this.toolsMenu = new JMenu(UiUtil.getLabel(MainFrame.labels[22]));
		if (UiUtil.getPlatform() != 3)
			this.toolsMenu.setMnemonic('H');

		this.findItem = createMenuItemWithIcon(MainFrame.labels[34], MainFrame.labels[25], MainFrame.labels[2], this);

		if (UiUtil.getPlatform() == 3)
			findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0));
		findItem.setMnemonic('S');
		this.toolsMenu.add(findItem);

		this.replaceItem = createMenuItemWithIcon(MainFrame.labels[5], MainFrame.labels[23], MainFrame.labels[6], this);
		replaceItem.setMnemonic('C');
		toolsMenu.add(replaceItem);

		this.spellCheckItem =
					createMenuItemWithIcon(MainFrame.labels[3], MainFrame.labels[33], MainFrame.labels[10], this);
		spellCheckItem.setMnemonic('R');
		toolsMenu.add(spellCheckItem);

		this.wordCountItem =
					createMenuItemWithIcon(MainFrame.labels[32], MainFrame.labels[26], MainFrame.labels[37], this);
		wordCountItem.setMnemonic('I');
		toolsMenu.addSeparator();

		this.preferencesItem =
					createMenuItemWithIcon(MainFrame.labels[15], MainFrame.labels[54], MainFrame.labels[52], this);
		preferencesItem.setMnemonic('T');
		toolsMenu.add(preferencesItem);

		this.zoomInItem = createMenuItemWithCommand(MainFrame.labels[18], MainFrame.labels[4], this);
		zoomInItem.setMnemonic('N');
		toolsMenu.add(zoomInItem);

		this.zoomOutItem = createMenuItemWithCommand(MainFrame.labels[13], MainFrame.labels[8], this);
		zoomOutItem.setMnemonic('K');
		toolsMenu.add(zoomOutItem);

		toolsMenu.addSeparator();

		this.pageSetupItem =
					createMenuItemWithIcon(MainFrame.labels[14], MainFrame.labels[20], MainFrame.labels[31], this);
		pageSetupItem.setMnemonic('o');
		toolsMenu.add(pageSetupItem);

		this.pageViewItem = createMenuItemWithCommand(MainFrame.labels[29], MainFrame.labels[1], this);
		pageViewItem.setMnemonic('o');
		toolsMenu.add(pageViewItem);

		toolsMenu.addSeparator();

		this.statusBarItem = createMenuItemWithIcon(MainFrame.labels[50], MainFrame.labels[7], MainFrame.labels[19], this);
		statusBarItem.setMnemonic('S');
		toolsMenu.add(statusBarItem);

		if (UiUtil.getPlatform() != 2) {
			this.aboutItem = createMenuItemWithIcon(MainFrame.labels[0], MainFrame.labels[16], MainFrame.labels[51], this);
			this.aboutItem.setMnemonic('L');
			toolsMenu.add(aboutItem);
		}

		if (UiUtil.getPlatform() != 3) {
			this.helpItem = createMenuItemWithCommand(MainFrame.labels[27], MainFrame.labels[44], this);
			helpItem.setMnemonic('A');
			toolsMenu.add(helpItem);
		}

		// installing the MenuBar on the RootPane
		this.getRootPane().setJMenuBar(menuBar);

		// vertical box holding the content panels
		this.toolBarBox = Box.createVerticalBox();
		this.contentPanel = new IconToolBar();
		toolBarBox.add(contentPanel);
		this.getContentPane().add(toolBarBox, MainFrame.labels[30]);

		this.focusedComponent = null;

		if (args != null)
			Settings.setArgs(new String[3]);
	}

	public void addContentPanel(IconToolBar panel) {
			this.toolBarBox.add(panel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Enables the edit menu items according to the focused text component.
	 */
	@Override
	public void menuSelected(MenuEvent e) {
		String args[] = BaseFrame.getStartupArgs();
		if (e.getSource() != this.editMenu)
			return;
		this.pasteItem.setEnabled(false);
		this.copyItem.setEnabled(false);
		this.redoItem.setEnabled(false);
		this.deleteItem.setEnabled(false);
		this.selectAllItem.setEnabled(false);

		this.focusedComponent = this.getFocusOwner();
		if (this.focusedComponent instanceof EditMenuField) {
			// if there is text in the field , enable selected all
			String txt = ((EditMenuField) this.focusedComponent).getText();
			if (txt == null || txt.equals("")) {
				this.selectAllItem.setEnabled(false);
				if (args != null)
					this.selectAllItem.setEnabled(true);

			} else
				this.selectAllItem.setEnabled(true);

			// if something changed in the field enable undo
			if (((EditMenuField) focusedComponent).isModified()) {
				this.undoItem.setEnabled(true);
				if (args != null)
					this.undoItem.setEnabled(false);

			} else
				this.undoItem.setEnabled(false);

			// if there's text in the clipboard enable paste
			if (  ((EditMenuField) focusedComponent).clipboardHasText()   ) {
				this.pasteItem.setEnabled(true);
				if (args != null)
					this.pasteItem.setEnabled(false);

			} else
				this.pasteItem.setEnabled(false);

			// if there's a selection in the field, enable cut, copy and delete
			if ( ((EditMenuField) this.focusedComponent).hasSelection() ) {
				this.copyItem.setEnabled(true);
				this.redoItem.setEnabled(true);
				this.deleteItem.setEnabled(true);
				if (args != null) {
					this.copyItem.setEnabled(false);
					this.redoItem.setEnabled(false);
					this.deleteItem.setEnabled(false);
				}

			} else {
				this.copyItem.setEnabled(false);
				this.redoItem.setEnabled(false);
				this.deleteItem.setEnabled(false);

			}

		}
		if (this.focusedComponent instanceof TextArea) {
			// if there is text in the field , enable selected all
			String txt = ((TextArea) this.focusedComponent).getText();
			if (txt == null || txt.equals("")) {
				this.selectAllItem.setEnabled(false);
				if (args != null)
					this.selectAllItem.setEnabled(true);

			} else
				this.selectAllItem.setEnabled(true);

			// if something changed in the field enable undo
			if (((TextArea) this.focusedComponent).isModified()) {
				this.undoItem.setEnabled(true);
				if (args != null)
					this.undoItem.setEnabled(false);

			} else
				this.undoItem.setEnabled(false);

			// if there's text in the clipboard enable paste
			if (  ((TextArea) this.focusedComponent).hasClipboardText()  ) {
				this.pasteItem.setEnabled(true);
				if (args != null)
					this.pasteItem.setEnabled(false);
				
			} else
				this.pasteItem.setEnabled(false);

			// if there's a selection in the field, enable cut, copy and delete
			if (  ((TextArea) this.focusedComponent).hasSelection()  ) {
				this.copyItem.setEnabled(true);
				this.redoItem.setEnabled(true);
				this.deleteItem.setEnabled(true);
				if (args != null) {
					this.copyItem.setEnabled(false);
					this.redoItem.setEnabled(false);
					this.deleteItem.setEnabled(false);
				}

			} else {
				this.copyItem.setEnabled(false);
				this.redoItem.setEnabled(false);
				this.deleteItem.setEnabled(false);

			}

		}

	}

	@Override
	public void menuDeselected(MenuEvent e) {

	}

	@Override
	public void menuCanceled(MenuEvent e) {

	}

	@Override
	public void closeWindow() {
		super.closeWindow();
		LogConfig.rootLogger.debug(MainFrame.labels[45] + Thread.activeCount());
		System.exit(0);
	}


	private static final String labels[];
	static {
		// two packed strings of length-prefixed chunks, each decoded with its own key
		String[] decoded = new String[55];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\f';
		int offset = -1;
		int key = 23;
		boolean lastPart = false;
		while (true) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0007';
			offset = -1;
			key = 115;
		}
		labels = decoded;
	}

	private static String decode(String chunk, int key) {
		int[] masks = { 79, 64, 113, 85, 69, 79, 96 };
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
