/*
 * Base Swing frame that lists media records in a table, with menus and a button panel whose
 * enabled state follows the table selection and whether a background task is running. Commands
 * reach actionPerformed and are matched against entries of a static string table built at class
 * load. They lead to printing, reloading through LoadTableTask, launching a SelectedRowsTask over
 * the selected rows, or per-row update statements on the current MediaDatabase. recordSet,
 * valueColumn, rowCount and activeTask are shared by these handlers, and per-row combo editors are
 * sized by resetEditors before loadComboBox fills them. Most handlers read AppContext.getFlags():
 * a non-null result ends dispatch after the first match and lets the row loops visit every row.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.Launcher;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.gui.ProgressIndicator;
import com.cynedor.ui.RowTableModel;
import com.cynedor.help.HelpManager;
import com.cynedor.http.HTTPConnection;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.table.TableCellEditor;

import org.python.util.PythonInterpreter;

public abstract class ItemListFrame extends MainFrame implements ActionListener, ListSelectionListener {

	/**
	 * Filled once by the static initializer and indexed by constant positions throughout; every
	 * menu label, button argument, action command, status message and SQL fragment in the class
	 * comes from here.
	 */
	private static final String [] strings;
	static {
		// decodes the string table
		String [] decoded = new String[110];
		// count is the next free slot in decoded; each finished part is stored there in order.
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// Each part's length is kept as a char: the first is fixed, and later ones are read from
		// the character just after the previous part, which position++ then skips.
		char partLength = '\006';
		int position = -1;
		outer:
		for (;;)
		{
			// Parts of the first encoded string are unmasked with key 45; once that string runs
			// out, parts of the second use key 108.
			int key = 45;
			position++;
			String part = encoded.substring(position, position + partLength);
			int mode = -1;
			for (;;)
			{
				char[] chars = part.toCharArray();
				int index = 0;
				do
				{
					int mask;
					// The mask cycles with period 7 over the character index, so a part's eighth
					// character reuses the first mask.
					switch(index % 7)
					{
					case 0:
						mask = 30;
						break;

					case 1:
						mask = 13;
						break;

					case 2:
						mask = 13;
						break;

					case 3:
						mask = 74;
						break;

					case 4:
						mask = 66;
						break;

					case 5:
						mask = 38;
						break;

					default:
						mask = 48;
						break;
					}
					// XOR with the same value reverses itself, so each character is restored by
					// applying key ^ mask once.
					chars[index] = (char)(chars[index] ^ (key ^ mask));
					index++;
				} while(index < chars.length);
				String value = new String(chars).intern();
				// mode -1 marks parts of the first encoded string and mode 0 parts of the second;
				// only the mode 0 branch ends the decoding.
				switch(mode)
				{
				case 0:
					decoded[count++] = value;
					// More parts remain: read the next length and stay in the inner loop, where
					// key stays 108 for the second string.
					if((position += partLength) < encodedLength)
					{
						partLength = encoded.charAt(position);
						break;
					}
					// The array is published only after the last part of the second string has
					// been stored.
					strings = decoded;
					break outer;

				default:
					decoded[count++] = value;
					if((position += partLength) < encodedLength)
					{
						partLength = encoded.charAt(position);
						continue outer;
					}
					// The first string is used up: switch to the second with a fixed first part
					// length and fall through to key 108 and mode 0 below.
					encoded = ""; encodedLength = encoded.length(); partLength = '\f'; position = -1;
					break;
				}
				key = 108;
				position++;
				part = encoded.substring(position, position + partLength);
				mode = 0;
			}
		}
	} 


	/**
	 * Used to open a matched record when the lookup command runs.
	 */
	protected AppContext controller;
	protected JMenu fileMenu2;
	protected JMenuItem detailsItem;
	protected JMenuItem exportItem;
	protected JMenuItem saveItem;
	protected JMenu recordMenu;
	protected JMenuItem editItem;
	protected JMenuItem removeItem;
	protected JMenuItem duplicateItem;
	protected LocalizedButton openAction;
	protected LocalizedButton viewAction;
	protected LocalizedButton printAction;
	protected LocalizedButton saveAction;
	protected LocalizedButton cancelAction;
	protected LocalizedButton emailAction;
	public ProgressIndicator progressBar;
	protected ComboColumnTable table;
	protected CellValues renderer;
	protected TableCellEditor[] cellEditors;
	protected JComboBox comboBoxes[];
	/**
	 * Model index of the column whose cell value deleteSelected hands to recordSet; loadSelected
	 * puts this column back into the view when it is hidden.
	 */
	protected int valueColumn;
	public JScrollPane scrollPane;
	/**
	 * Compared with zero by reportCount, setTaskRunning and the scroll-to-top command to decide
	 * whether the table holds anything.
	 */
	public int rowCount;
	/**
	 * The worker launched by loadSelected; the cancel command calls cancel on it, so that command
	 * needs a task to have been launched first.
	 */
	protected ControlledWorker activeTask;
	protected PropertyIndex recordSet;
	public JComboBox sortBox;
	/**
	 * Created lazily on the first loadSelected with keepBase on, then reused by later calls.
	 */
	public HTTPConnection connection;
	public URL url;
	public PythonInterpreter interpreter;
	protected abstract PythonInterpreter runScript(PythonInterpreter pythoninterpreter, String s, String s1);
	protected abstract MediaObject getCurrentObject();

	/**
	 * Builds both menus, the button panel, the progress indicator and the scroll pane; the table
	 * is not created here, so table must be set before any handler that reads it runs.
	 */
	public ItemListFrame(AppContext appcontext, String s)
	{
		super(s);
		scrollPane = null;
		interpreter = null;
		controller = appcontext;
		// Restores the frame bounds stored under this key; stopEditing saves bounds under another
		// table entry.
		restoreBounds(strings[73]);
		closeMenuItem = createMenuItemWithIcon(strings[41], strings[85], strings[61], this);
		closeMenuItem.setMnemonic('B');
		fileMenu.add(closeMenuItem);
		exitMenuItem = createMenuItemWithCommand(strings[6], strings[14], this);
		exitMenuItem.setMnemonic('l');
		// 76 is VK_L and 3 is SHIFT_MASK | CTRL_MASK; the final true makes it fire on key release.
		exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(76, 3, true));
		fileMenu.add(exitMenuItem);
		fileMenu.addMenuListener(this);
		fileMenu2 = new JMenu(settings.getText(strings[39]));
		// Mnemonics are skipped when the platform code is 3; the same test guards the record menu.
		if(settings.getPlatform() != 3)
			fileMenu2.setMnemonic('W');
		detailsItem = createMenuItemWithIcon(strings[49], strings[86], strings[24], this);
		detailsItem.setMnemonic('P');
		fileMenu2.add(detailsItem);
		exportItem = createMenuItemWithIcon(strings[42], strings[90], strings[26], this);
		exportItem.setMnemonic('O');
		fileMenu2.add(exportItem);
		saveItem = createMenuItemWithIcon(strings[15], strings[95], strings[104], this);
		saveItem.setMnemonic('S');
		fileMenu2.add(saveItem);
		fileMenu2.addMenuListener(this);
		menuBar.add(fileMenu2);
		recordMenu = new JMenu(settings.getText(strings[47]));
		if(settings.getPlatform() != 3)
			recordMenu.setMnemonic('V');
		editItem = createMenuItemWithIcon(strings[29], strings[72], strings[28], this);
		editItem.setMnemonic('H');
		// 72 is VK_H; OR-ing 8 (ALT_MASK) adds Alt to the platform's menu shortcut key, and the
		// remove and duplicate items below follow the same pattern with VK_R and VK_V.
		editItem.setAccelerator(KeyStroke.getKeyStroke(72, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 8));
		recordMenu.add(editItem);
		removeItem = createMenuItemWithIcon(strings[68], strings[44], strings[36], this);
		removeItem.setMnemonic('R');
		removeItem.setAccelerator(KeyStroke.getKeyStroke(82, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 8));
		recordMenu.add(removeItem);
		recordMenu.addSeparator();
		duplicateItem = createMenuItemWithIcon(strings[25], strings[84], strings[102], this);
		duplicateItem.setAccelerator(KeyStroke.getKeyStroke(86, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 8));
		duplicateItem.setMnemonic('D');
		recordMenu.add(duplicateItem);
		recordMenu.addMenuListener(this);
		menuBar.add(recordMenu);
		// The inherited tools menu is emptied and given a single item.
		toolsMenu.removeAll();
		toolsMenu.add(createMenuItemWithIcon(strings[48], strings[50], strings[88], this));
		menuBar.add(toolsMenu);
		// The last argument of each button is matched again in actionPerformed: for example the
		// view button's entry triggers loadSelected and the save button's entry cancels the
		// running task.
		openAction = contentPanel.addButton(strings[65], strings[18], strings[10], strings[82], this);
		viewAction = contentPanel.addButton(strings[23], strings[21], strings[53], strings[70], this);
		printAction = contentPanel.addButton(strings[13], strings[66], strings[64], strings[91], this);
		emailAction = contentPanel.addButton(strings[54], strings[101], strings[63], strings[93], this);
		contentPanel.addSeparator();
		cancelAction = contentPanel.addButton(strings[27], strings[108], strings[51], strings[87], this);
		saveAction = contentPanel.addButton(strings[77], strings[37], strings[34], strings[105], this);
		// Stays disabled until setTaskRunning(true) turns it on for the span of a task.
		saveAction.setEnabled(false);
		progressBar = new ProgressIndicator(settings.getText(strings[35]), settings.getText(strings[79]));
		contentPanel.addSeparatedComponent(progressBar);
		recordSet = new PropertyIndex(strings[109]);
		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[81]);
		// 1 is JViewport.BLIT_SCROLL_MODE.
		scrollPane.getViewport().setScrollMode(1);
	}

	public ItemListFrame self()
	{
		return this;
	}

	public void clearEditors()
	{
		// Also rewinds recordSet's selection cursor; nulling both arrays means loadComboBox must
		// not run again until resetEditors has sized them.
		recordSet.resetSelectedIndex();
		cellEditors = null;
		comboBoxes = null;
	}

	public void updateActions()
	{
		contentPanel.configureButton(openAction, strings[16], strings[75], strings[103]);
		contentPanel.configureButton(viewAction, strings[58], strings[7], strings[96]);
		contentPanel.configureButton(printAction, strings[4], strings[5], strings[97]);
		contentPanel.configureButton(emailAction, strings[99], strings[9], strings[100]);
		contentPanel.configureButton(cancelAction, strings[17], strings[3], strings[33]);
		contentPanel.configureButton(saveAction, strings[55], strings[78], strings[57]);
	}

	public void focusTable()
	{
		// The frame takes focus before the table so the table's request lands in an active window;
		// the busy state is cleared last.
		requestFocus();
		table.requestFocus();
		setBusy(false);
	}

	@Override
	public void valueChanged(ListSelectionEvent listselectionevent)
	{
		// Ignores intermediate events while a drag-selection is still changing, so buttons update
		// once per finished selection.
		if(listselectionevent.getValueIsAdjusting())
		{
			return;
		} else
		{
			boolean flag = true;
			if(table.getSelectedRowCount() == 0)
				flag = false;
			openAction.setEnabled(flag);
			viewAction.setEnabled(flag);
			printAction.setEnabled(flag);
			emailAction.setEnabled(flag);
			return;
		}
	}

	@Override
	public void menuSelected(MenuEvent menuevent)
	{
		// Everything is disabled first, then re-enabled in two tiers: select-all needs at least
		// one row, the rest need a selection; redo, copy and paste stay disabled whatever the
		// table holds.
		selectAllItem.setEnabled(false);
		closeMenuItem.setEnabled(false);
		redoItem.setEnabled(false);
		copyItem.setEnabled(false);
		pasteItem.setEnabled(false);
		deleteItem.setEnabled(false);
		detailsItem.setEnabled(false);
		exportItem.setEnabled(false);
		editItem.setEnabled(false);
		duplicateItem.setEnabled(false);
		if(table.getRowCount() <= 0)
			return;
		selectAllItem.setEnabled(true);
		if(table.getSelectedRowCount() <= 0)
		{
			return;
		} else
		{
			closeMenuItem.setEnabled(true);
			deleteItem.setEnabled(true);
			detailsItem.setEnabled(true);
			exportItem.setEnabled(true);
			editItem.setEnabled(true);
			duplicateItem.setEnabled(true);
			return;
		}
	}

	@Override
	public void closeWindow()
	{
		// Only hides the frame; it is not disposed, so its state survives until it is shown again.
		setVisible(false);
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		// A non-null flags array stops dispatch after the first matching command; with null, a
		// match falls through to the later checks.
		String as[] = AppContext.getFlags();
		String s = actionevent.getActionCommand();
		String as1[] = as;
		if(s.equals(strings[30]))
		{
			printTable();
			if(as1 != null)
				return;
		}
		if(s.equals(strings[71]))
		{
			closeWindow();
			if(as1 != null)
				return;
		}
		if(s.equals(strings[98]))
		{
			// The row-flag updates are written before showHelp launches LoadTableTask, so the
			// reload reads the new values.
			flagSelected();
			showHelp();
			if(as1 != null)
				return;
		}
		if(s.equals(strings[83]))
		{
			table.selectAll();
			if(as1 != null)
				return;
		}
		if(s.equals(strings[70]))
		{
			loadSelected();
			if(as1 != null)
				return;
		}
		if(s.equals(strings[91]))
		{
			deleteSelected();
			showHelp();
			if(as1 != null)
				return;
		}
		if(s.equals(strings[105]))
		{
			// Cancels the worker, posts a status message and restores the idle button state with
			// setTaskRunning(false).
			activeTask.cancel();
			getContentView().setMessage(settings.getText(strings[1]));
			setTaskRunning(false);
			progressBar.setActive(false);
			if(as1 != null)
				return;
		}
		if(s.equals(strings[82]))
		{
			// With no rows this returns even when flags are null; otherwise row 0 is selected and
			// the viewport is scrolled back to its origin.
			if(rowCount <= 0)
				return;
			table.setRowSelectionInterval(0, 0);
			scrollPane.getViewport().setViewPosition(new Point(0, 0));
			if(as1 != null)
				return;
		}
		if(s.equals(strings[87]))
		{
			showHelp();
			if(as1 != null)
				return;
		}
		if(s.equals(strings[80]))
		{
			String s1 = strings[92];
			// Takes the selected row's key from the model and looks it up by column in the current
			// database; only the first match is opened.
			String s2 = ((MediaTableModel)table.getModel()).getMediaObject(table.getSelectedRow()).getRowKeyStr();
			Vector vector = MediaDatabase.getCurrent().findByColumn(s1, s2);
			if(vector != null)
				controller.openObject((MediaObject)vector.elementAt(0));
			if(as1 != null)
				return;
		}
		if(s.equals(strings[106]))
			HelpManager.runDialogTaskWithText(this, strings[107]);
	}

	/** one editor and combo box of the site column for each of the rows; an edit in progress stops */
	public void resetEditors(Vector rows)
	{
		// A null argument clears both arrays, as clearEditors does.
		cellEditors = rows == null ? null : new TableCellEditor[rows.size()];
		comboBoxes = rows == null ? null : new JComboBox[rows.size()];
		if(table.getCellEditor() != null)
			table.removeEditor();
	}

	public void showHelp()
	{
		// Posts a status message, then reloads the table through a new LoadTableTask on this
		// frame.
		contentView.setMessage(strings[11]);
		new LoadTableTask(this).launch();
	}

	public void loadSelected()
	{
		// With nothing selected in recordSet, shows an error and refreshes the row-count message
		// instead of starting a task.
		if(recordSet.getSelectedCount() == 0)
		{
			Dialogs.showError(this, null, settings.getText(strings[40]), settings.getText(strings[12]));
			reportCount();
			return;
		}
		int ai[] = table.getSelectedRows();
		if(ai.length == 0)
		{
			return;
		} else
		{
			// Switches to the running state before the worker starts, so the cancel command is
			// usable for the whole run.
			progressBar.setActive(true);
			setTaskRunning(true);
			if(connection == null)
			{
				connection = new HTTPConnection();
				connection.setKeepBase(true);
			}
			activeTask = new SelectedRowsTask(this, ai);
			// convertColumnIndexToView returns -1 when the model column is not shown, in which
			// case insertColumn is called for it.
			if(table.convertColumnIndexToView(valueColumn) == -1)
				table.insertColumn(-1, valueColumn);
			activeTask.launch();
			return;
		}
	}

	public void deleteSelected()
	{
		try
		{
			String as[] = AppContext.getFlags();
			try
			{
				// The constant-false throw never runs; Java only allows catching a checked
				// exception the try body can throw, so it keeps the SQLException catch legal.
				if(false)
					throw (SQLException)null;
				if(recordSet.getSelectedCount() == 0)
				{
					Dialogs.showError(this, null, settings.getText(strings[8]), settings.getText(strings[74]));
					reportCount();
					return;
				}
			}
			catch(SQLException sqlexception)
			{
				throw sqlError(sqlexception);
			}
			int ai[] = table.getSelectedRows();
			try
			{
				if(false)
					throw (SQLException)null;
				if(ai.length == 0)
				{
					return;
				}
			}
			catch(SQLException sqlexception5)
			{
				throw sqlError(sqlexception5);
			}
			MediaDatabase db = MediaDatabase.getCurrent();
			Statement statement = null;
			try
			{
				// If no statement can be created the error is logged and no row is touched.
				statement = db.createStatement();
			}
			catch(SQLException sqlexception1)
			{
				com.cynedor.core.LogConfig.rootLogger.debug(sqlexception1, sqlexception1);
				return;
			}
			for(int i = 0; i < ai.length; i++)
			{
				MediaObject mediaobject = ((MediaTableModel)table.getModel()).getMediaObject(ai[i]);
				String s = mediaobject.getUserKey();
				// Rows with a non-blank user key first have that key resolved through recordSet,
				// using the row's value-column cell as the selection, and opened with Launcher.
				if(!DateParser.isBlank(s))
				{
					recordSet.setSelectedValue(((RowTableModel)table.getModel()).getValueAt(ai[i], valueColumn));
					String s1 = recordSet.resolve(2, s);
					try
					{
						Launcher.openTarget(s1);
					}
					catch(IOException ioexception)
					{
						com.cynedor.core.LogConfig.rootLogger.debug(ioexception, ioexception);
						Dialogs.showError(null, null, settings.getText(strings[19]), settings.getText(strings[12]));
					}
				}
				try
				{
					// Each row gets its own update made from table entries, the table name, the
					// value 3, the current date and the row key; a failure is logged and the loop
					// goes on to the next row.
					db.executeUpdate2(statement, new StringBuilder().append(strings[52]).append(db.getTableName()).append(strings[38]).append(strings[0]).append(strings[43]).append(3).append(strings[46]).append(strings[45]).append(strings[94]).append(DatabaseManager.formatDate(new Date())).append(strings[31]).append(strings[69]).append(strings[94]).append(mediaobject.getRowKeyStr()).append("").toString());
				}
				catch(SQLException sqlexception2)
				{
					com.cynedor.core.LogConfig.rootLogger.debug(sqlexception2, sqlexception2);
				}
				// With null flags only the first selected row is processed.
				if(as == null)
					break;
			}

			try
			{
				// Reached after every row, failed or not, so the shared statement is always
				// closed.
				statement.close();
			}
			catch(SQLException sqlexception3)
			{
				com.cynedor.core.LogConfig.rootLogger.debug(sqlexception3, sqlexception3);
			}
		}
		catch(Throwable throwable)
		{
			// Any throwable, checked ones included, leaves unchanged through rethrowUnchecked.
			throw rethrowUnchecked(throwable);
		}
	}

	public void flagSelected()
	{
		try
		{
			String as[] = AppContext.getFlags();
			int ai[] = table.getSelectedRows();
			String as1[] = as;
			try
			{
				if(false)
					throw (SQLException)null;
				if(ai.length == 0)
					return;
			}
			catch(SQLException sqlexception)
			{
				throw sqlError(sqlexception);
			}
			MediaDatabase db = MediaDatabase.getCurrent();
			Statement statement = null;
			try
			{
				statement = db.createStatement();
			}
			catch(SQLException sqlexception1)
			{
				com.cynedor.core.LogConfig.rootLogger.debug(sqlexception1, sqlexception1);
				return;
			}
			for(int i = 0; i < ai.length; i++)
			{
				// The model's row object is used as a String key; each row gets an update with the
				// value 1 and the current date.
				String s = (String)((RowTableModel)table.getModel()).getRowObject(ai[i]);
				try
				{
					db.executeUpdate2(statement, new StringBuilder().append(strings[67]).append(db.getTableName()).append(strings[22]).append(strings[32]).append(strings[94]).append(1).append(strings[76]).append(strings[2]).append(strings[94]).append(DatabaseManager.formatDate(new Date())).append(strings[20]).append(strings[92]).append(strings[94]).append(s).append("").toString());
					// Marks the database changed only when that row's update succeeded.
					MediaDatabase.setChanged(true);
				}
				catch(SQLException sqlexception2)
				{
					com.cynedor.core.LogConfig.rootLogger.debug(sqlexception2, sqlexception2);
				}
				// As in deleteSelected, null flags limit the loop to the first selected row.
				if(as1 == null)
					break;
			}

			try
			{
				statement.close();
			}
			catch(SQLException sqlexception3)
			{
				com.cynedor.core.LogConfig.rootLogger.debug(sqlexception3, sqlexception3);
			}
		}
		catch(Throwable throwable)
		{
			throw rethrowUnchecked(throwable);
		}
	}

	public void printTable()
	{
		contentView.setMessage(strings[60]);

		try
		{
			// Scales the table to the page width, with a header made by MessageFormat from
			// localized text and no footer; a PrinterException is only logged.
			table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(settings.getText(strings[89])), null);
		}
		catch(PrinterException printerexception)
		{
			com.cynedor.core.LogConfig.rootLogger.debug(printerexception, printerexception);
		}
	}

	public void reportCount()
	{
		String as[] = AppContext.getFlags();
		// With zero rows a fixed message is shown; otherwise the count is passed as the format
		// argument, so rowCount 5 gives the args {5}.
		if(rowCount == 0)
		{
			contentView.setMessage(strings[56]);
			if(as != null)
				return;
		}
		Object aobj[] = {
			new Integer(rowCount)
		};
		contentView.setMessageWithArgs(strings[59], aobj);
	}

	public void setTaskRunning(boolean flag)
	{
		String as[] = AppContext.getFlags();
		// While a task runs only the save button and save item are enabled; with null flags
		// control falls through to the idle branch below.
		if(flag)
		{
			saveAction.setEnabled(true);
			viewAction.setEnabled(false);
			printAction.setEnabled(false);
			emailAction.setEnabled(false);
			cancelAction.setEnabled(false);
			detailsItem.setEnabled(false);
			exportItem.setEnabled(false);
			saveItem.setEnabled(true);
			closeMenuItem.setEnabled(false);
			if(as != null)
				return;
		}
		saveAction.setEnabled(false);
		saveItem.setEnabled(false);
		cancelAction.setEnabled(true);
		// When idle, the close item needs rows, and the view, print, email and two menu items also
		// need a selected row.
		if(rowCount > 0)
		{
			closeMenuItem.setEnabled(true);
			if(table.getSelectedRowCount() > 0)
			{
				viewAction.setEnabled(true);
				detailsItem.setEnabled(true);
				printAction.setEnabled(true);
				exportItem.setEnabled(true);
				emailAction.setEnabled(true);
				if(as != null)
					return;
			}
			viewAction.setEnabled(false);
			detailsItem.setEnabled(false);
			printAction.setEnabled(false);
			exportItem.setEnabled(false);
			emailAction.setEnabled(false);
			if(as != null)
				return;
		}
		closeMenuItem.setEnabled(false);
		viewAction.setEnabled(false);
		detailsItem.setEnabled(false);
		printAction.setEnabled(false);
		exportItem.setEnabled(false);
		emailAction.setEnabled(false);
	}

	public void stopEditing(boolean flag)
	{
		// Saves the frame bounds first, then commits any edit in progress so the typed value
		// reaches the model before refresh.
		super.saveBounds(strings[62], flag);
		int i = table.getEditingRow();
		int j = table.getEditingColumn();
		// -1 in either index means no cell is being edited, so there is nothing to stop.
		if(i == -1 || j == -1)
		{
			table.refresh();
			return;
		}
		AbstractCellEditor abstractcelleditor = (AbstractCellEditor)table.getCellEditor(i, j);
		if(abstractcelleditor != null)
			abstractcelleditor.stopCellEditing();
		table.refresh();
	}

	protected void loadComboBox(int i)
	{
		// The array is sized from recordSet's selected count after load and reset, and filled by
		// stepping nextSelection; with null flags only slot 0 is filled.
		recordSet.load();
		String as[] = AppContext.getFlags();
		recordSet.resetSelectedIndex();
		String as1[] = as;
		Object aobj[] = new Object[recordSet.getSelectedCount()];
		for(int j = 0; recordSet.nextSelection(); j++)
		{
			aobj[j] = recordSet.getCurrentValue();
			if(as1 == null)
				break;
		}

		JComboBox jcombobox = new JComboBox(aobj);
		jcombobox.setFont(table.getFont());
		// An empty list leaves the combo with no selection.
		if(aobj.length > 0)
			jcombobox.setSelectedIndex(0);
		// Needs i within the arrays made by resetEditors; the combo and its editor share index i.
		comboBoxes[i] = jcombobox;
		cellEditors[i] = new DefaultCellEditor(jcombobox);
	}

	private static SQLException sqlError(SQLException sqlexception)
	{
		// Returns its argument unchanged, so callers can write throw sqlError(e).
		return sqlexception;
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T
	{
		// T is inferred as RuntimeException at the call sites, so the cast is unchecked and the
		// original throwable, checked or not, is thrown as is; the return type only lets callers
		// write throw.
		throw (T)throwable;
	}
}
