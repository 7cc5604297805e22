/*
 * Builds the main window on top of the base frame. It adds file, document and level-dependent
 * tools menus, a tabbed pane of seven panels for the three kinds, and two buttons. Every label,
 * setting key, command id and server reply comes by index from the strings table filled in the
 * static block. actionPerformed maps each menu item to a command id and runs the matching handler;
 * several handlers send commands through NetworkClient and pick a dialog from the reply. The tab
 * change listener keeps the user on a panel that is not ready and refreshes the newly chosen one,
 * and selectedTabIndex records the last tab it accepted.
 */
package com.cynedor.cache;

import com.cynedor.bookmarks.NetworkClient;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui2.MediaCache;
import com.cynedor.ui2.ProcessDialog;
import com.cynedor.chapter.ChapterStore;
import com.cynedor.episode.EpisodeDatabase;
import com.cynedor.i.playback.AlbumDatabase;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;

public class MainFrame extends com.cynedor.ui.MainFrame implements ActionListener, ChangeListener
{
	/**
	 * Table of 124 entries set once by the static block; all text and ids below are looked up in
	 * it by position.
	 */
	private static final String[] strings;

	/**
	 * Set from fixed table entries in the static block; passed to the tab panels and settings
	 * dialogs, and matched in createTabComponent.
	 */
	public static String firstKind;
	public static String secondKind;
	public static String thirdKind;

	protected JMenuItem refreshItem;
	protected JMenuItem updateItem;
	protected LocalizedButton saveButton;
	protected LocalizedButton confirmButton;
	protected JMenu toolsMenu2;
	protected JMenuItem importItem;
	protected JMenuItem syncItem;
	protected JMenuItem printItem;
	protected JMenuItem indexItem;
	protected JMenuItem exportItem;
	protected JMenu documentMenu;
	protected JMenuItem backupItem;
	protected JMenuItem restoreItem;
	protected JMenuItem deleteItem2;
	protected JTabbedPane tabbedPane;
	/**
	 * Index of the tab last accepted by stateChanged; as an int field it starts at 0, and
	 * canSwitchTab, ensureCurrentTabValid and stateChanged treat -1 as no current tab.
	 */
	private int selectedTabIndex;
	protected JPanel buttonPanel;

	static
	{
		// The loop makes two passes over two data strings: the first with key 20 and a first
		// length of 8, the second with key 75 and a first length of 12; each pass cuts blocks,
		// masks them and stores them in order into decoded.
		String[] decoded = new String[124];
		int stringIndex = 0;
		String obfuscatedStrings = "";
		int dataLength = obfuscatedStrings.length();
		int charsPerString = 8;
		int position = -1;
		int key = 20;
		boolean lastBlock = false;
		while (true)
		{
			// position starts at -1, so the first block begins at 0; after a block, position
			// points at the length character, and this increment skips past it.
			position++;
			char[] stringChars = obfuscatedStrings.substring(position, position + charsPerString).toCharArray();
			int i = 0;
			// each character is masked with the block key and a repeating 7-value pattern
			do
			{
				stringChars[i] = (char) (stringChars[i] ^ (key ^ ((i % 7) == 0 ? 88 : (i % 7) == 1 ? 91 : (i % 7) == 2 ? 115 : (i % 7) == 3 ? 57 : (i % 7) == 4 ? 44 : (i % 7) == 5 ? 60 : 53)));
				i++;
			}
			while (i < stringChars.length);
			decoded[stringIndex++] = new String(stringChars).intern();
			position += charsPerString;
			if (position < dataLength)
			{
				// the character after each string holds the length of the next one
				charsPerString = obfuscatedStrings.charAt(position);
				continue;
			}
			// lastBlock is false only during the first pass, so the loop switches data once and
			// ends when the second data string runs out.
			if (lastBlock)
			{
				break;
			}
			obfuscatedStrings = "";
			dataLength = obfuscatedStrings.length();
			charsPerString = 12;
			position = -1;
			key = 75;
			lastBlock = true;
		}
		strings = decoded;
		// The three kinds are plain table entries; everything that compares kinds depends on these
		// three positions.
		firstKind = strings[78];
		secondKind = strings[40];
		thirdKind = strings[77];
	}

	/**
	 * Order matters: menus are built and installed, the tool bar is removed, AppConfig.load runs
	 * before any tab panel is created, then tabs, buttons and finally size and visibility.
	 */
	public MainFrame(String[] args)
	{
		setTitle(settings.getString(strings[54]) + strings[64] + strings[20]);
		ErrorReporter.setAppName(settings.getString(strings[95]) + strings[45] + strings[56]);

		// make the file menu first in our menu bar
		saveAsMenuItem = createMenuItemWithCommand(strings[60], strings[68], this);
		saveAsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK, true));
		saveAsMenuItem.setMnemonic('L');
		fileMenu.add(saveAsMenuItem);
		printMenuItem = createMenuItemWithCommand(strings[69], strings[38], this);
		printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, true));
		printMenuItem.setMnemonic('S');
		fileMenu.add(printMenuItem);
		fileMenu.addSeparator();
		refreshItem = createMenuItemWithCommand(strings[87], strings[102], this);
		refreshItem.setAccelerator((KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK, true)));
		refreshItem.setMnemonic('R');
		fileMenu.add(refreshItem);
		updateItem = createMenuItemWithCommand(strings[122], strings[113], this);
		updateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK, true));
		// Read once here; only the level 2 and level 3 sizing below depends on it.
		Settings[] sharedSettings = SettingsDialog.getSharedItems();
		updateItem.setMnemonic('U');
		fileMenu.add(updateItem);
		fileMenu.addSeparator();
		exitMenuItem = createMenuItem(strings[14], this);
		exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, true));    // ctrl+X
		exitMenuItem.setMnemonic('x');
		fileMenu.add(exitMenuItem);

		// This frame is the menu listener, so menuSelected runs each time the document menu opens
		// and sets which of its three items are enabled.
		documentMenu = new JMenu(settings.getString(strings[30]));
		documentMenu.setMnemonic('D');
		documentMenu.addMenuListener(this);
		backupItem = createMenuItemWithCommand(strings[98], strings[35], this);
		backupItem.setMnemonic('B');
		documentMenu.add(backupItem);
		restoreItem = createMenuItemWithCommand(strings[66], strings[74], this);
		restoreItem.setMnemonic('M');
		documentMenu.add(restoreItem);
		deleteItem2 = createMenuItemWithCommand(strings[55], strings[19], this);
		deleteItem2.setMnemonic('V');
		documentMenu.add(deleteItem2);
		// add the document menu to the menu bar
		menuBar.add(documentMenu);
		toolsMenu2 = new JMenu(settings.getString(strings[81]));
		toolsMenu2.setMnemonic('S');
		importItem = createMenuItemWithCommand(strings[28], strings[47], this);
		importItem.setMnemonic('T');
		toolsMenu2.add(importItem);
		syncItem = createMenuItemWithCommand(strings[112], strings[92], this);
		syncItem.setMnemonic('S');
		toolsMenu2.add(syncItem);
		printItem = createMenuItemWithCommand(strings[80], strings[46], this);
		printItem.setMnemonic('P');
		toolsMenu2.add(printItem);
		indexItem = createMenuItemWithCommand(strings[41], strings[11], this);
		indexItem.setMnemonic('I');
		toolsMenu2.add(indexItem);
		exportItem = createMenuItemWithCommand(strings[117], strings[18], this);
		exportItem.setMnemonic('U');
		toolsMenu2.add(exportItem);
		// The second tools menu is always built, but it is shown only at level 1; its items still
		// exist and are mapped in actionPerformed.
		if (settings.getLevel() == 1)
		{
			menuBar.add(toolsMenu2);
		}
		// remove(8) counts positions after the two removals above, so it takes the item that is
		// ninth once those two are gone.
		toolsMenu.remove(pageViewItem);
		toolsMenu.remove(pageSetupItem);
		toolsMenu.remove(8);
		// now add in the existing tools menu
		menuBar.add(toolsMenu);
		// now insert our new customized menu bar
		getRootPane().setJMenuBar(menuBar);
		// remove the current tool bar
		getContentPane().remove(toolBarBox);

		AppConfig.load();
		// create tabbed pane
		tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		// The listener is attached before the first tab, so adding that tab selects index 0 and
		// fires a change; because selectedTabIndex is already 0, stateChanged returns at once
		// without refreshing it.
		tabbedPane.addChangeListener(this);
		tabbedPane.addTab(settings.getString(strings[106]), new ConnectionPanel(this, firstKind));
		tabbedPane.addTab(settings.getString(strings[61]), new RegistrationDialog(this, firstKind));
		tabbedPane.addTab(settings.getString(strings[34]), new RegistrationDialog(this, secondKind));
		tabbedPane.addTab(settings.getString(strings[3]), new RegistrationDialog(this, thirdKind));
		tabbedPane.addTab(settings.getString(strings[76]), new EntryEditorPanel(this, ChapterStore.getDefinition(), firstKind));
		tabbedPane.addTab(settings.getString(strings[118]), new EntryEditorPanel(this, AlbumDatabase.getDefinition(), secondKind));
		tabbedPane.addTab(settings.getString(strings[51]), new EntryEditorPanel(this, EpisodeDatabase.getDefinition(), thirdKind));
		getContentPane().add(tabbedPane, strings[90]);
		// now create button panel
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));

		saveButton = new LocalizedButton(strings[58]);
		saveButton.setActionCommand(strings[63]);
		saveButton.addActionListener(this);
		buttonPanel.add(saveButton);
		confirmButton = new LocalizedButton(strings[123]);
		confirmButton.setActionCommand(strings[29]);
		confirmButton.addActionListener(this);
		buttonPanel.add(confirmButton);
		getContentPane().add(buttonPanel, strings[75]);
		contentView.setMessage(strings[86]);
		// set frame size based on the level
		if (settings.getLevel() == 2)
		{
			// Level 2 with shared settings takes this early exit; level 2 without them falls to
			// the else below and gets 500x600, level 3 gets 550x650 or 500x600, any other level
			// 500x600.
			this.setSize(700, 750);
			if (sharedSettings != null)
			{
				restoreBounds(strings[17]);
				setVisible(true);
				return;
			}
		}
		if (settings.getLevel() == 3)
		{
			this.setSize(550, 650);
			if (sharedSettings == null)
			{
				this.setSize(500, 600);
			}
		}
		else
		{
			this.setSize(500, 600);
		}
		restoreBounds(strings[17]);
		setVisible(true);
	}

	/**
	 * Returns true only when a tab is current and its panel reports ready; otherwise it reselects
	 * that panel and the caller stops.
	 */
	public boolean canSwitchTab()
	{
		if (selectedTabIndex == -1)
		{
			return false;
		}
		TitledFormPanel tp = ((TitledFormPanel)(tabbedPane.getComponentAt(selectedTabIndex)));
		if (!tp.isReady())
		{
			tabbedPane.setSelectedComponent(tp);
			return false;
		}
		return true;
	}

	/**
	 * set the focus to the current tab if the current contents are invalid
	 */
	public void ensureCurrentTabValid()
	{
		if (selectedTabIndex == -1)
		{
			return;
		}
		TitledFormPanel tp = ((TitledFormPanel)(tabbedPane.getComponentAt(selectedTabIndex)));
		// Unlike canSwitchTab, this checks isComplete and only moves the selection, returning
		// nothing to the caller.
		if (!tp.isComplete())
		{
			tabbedPane.setSelectedComponent(tp);
		}
	}

	/**
	 * Sends a query (argument strings[9], fourth argument true) to the address set under
	 * strings[119]: a blank reply ends silently, and a reply other than strings[42] or strings[21]
	 * shows an error and stops.
	 */
	public void changeCredentials()
	{
		String cmd = strings[2];
		String returnValue = NetworkClient.sendCommand(cmd, settings.getString(strings[119]), strings[9], true);
		if (DateParser.isBlank(returnValue))
		{
			return;
		}
		if (!returnValue.equals(strings[42]) && !returnValue.equals(strings[21]))
		{
			Dialogs.showError(this, null, settings.getString(strings[94]), settings.getString(strings[39]));
			return;
		}
		// Second request, with argument strings[53]: only a reply equal to strings[42] gives the
		// warning and returns; a blank or any other reply reaches the error at the end.
		cmd = strings[2];
		returnValue = NetworkClient.sendCommand(cmd, settings.getString(strings[119]), strings[53]);
		if (!DateParser.isBlank(returnValue))
		{
			if (returnValue.equals(strings[42]))
			{
				Dialogs.showWarning(this, null, settings.getString(strings[83]), settings.getString(strings[67]));
				return;
			}
		}
		Dialogs.showError(this, null, settings.getString(strings[12]), settings.getString(strings[39]));
	}

	/**
	 * The first reply must equal strings[110] to go on; the second command's reply is not
	 * inspected, and the warning follows whatever it returns.
	 */
	public void clearData()
	{
		String cmd = strings[16];
		String returnValue = NetworkClient.sendCommand(cmd, settings.getString(strings[7]), strings[85]);

		if (DateParser.isBlank(returnValue))
		{
			return;
		}
		if (!returnValue.equals(strings[110]))
		{
			Dialogs.showError(this, null, settings.getString(strings[57]), settings.getString(strings[109]));
			return;
		}
		cmd = strings[2];
		returnValue = NetworkClient.sendCommand(cmd, settings.getString(strings[119]), strings[96]);
		Dialogs.showWarning(this, null, settings.getString(strings[120]), settings.getString(strings[50]));
	}

	/**
	 * Opens the settings dialog for the first kind only after the query reply is neither blank nor
	 * strings[21]; the log line and dispose run once setVisible returns.
	 */
	public void editFirstKind()
	{
		String cmd = strings[2];
		String returnValue = NetworkClient.sendCommand(cmd, settings.getString(strings[119]), strings[9]);

		if (DateParser.isBlank(returnValue))
		{
			return;
		}
		// handle the various error conditions
		if (returnValue.equals(strings[21]))
		{
			return;
		}
		// create and show the dialog
		SettingsDialog dlg = new SettingsDialog(this, settings.getString(strings[119]), firstKind);
		dlg.setVisible(true);
		LogConfig.rootLogger.debug(strings[31]);
		dlg.dispose();
	}

	public void editSecondKind()
	{
		String cmd = strings[2];
		String returnValue = NetworkClient.sendCommand(cmd, settings.getString(strings[119]), strings[9]);

		if (DateParser.isBlank(returnValue))
		{
			return;
		}
		// handle the various error conditions
		if (returnValue.equals(strings[21]))
		{
			return;
		}
		// create and show the dialog
		SettingsDialog dlg = new SettingsDialog(this, settings.getString(strings[119]), secondKind);
		dlg.setVisible(true);
		LogConfig.rootLogger.debug(strings[31]);
		dlg.dispose();
	}

	/**
	 * Same flow as editFirstKind and editSecondKind, but it stops on strings[23] instead of
	 * strings[21] and logs strings[89].
	 */
	public void editThirdKind()
	{
		String cmd = strings[2];
		String returnValue = NetworkClient.sendCommand(cmd, settings.getString(strings[119]), strings[9]);

		if (DateParser.isBlank(returnValue))
		{
			return;
		}
		// handle the various error conditions
		if (returnValue.equals(strings[23]))
		{
			return;
		}
		// create and show the dialog
		SettingsDialog dlg = new SettingsDialog(this, settings.getString(strings[119]), thirdKind);
		dlg.setVisible(true);
		LogConfig.rootLogger.debug(strings[89]);
		dlg.dispose();
	}

	/**
	 * The dialog helpers below each build a ProcessDialog from a title entry and a two-entry
	 * array; this one also passes 3, and the settings dialog alone does not start its array with
	 * strings[105].
	 */
	public void showOptionsDialog()
	{
		ProcessDialog dlg = new ProcessDialog(this, strings[100], new String[] {strings[105],strings[48]}, 3);
		dlg.setVisible(true);
	}

	public void showAboutDialog()
	{
		ProcessDialog dlg = new ProcessDialog(this, strings[111], new String[] {strings[105],strings[25]});
		dlg.setVisible(true);
	}

	public void showHelpDialog()
	{
		ProcessDialog dlg = new ProcessDialog(this, strings[62], new String[] {strings[105],strings[101]});
		dlg.setVisible(true);
	}

	public void showLicenseDialog()
	{
		ProcessDialog dlg = new ProcessDialog(this, strings[13], new String[] {strings[105],strings[0]});
		dlg.setVisible(true);
	}

	public void showSettingsDialog()
	{
		ProcessDialog dlg = new ProcessDialog(this, strings[27], new String[] {strings[59], strings[115]});
		dlg.setVisible(true);
	}

	/**
	 * kind is compared with equals, so a null kind throws; an unknown kind gives null, and the
	 * second and third kinds share the second argument strings[49].
	 */
	public MediaCache createTabComponent(String kind, String data)
	{
		if (kind.equals(firstKind))
		{
			return new ChapterStore(strings[2], strings[116]);
		}
		else if (kind.equals(secondKind))
		{
			return new AlbumDatabase(strings[2], strings[49]);
		}
		else if (kind.equals(thirdKind))
		{
			return new EpisodeDatabase(strings[2], strings[49]);
		}
		else
		{
			return null;
		}
	}

	/** @return the path of the catalogue that the window publishes for the kind */
	public static String getPublishedPath(String kind)
	{
		return RegistrationDialog.getPublishedPath(kind);
	}

	public JFrame asFrame()
	{
		return this;
	}

	/**
	 * Any exception from removeAll is ignored, so super.closeWindow always runs.
	 */
	@Override
	public void closeWindow()
	{
		try
		{
			// release resources
			this.removeAll();
		}
		catch (Exception innerEx)
		{
			// squelch
		}
		super.closeWindow();
	}

	/**
	 * The event source must be a Component or the cast below throws; the id starts as the event's
	 * action command and is replaced for the twelve mapped menu items.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// When this is non-null, each branch below returns after its handler; when it is null,
		// evaluation goes on to the later tests.
		Settings[] sharedSettings = SettingsDialog.getSharedItems();
		Component comp = (Component) e.getSource();
		String id = e.getActionCommand();
		// the menu items run the handlers below in the order both are listed (File: reload, save, apply,
		// clear; Document: the first, second and third kind; second Tools menu: the five helper processes)
		JMenuItem[] items = {saveAsMenuItem, printMenuItem, refreshItem, updateItem, backupItem, restoreItem, deleteItem2,
				importItem, syncItem, printItem, indexItem, exportItem};
		String[] ids = {strings[79], strings[63], strings[29], strings[8], strings[24], strings[84], strings[97],
				strings[108], strings[15], strings[103], strings[44], strings[26]};
		// The twelve items are separate objects built in the constructor, so at most one matches;
		// e.g. refreshItem, at position 2, gets strings[29], the same id as confirmButton, so both
		// reach changeCredentials, and printMenuItem gets strings[63], the save button's id.
		for (int i = 0; i < items.length; i++)
			if (comp == items[i])
				id = ids[i];

		// The exit item keeps its own action command as id, so after closeWindow, with no shared
		// settings, the id is still tested against every branch below.
		if (comp == exitMenuItem)
		{
			closeWindow();
			if (sharedSettings != null)
			{
				return;
			}
		}
		// Reloads the configuration between two status messages; strings[65] is the closing
		// message used by the reload, save and credentials branches.
		if (id.equals(strings[79]))
		{
			contentView.setMessage(strings[107]);
			AppConfig.load();
			contentView.setMessage(strings[65]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		// respond to buttons
		if (id.equals(strings[63]))
		{
			// Save is refused while the current panel is not ready; the bounds are saved before
			// the configuration.
			if (!canSwitchTab())
			{
				return;
			}
			ensureCurrentTabValid();
			contentView.setMessage(strings[5]);
			saveBounds(strings[93], true);
			AppConfig.save();
			contentView.setMessage(strings[65]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[29]))
		{
			if (!canSwitchTab())
			{
				return;
			}
			contentView.setMessage(strings[36]);
			changeCredentials();
			contentView.setMessage(strings[65]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		// Both clearData and the edit handlers below report their outcome themselves, so no status
		// message is set here.
		if (id.equals(strings[8]))
		{
			clearData();
			if (sharedSettings != null)
			{
				return;
			}
		}
		// handle menu actions for tasks
		if (id.equals(strings[24]))
		{
			editFirstKind();
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[84]))
		{
			editSecondKind();
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[97]))
		{
			editThirdKind();
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[108]))
		{
			showOptionsDialog();
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[15]))
		{
			showAboutDialog();
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[103]))
		{
			showHelpDialog();
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[44]))
		{
			showLicenseDialog();
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (id.equals(strings[26]))
		{
			showSettingsDialog();
			if (sharedSettings != null)
			{
				return;
			}
		}
		// From here the tests compare the event's raw action command, not the remapped id, so they
		// answer components that are not among the twelve mapped items.
		if (e.getActionCommand().equals(strings[114]))
		{
			HelpManager.runDialogTaskWithText(this, strings[1]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[4]))
		{
			HelpManager.runFirstTask(this);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[33]))
		{
			HelpManager.runThirdTask(this);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[22]))
		{
			HelpManager.runSecondTask(this);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[99]))
		{
			HelpManager.openDocument(strings[88]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[37]))
		{
			HelpManager.openDocument(strings[52]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[72]))
		{
			HelpManager.openDocument(strings[43]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[73]))
		{
			HelpManager.openDocument(strings[121]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[70]))
		{
			HelpManager.openDocument(strings[91]);
			if (sharedSettings != null)
			{
				return;
			}
		}
		if (e.getActionCommand().equals(strings[32]))
		{
			// On success this returns at once; an exception is printed and control goes to the
			// shared-settings check like the other branches.
			try
			{
				Launcher.openTarget(settings.getString(strings[71]));
				return;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			if (sharedSettings != null)
			{
				return;
			}
		}
		// The last branch returns unconditionally, after which nothing else would run.
		if (e.getActionCommand().equals(strings[10]))
		{
			HelpManager.runTaskWithText(this, strings[56]);
			return;
		}
	}

	// implement MenuListener
	@Override
	public void menuSelected(MenuEvent e)
	{

		// The base class handles the event first; the document menu checks below follow it.
		Settings[] sharedSettings = SettingsDialog.getSharedItems();
		super.menuSelected(e);

		// Each of the three items is enabled only when its boolean setting (default false) is true
		// and shared settings exist; e.g. a true setting with sharedSettings null enables, then
		// disables the item.
		if (e.getSource() == documentMenu)
		{
			// enable backup option according to its setting
			if (settings.getBoolean(strings[104], false))
			{
				backupItem.setEnabled(true);
				if (sharedSettings == null)
				{
					backupItem.setEnabled(false);
				}
			}
			else
			{
				backupItem.setEnabled(false);
			}
			// enable restore option according to its setting
			if (settings.getBoolean(strings[6], false))
			{
				restoreItem.setEnabled(true);
				if (sharedSettings == null)
				{
					restoreItem.setEnabled(false);
				}
			}
			else
			{
				restoreItem.setEnabled(false);
			}
			// enable delete option according to its setting
			if (settings.getBoolean(strings[82], false))
			{
				deleteItem2.setEnabled(true);
				if (sharedSettings == null)
				{
					deleteItem2.setEnabled(false);
				}
			}
			else
			{
				deleteItem2.setEnabled(false);
			}
		}
	}

	// implement ChangeListener
	// handle tab state switches
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// getSelectedIndex is read before any reselection, so newIndex is the tab the user asked
		// for.
		int newIndex = tabbedPane.getSelectedIndex();
		// handle (unlikely) occurrence that a change event was
		// fired when the tab is still selected
		if (selectedTabIndex == newIndex)
		{
			return;
		}
		// perform test on the tab being exited
		if (selectedTabIndex != -1)
		{
			// get the current panel
			TitledFormPanel tp = ((TitledFormPanel)(tabbedPane.getComponentAt(selectedTabIndex)));
			// Reselecting the panel that is not ready fires another change whose index equals
			// selectedTabIndex, so that nested event returns at the first check and the old index
			// is kept.
			if (!tp.isReady())
			{
				tabbedPane.setSelectedComponent(tp);
				return;
			}
			tp.isComplete();
		}
		// refresh the newly selected tab
		TitledFormPanel tp = (TitledFormPanel) tabbedPane.getComponentAt(newIndex);
		// The new tab is refreshed before its index is recorded, so if refresh throws,
		// selectedTabIndex still names the previous tab.
		tp.refresh();
		selectedTabIndex = newIndex;
	}
}
