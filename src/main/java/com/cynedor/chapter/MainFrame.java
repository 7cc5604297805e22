/*
 * The main window of the book catalogue, built on AppContext. The constructor reads the
 * command-line arguments, sets the locale-dependent modes, adds the book menu and the view, edit
 * and tools items, and then launches a start-up task in `loader`. The library panel, results
 * panel, settings dialog and about dialog are built only when first shown, and most show methods
 * wait for `loader` first. Views are swapped in the content pane through clearViews, which first
 * asks canClose so that a view can refuse to go. Menu actions reach actionPerformed or
 * handleCommand, and all texts and command names come from the string table built in the static
 * initializer.
 */
package com.cynedor.chapter;

import com.cynedor.actions.Action2;
import com.cynedor.bookmarks.TagEditorDialog;
import com.cynedor.help.HelpManager;
import com.cynedor.print.PrintDialog;
import com.cynedor.print.SpineLabelPrinter;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.NavigationDialog;
import com.cynedor.ui.IconToolBar;
import com.cynedor.ui.SplashScreen;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SettingsPanel;
import com.cynedor.ui2.ExportAction;
import com.cynedor.ui2.RemoteSyncPanel;
import com.cynedor.ui2.ListSettingsPanel;
import com.cynedor.ui2.DimensionsPanel;
import com.cynedor.ui2.CustomFieldsPanel;
import com.cynedor.ui2.CopyAction;
import com.cynedor.ui2.DisplayOptionsPanel;
import com.cynedor.ui2.OptionsPanel2;
import com.cynedor.ui2.PasswordPanel;
import com.cynedor.ui2.ProfileEditDialog;
import com.cynedor.ui2.ProxySettingsPanel;
import com.cynedor.ui2.FileManagerPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.PreferencesPanel;
import com.cynedor.ui2.CiteAction;
import com.cynedor.ui2.DimensionsPanel2;
import com.cynedor.ui2.LookupPanel;
import com.cynedor.ui2.FieldEditorPanel;
import com.cynedor.ui2.Wizard;
import com.cynedor.ui2.ColumnOptionsPanel;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.UpdateTask;
import com.cynedor.ui2.BookInfoDialog;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.OptionsTablePanel;
import com.cynedor.ui2.MultiEntryPanel;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.core.TextUtil;
import com.cynedor.core.Worker;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

/**
 * Menu labels and command names used here are entries of `strings`, so a command matches only when
 * its table entry is equal to the command the menu item was created with.
 */
public class MainFrame extends AppContext implements ActionListener, ItemListener, DataListener {

    /**
     * Holds a JMenu, so it can take items; it stays disabled until menuSelected finds a selection
     * in the shown results.
     */
    private JMenuItem bookMenu;
    /**
     * Print item; its command is the table entry that actionPerformed matches for spine-label
     * printing.
     */
    private JMenuItem printItem;
    /**
     * Export item, which actionPerformed matches by event source rather than by command.
     */
    private JMenuItem exportItem;
    /**
     * The button that clearViews sets again as the root pane's default after the views are
     * removed.
     */
    private JButton defaultButton;
    /**
     * Start-up task launched at the end of the constructor; the show methods and showAboutDialog
     * wait on it while it is alive.
     */
    private ControlledWorker loader;
    /**
     * Results view, built by showResults and dropped by resetSession so the next show builds a new
     * one.
     */
    private ResultsPanel readerView;
    /**
     * Library view, built by showLibraryPanel and also dropped by resetSession.
     */
    private LibraryPanel listPanel;
    private BookSearchPanel searchPanel;
    /**
     * Settings dialog, built on first use and then reused and reloaded each time it is shown.
     */
    private SettingsDialog window;
    /**
     * About dialog, built on first use; it stays null if construction throws.
     */
    private AboutDialog aboutDialog;



    /**
     * The flag loop runs before any settings are read, so startPath and the optional Worker are in
     * place before initFrame and the start-up task.
     */
    public MainFrame(String[] args) {
        super(1, strings[60]);
        LogConfig.rootLogger.debug(strings[95]+args.length);
        if (args.length > 0) {
            for (int ii = 0; ii < args.length; ii++) {
                // For an argument with this prefix, the text after its first three characters
                // becomes startPath; a later matching argument replaces an earlier one.
                if (args[ii].startsWith(strings[29]))
                    startPath = args[ii].substring(3);
                // A matching argument starts a new Worker each time it appears.
                if(args[ii].equals(strings[41])){
                    worker = new Worker();
                    worker.start();
                }
                LogConfig.rootLogger.debug(strings[34] + ii + strings[63] + args[ii]);
            }
        }
        settings.setDefaults(NumberSpinner.DEFAULT);
        // Both modes are cleared first, then set again from the locale name: one locale turns on
        // both modes and the other turns on only basic mode.
        settings.setExtendedMode(false);
        settings.setBasicMode(false);
        if (settings.getLocaleName().equals(strings[53])) {
            settings.setExtendedMode(true);
            settings.setBasicMode(true);
        }
        if (settings.getLocaleName().equals(strings[13])) {
            settings.setBasicMode(true);
        }
        // initFrame must run before the menus are filled, because menuBar, viewMenu, editMenu,
        // toolsMenu and the toolbar buttons are used right after it.
        initFrame();
        settings.setDefault(strings[18], strings[45]);
		/////////////////////////////////////////////////////
		// build the book menu and the toolbar
		/////////////////////////////////////////////////////
        bookMenu = new JMenu(settings.getString(strings[88]));
        bookMenu.setMnemonic('o');
        bookMenu.setEnabled(false);
		// In each createMenuItem call the second argument is the action command; export is the
		// exception, being matched by its source item.
		bookMenu.add(exportItem = createMenuItem(strings[87], strings[39], this));
		exportItem.setMnemonic('A');
		bookMenu.add(printItem = createMenuItem(strings[0], strings[57], this));
        printItem.setMnemonic('M');
		// Inserted at index 5 of the menu bar rather than appended.
		menuBar.add(bookMenu, 5);
		// the book catalogue's views and tools in the frame's menus
		String[] views = {strings[37], strings[5], strings[89], strings[61], strings[81], strings[96], strings[7], strings[79], strings[94]};
		// Each view item uses one table entry as both label and command, so handleCommand can map
		// it straight to a results mode.
		for (int ii = 0; ii < views.length; ii++)
			viewMenu.add(createMenuItem(views[ii], views[ii], this));
		// The literal commands library, table and copies match the three literal tests at the
		// start of handleCommand.
		viewMenu.add(createMenuItem("menu.library", "library", this));
		viewMenu.add(createMenuItem("menu.table", "table", this));
		editMenu.add(createMenuItem(strings[20], strings[20], this));
		editMenu.add(createMenuItem(strings[84], strings[84], this));
		editMenu.add(createMenuItem("menu.copies", "copies", this));
		String[] tools = {strings[77], strings[40], strings[73], strings[36]};
		for (int ii = 0; ii < tools.length; ii++)
			toolsMenu.add(createMenuItem(tools[ii], tools[ii], this));
		// Adds items lookup1 to lookup4; handleCommand turns lookup3 into showDialog(3), which
		// opens a TagEditorDialog on database.getList(3).
		for (int ii = 1; ii <= 4; ii++)
			toolsMenu.add(createMenuItem("menu.lookup" + ii, "lookup" + ii, this));
		toolsMenu.add(createMenuItem(strings[93], strings[93], this));
        toolBar.add(openButton);
		splash.setProgress(40, strings[65]);
        toolBar.add(saveButton);
        toolBar.add(helpButton);
        toolBar.add(exitButton);
        splash.setProgress(50, strings[14]);
		splash.setProgress(60, strings[23]);
        // Launched last, after the menus and toolbar exist; the show methods below wait on this
        // task while it is alive.
        loader = new StartupTask2(this);
        loader.launch();
    }

    public LibraryPanel getLibraryPanel() {
        return listPanel;
    }

    // the frame state the start-up and search tasks of this package use
    public String getStartPath() { return startPath; }
    public void setStartPath(String path) { startPath = path; }

    @Override
    protected ChapterStore openStore(String path, boolean create) {
        return new ChapterStore(path, create);
    }
    public SplashScreen getSplash() { return splash; }
    public IconToolBar getToolBar() { return toolBar; }
    public JButton getDefaultButton() { return defaultButton; }
    public void setDefaultButton(JButton button) { defaultButton = button; }
    BookSearchPanel getSearchPanel() { return searchPanel; }
    ResultsPanel getResultsPanel() { return readerView; }
    // the import wizard's parent and catalogue, and the results it resets (ConfirmTask)
    static MainFrame getWindowView(MainFrame frame) { return frame; }
    /**
     * The frame argument is not used; the store comes from currentStore() and is cast to
     * ChapterStore, which matches the stores openStore creates.
     */
    static ChapterStore getEntryList(MainFrame frame) { return (ChapterStore) currentStore(); }
    static ResultsPanel getSettings(MainFrame frame) { return frame.readerView; }
    static AboutDialog getAboutDialog(MainFrame frame) { return frame.aboutDialog; }

    @Override
    public void showLibraryPanel(boolean waitForTask) {
        LogConfig.rootLogger.debug(strings[27] + waitForTask + "");
        // With waitForTask false the call blocks until the start-up task ends; an interrupt is
        // only logged and the panel is still shown.
        if (!waitForTask && loader.isAlive()) {
            try {
                loader.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        }
        if(listPanel==null){
            listPanel = new LibraryPanel(this);
        }
        // A call with waitForTask true only makes sure the panel exists, without waiting or
        // showing it.
        if (waitForTask) return;
        boolean added = getContentPane().isAncestorOf(listPanel);
        if (!added) {
            listPanel.prepare();
            // If clearViews is refused because a view will not close, nothing is added and the
            // current view stays.
            if(!clearViews()) return;
            getContentPane().add(listPanel, strings[74]);
            validate();
            // Repaints the whole frame, from (0, 0) to its full width and height, so the old view
            // leaves no marks.
            repaint(0, 0, getSize().width, getSize().height);
        }
        listPanel.refresh();
        // Panel refresh and view mode run on every call, including when the panel was already
        // showing.
        listPanel.setViewMode(settings.getInt(strings[3], 0));
        listPanel.requestFocus();
    }

    @Override
    public boolean showResults(int resultType, boolean waitForTask) {
        if (!waitForTask && loader.isAlive()) {
            try {
                loader.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        }
        // The panel is built before the clearViews check, so readerView is non-null after any
        // call, even one that returns false.
        if (readerView == null) {
            readerView = new ResultsPanel(this, searchPanel);
        }
        if (waitForTask) return true;
        boolean added = getContentPane().isAncestorOf(readerView);
        if (!added) {
            // Returns false and shows a status message when a current view refuses to close;
            // callers that ignore the result still see readerView set.
            if(!clearViews()){
                statusBar.setMessage(strings[43]);
                return false;
            }
            getContentPane().add(readerView, strings[80]);
            validate();
            repaint(0, 0, getSize().width, getSize().height);
        }
        // The mode is applied only after the view is in place; with no search panel the view is
        // shown without a mode change.
        if (searchPanel != null)
            searchPanel.setMode(resultType);
        return true;
    }

    @Override
    public boolean canClose() {
        // Container.isAncestorOf returns false for null, so views that were never built count as
        // not showing and cannot veto.
        if (getContentPane().isAncestorOf(readerView) && !readerView.canClose()) {
            return false;
        }
        if (getContentPane().isAncestorOf(listPanel)) {
            // Close is called on the library panel only after it confirms, and only when it is
            // showing.
            if (!listPanel.confirmClose())
                return false;
            else
                listPanel.close();
        }
        return true;
    }

    @Override
    public boolean clearViews() {
        // Asking canClose first keeps both views in place when either refuses, so the caller can
        // abort.
        if(!canClose())return false;
        boolean added = getContentPane().isAncestorOf(readerView);
        if (added) {
            getContentPane().remove(readerView);
        }
        added = getContentPane().isAncestorOf(listPanel);
        if (added) {
            // The library panel is refreshed before removal, while it is still in the content
            // pane.
            listPanel.refresh();
            getContentPane().remove(listPanel);
        }
        refreshControls(database.isConnected());
        getRootPane().setDefaultButton(defaultButton);
        repaint(0, 0, getSize().width, getSize().height);
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public ResultsView getCurrentList() {
        // Returns the list only while the results view is in the content pane; a built but hidden
        // view gives null.
        if (readerView != null && getContentPane().isAncestorOf(readerView)) {
            return readerView.getResultsView();
        }
        return null;
    }

    @Override
    public int getRowKey(int row) {
        // Maps through the results view even when it is hidden; without one the row key is -1.
        if (readerView != null) {
            return readerView.mapRow(row);
        }
        return -1;
    }

    @Override
    public ReaderView getResultPanel() {
        if (getContentPane().isAncestorOf(readerView))
            return readerView;
        return null;
    }

    @Override
    public ControlledWorker runQuery() {
        if (searchPanel != null) {
            Runnable r = new Messages(this);
            if (EventQueue.isDispatchThread()) r.run();
            else {
                try {
                    EventQueue.invokeAndWait(r);
                } catch (Exception e) {
                    LogConfig.rootLogger.debug(e, e);
                }
            }
            // Assumes readerView exists whenever searchPanel does.
            return readerView.search(searchPanel.getQuery(), true);
        }
        return null;
    }

    @Override
    protected void showSettingsDialog(boolean waitForTask) {
        if (!waitForTask && loader.isAlive()) {
            try {
                loader.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        }
        // On first creation, waitForTask true builds the dialog without showing it; later calls
        // always reload and show it.
        if (window == null) {
            window = new SettingsDialog(this);
            if (waitForTask) return;
            window.reload();
            window.setVisible(true);
            window.focusTable();
        } else {
            window.reload();
            window.setVisible(true);
            window.toFront();
            window.focusTable();
        }
    }

    /**
     * Same wait rule as the other show methods, but any construction failure is reported to the
     * user and aboutDialog stays null.
     */
    private void showAboutDialog(boolean waitForTask) {
        if (!waitForTask && loader.isAlive()) {
            try {
                loader.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        }
        if (aboutDialog == null) {
            try {
                aboutDialog = new AboutDialog(this);
                if (waitForTask) return;
                aboutDialog.setVisible(true);
                aboutDialog.refresh();
            } catch (Exception e) {
                ErrorReporter.showError(strings[42], e);
            }
        } else {
            aboutDialog.setVisible(true);
            aboutDialog.toFront();
            aboutDialog.refresh();
        }
    }

    @Override
    public UpdateTask prepareDocument(SelectionListener action, Component parent) {
        // The task is returned at once if ready; otherwise the user is asked, and a No gives null.
        UpdateTask task = new BookUpdateTask(action);
        if (task.isReady() || Dialogs.confirmYesNo(parent, settings.getString(strings[55]), settings.getString(strings[19]))) {
            return task;
        }
        return null;
    }

    @Override
    public void showDialog(int type) {
        LogConfig.rootLogger.debug(strings[92] + type);
        setBusy(true);
        Object tagger = null;
        // Types 1 to 4 open a TagEditorDialog on the database list of the same number before the
        // superclass handles the type; other types go only to the superclass.
        switch (type) {
            case 1:
                new TagEditorDialog(this, database.getList(type), null).setVisible(true);
                break;
            case 2:
                new TagEditorDialog(this, database.getList(type), null).setVisible(true);
                break;
            case 3:
                new TagEditorDialog(this, database.getList(type), null).setVisible(true);
                break;
            case 4:
                new TagEditorDialog(this, database.getList(type), null).setVisible(true);
                break;
        }
        super.showDialog(type);
    }

    /**
     * show a dialog with the details of the book currently selected
     * in the result list.
     */
    @Override
    public void editBookDetails() {
        // Returns silently when no results view is shown or nothing is selected.
        ResultsView bookList = getCurrentList();
        if (bookList == null) return;
        int index = bookList.getSelectedIndex();
        if (index == -1) return;
        BookObject book = (BookObject) bookList.getItem(index);
        // Title and author fill the placeholders of the formatted message.
        Object[] args = {book.getTitle(), book.getAuthor()};
        String message = settings.format(strings[48], args);
        LogConfig.rootLogger.debug(strings[47] + message);
        BookInfoDialog info = new BookInfoDialog(this, settings.getString(strings[97]), book.getCopies(), message);
        info.loadRecord(book.getRowKey());
        info.setNoteText(book.getUserNumber(), book.getRowKeyStr());
        info.setVisible(true);
        // Read after setVisible returns; if either setting is true, a silent Action2 with the
        // given command is run before the dialog is disposed.
        boolean changed = settings.getBoolean(strings[67], false) || settings.getBoolean(strings[26], false);
        if (changed) {
            Action2 action = new Action2(this);
           action.setCommand(strings[54]);
           action.setSilent(true);
           runAction(action);
        }
        info.dispose();
    }

    @Override
    public void showOptions(int category) {
        // Returns before building any page when a current view refuses to close.
        if(!canClose())return;
        NavigationDialog dialog = new NavigationDialog(this, settings.getString(strings[6]));
        dialog.addPage(strings[83], new ExportAction());
        dialog.addPage(strings[1], new DisplayOptionsPanel());
        dialog.addPage(strings[76], new RemoteSyncPanel(strings[60]));
        dialog.addPage(strings[51], new ListSettingsPanel());
		// addSubPage puts the page under the group named by its first argument; several groups
		// here hold more than one sub-page.
		dialog.addSubPage(strings[56], strings[24], new CopyAction(new BookFields()));
		dialog.addSubPage(strings[56], strings[75], new CiteAction(new BookFields()));
		dialog.addSubPage(strings[56], strings[31], new ColumnOptionsPanel(new BookFields()));
        dialog.addSubPage(strings[56], strings[90], new FileManagerPanel(dialog));
		dialog.addPage(strings[33], new CustomFieldsPanel());
        dialog.addPage(strings[49], new DimensionsPanel());
		dialog.addSubPage(strings[38], strings[62], new PreferencesPanel(database));
		dialog.addSubPage(strings[50], strings[15], new PasswordPanel(settings));
        dialog.addSubPage(strings[50], strings[86], new LookupPanel());
        dialog.addPage(strings[68], new StartupOptionsPanel());
		dialog.addPage(strings[58], new DimensionsPanel2());
		dialog.addPage(strings[30], new SettingsPanel());
		dialog.addPage(strings[69], new FontSettingsPanel());
        dialog.addPage(strings[11], new OptionsTablePanel());
		dialog.addPage(strings[22], new FieldEditorPanel(new BookFields(), new BookObject()));
		dialog.addSubPage(strings[22], "fieldTypes", new FieldEditPanel());
		dialog.addPage(strings[66], new MultiEntryPanel(10));
        dialog.addPage(strings[35], new ProxySettingsPanel());
        dialog.addPage(strings[12], new ProfileEditDialog());
        dialog.addPage(strings[64], new OptionsPanel2());
        dialog.addPage(strings[44], new com.cynedor.ui.AdvancedOptions());
        dialog.open(true, category, new int[]{14, 10}, new int[]{15, 16, 0});
        // Settings are applied only when the dialog was accepted; the dialog is disposed in both
        // cases.
        if (dialog.isAccepted()) {
            applySettings();
        }
        dialog.dispose();
    }

    @Override
    public void refreshResults() {
        // After canClose succeeds, showResults will not be refused by clearViews, and it leaves
        // readerView non-null for the lines below.
        if(!canClose())return;
        setBusy(true);
        history.clear();
        // Shows the results in the search panel's current mode, then switches the panel to mode 51
        // and searches with an empty query.
        showResults(searchPanel.getMode(), false);
        readerView.setSelectedIndex(settings.getInt(strings[46], 0));
        searchPanel.setMode(51);
        searchPanel.setQuery("");
        readerView.search(searchPanel.getQuery(), false);
    }

    @Override
    public void resetSession() {
        // The search panel is created and registered as a data listener only once; later resets
        // keep the same panel.
        database.reload();
        if (searchPanel == null) {
            searchPanel = new BookSearchPanel(this);
            searchPanel.addDataListener((DataListener) this);
            addSearchPanel(searchPanel);
        }
        refreshLayout(database.isConnected());
        // Both views are released or dropped so the next show method builds them again against the
        // reloaded data.
        if (readerView != null)
            readerView.release();
        listPanel = null;
        readerView = null;
    }

    @Override
    public void showHelp() {
        HelpManager.runDialogTaskWithText(this, strings[16]);
    }

    public void copyApaCitations() {
        copyApaCitations(selectedBooks());
    }

    public void copyMlaCitations() {
        copyMlaCitations(selectedBooks());
    }

    /** The books selected in the list shown; none if no list shows. */
    private java.util.Vector selectedBooks() {
        // Returns an empty Vector, never null, when no list is shown or nothing is selected.
        java.util.Vector books = new java.util.Vector();
        ResultsView bookList = getCurrentList();
        if (bookList == null) return books;
        int[] index = bookList.getSelectedIndices();
        // Books are added in the order of the selected indices.
        for (int ii = 0; ii < index.length; ii++)
            books.addElement(bookList.getItem(index[ii]));
        return books;
    }

    /** Runs a copy command of the book frame (APA or MLA citations) over the lending client's selected rows. */
    static void runCopyCommand(String command, MainWindow client) {
        // Commands other than the two citation entries are ignored.
        if (command.equals(strings[8])) {
            copyApaCitations(client.selectedBooks());
        } else if (command.equals(strings[25])) {
            copyMlaCitations(client.selectedBooks());
        }
    }

    /** Copies the APA citations of the books to the clipboard. */
    static void copyApaCitations(java.util.Vector books) {
        // An empty selection leaves the clipboard untouched.
        if (books.size() == 0) return;
        String reference = null;
        String location = null;
        for (int ii = 0; ii < books.size(); ii++) {
            BookObject book = (BookObject) books.elementAt(ii);
            String[] apa = book.getCitationAPA();
            LogConfig.rootLogger.debug(strings[59] + apa[0] + "");
            // References are joined with one separator. The location is joined with one of two
            // separators, chosen by whether the joined location already contains the marker entry:
            // with L1 and L2 and no marker in L1, the result is L1, the first separator, then L2.
            if (reference == null) {
                reference = apa[0];
            } else {
                reference += strings[70] + apa[0];
            }
            if (location == null) {
                location = apa[1];
            } else if (location.indexOf(strings[2]) == -1) {
                location += strings[71] + apa[1];
            } else
                location += strings[82] + apa[1];
        }
        // The location is wrapped in prefix and suffix entries and passed to the clipboard
        // together with the joined references.
        TextUtil.copyToClipboard(strings[91] + location + strings[9], reference);
    }

    /** Copies the MLA citations of the books to the clipboard. */
    static void copyMlaCitations(java.util.Vector books) {
        // Same building as the APA copy but with fixed separators for both parts and a different
        // wrapper for the location.
        if (books.size() == 0) return;
        String reference = null;
        String location = null;
        for (int ii = 0; ii < books.size(); ii++) {
            BookObject book = (BookObject) books.elementAt(ii);
            // Index 0 is the reference part and index 1 the location part, as in the APA version.
            String[] apa = book.getCitationMLA();
            LogConfig.rootLogger.debug(strings[28] + apa[0] + "");
            if (reference == null) {
                reference = apa[0];
            } else
                reference += strings[21] + apa[0];
            if (location == null) {
                location = apa[1];
            } else
                location += strings[17] + apa[1];
        }
        TextUtil.copyToClipboard(strings[72] + location + strings[52], reference);
    }

    /**
     * Handle selected actions
     *
     * @param event a menu or button action.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The superclass sees every event first; each branch below ends the method once its
        // command matches.
        super.actionPerformed(event);
        Component source = (Component) event.getSource();
        // The about dialog is shown synchronously, and ShowAboutTask is queued only if the dialog
        // was built.
        if (event.getActionCommand().equals(strings[93])) {
            if(!canClose())return;
            showAboutDialog(false);
            ShowAboutTask helper = new ShowAboutTask(this);
            if (aboutDialog != null) {
                SwingUtilities.invokeLater(helper);
            }
            return;
        }
        if (event.getActionCommand().equals(strings[77])) {
            // The frame is marked busy before the close check and cleared again only when the
            // check refuses.
            setBusy(true);
            if(!canClose()){
                setBusy(false);
                return;
            }
            new ProgressDialogTask(this).launch();
            return;
        }
        if (event.getActionCommand().equals(strings[40])) {
            setBusy(true);
            if(!canClose()){
                setBusy(false);
                return;
            }
            new ConfirmTask(this).launch();
            return;
        }
        if (event.getActionCommand().equals(strings[32])) {
            openLibrary();
            return;
        }
        if (event.getActionCommand().equals(strings[57])) {
            // Printing needs a shown results list; after a cancelled print dialog nothing is
            // printed.
            ResultsView bookList = getCurrentList();
            if (bookList == null) return;
            PrinterJob job = PrinterJob.getPrinterJob();
            PrintDialog chooser = new PrintDialog(this, job, strings[0]);
            chooser.setVisible(true);
            if (chooser.wasCancelled()) return;
            new SpineLabelPrinter(job, bookList).start();
            return;
        }
        if (event.getSource() == exportItem) {
            ResultsView bookList = getCurrentList();
            if (bookList == null) return;
            DefaultListModel books = new DefaultListModel();
            // Copies every row, not just the selected ones, into the model handed to the export
            // wizard.
            for (int i = 0; i < bookList.getRowCount2(); i++) books.addElement(bookList.getItem(i));
            Wizard wizard = new Wizard(this, books);
            wizard.setVisible(true);
            wizard.dispose();
            return;
        }
        if (event.getActionCommand().equals(strings[20])) {
            copyApaCitations();
            return;
        }
        if (event.getActionCommand().equals(strings[84])) {
            copyMlaCitations();
            return;
        }
        if (event.getActionCommand().equals(strings[73])) {
            setBusy(true);
            // After the command runs, the results view reloads and the settings dialog, if built,
            // is marked changed; busy is then cleared.
            runCommand(strings[10], true);
            if (readerView != null) {
                readerView.reload(true);
            }
            if (window != null) {
                window.markChanged(true);
            }
            setBusy(false);
            return;
        }
        if (event.getActionCommand().equals(strings[36])) {
            // Recomputes the two modes from the locale name the same way as the constructor, but
            // using other table entries.
            settings.setExtendedMode(false);
            settings.setBasicMode(false);
            if (settings.getLocaleName().equals(strings[4])) {
                settings.setExtendedMode(true);
                settings.setBasicMode(true);
            }
            if (settings.getLocaleName().equals(strings[78])) {
                settings.setBasicMode(true);
            }
        }

    }

    /**
     * process a named command
     *
     * @param command the command to run
     */
    @Override
    public void handleCommand(String command) {
        // Commands are tested in order, and each match returns, so only one branch runs per
        // command.
        if (command.equals("library")) {
            showLibraryPanel(false);
            return;
        }
        if (command.equals("table")) {
            showSettingsDialog(false);
            return;
        }
        if (command.equals("copies")) {
            editBookDetails();
            return;
        }
        if (command.startsWith("lookup")) {
            // The digits after the six-letter lookup prefix give the dialog type, so lookup2 gives
            // showDialog(2); a non-numeric suffix makes parseInt throw.
            showDialog(Integer.parseInt(command.substring(6)));
            return;
        }
        if (command.equals(strings[8])) {
            copyApaCitations();
            return;
        }
        if (command.equals(strings[25])) {
            copyMlaCitations();
            return;
        }
        if (command.equals(strings[37])) {
            refreshResults();
            return;
        }
        if (command.equals(strings[5])) {
            // Each view command shows the results in its own fixed mode, with busy set around the
            // call.
            setBusy(true);
            showResults(51, false);
            setBusy(false);
            return;
        }
        if (command.equals(strings[89])) {
            setBusy(true);
            showResults(52, false);
            setBusy(false);
            return;
        }
        if (command.equals(strings[61])) {
            setBusy(true);
            showResults(0, false);
            setBusy(false);
            return;
        }
        if (command.equals(strings[81])) {
            setBusy(true);
            showResults(15, false);
            setBusy(false);
            return;
        }
        if (command.equals(strings[96])) {
            setBusy(true);
            showResults(14, false);
            setBusy(false);
            return;
        }
        if (command.equals(strings[7])) {
            setBusy(true);
            showResults(9, false);
            setBusy(false);
            return;
        }

        if (command.equals(strings[79])) {
            setBusy(true);
            showResults(12, false);
            setBusy(false);
            return;
        }
        if (command.equals(strings[94])) {
            setBusy(true);
            showResults(39, false);
            setBusy(false);
        }
    }

    /**
     * process the automatically triggered delayed task.
     * Re-runs the current search query.
     *
     * @param e incoming delay reload notification.
     */
    @Override
    public void handle(TaskEvent e) {
        // A blank query does nothing; otherwise the results are shown in the current mode and the
        // query is searched again with the selected index restored from settings.
        if(!canClose())return;
        String value = searchPanel.getQuery();
        if (DateParser.isBlank(value)) return;
        setBusy(true);
        history.clear();
        showResults(searchPanel.getMode(), false);
        readerView.setSelectedIndex(settings.getInt(strings[85], 0));
        readerView.search(value, false);
    }

    /**
     * a top menu item has been selected. Determine whether the book manipulation
     * menu should be enabled.
     *
     * @param menuEvent forwarded from system menu bar.
     */
    @Override
    public void menuSelected(MenuEvent menuEvent) {
        super.menuSelected(menuEvent);
        // The book menu is updated only while the results view is shown, and only for menus in
        // this frame's menu bar.
        if (readerView == null) return;
        boolean added = getContentPane().isAncestorOf(readerView);
        if (!added) return;
        ResultsView table = readerView.getResultsView();
        if (menuBar.isAncestorOf((Component) menuEvent.getSource())) {
            // Disabled first, then enabled again only when the results table has a selection.
            bookMenu.setEnabled(false);
           if (table != null && table.hasSelection())
                bookMenu.setEnabled(true);
        }
    }

    /**
     * Filled once by the static initializer below and never changed afterwards.
     */
    private static final String[] strings;

    // decodes the packed string table
    static {
        // Builds the 98 table entries from two packed strings, each a run of chunks where a length
        // character comes before each chunk after the first.
        String[] tmpArray = new String[98];
        int ii = 0;
        String s = "";
        int maxLen = s.length();
        char key = 14; // length of the first chunk
        // Starts at -1 because each loop pass first steps over one character, the length character
        // after every chunk except the first.
        int x = -1;
        int salt = 98;
        boolean secondPart = false;
        while (true) {
            x++;
            char[] ba = s.substring(x, x + key).toCharArray();
            int i = 0;
            do {
                char c;
                // Each character of a chunk is XORed with the salt combined with one of seven
                // characters, cycling by position in the chunk.
                switch (i % 7) {
                    case 0:
                        c = 'x';
                        break;

                    case 1:
                        c = 'h';
                        break;

                    case 2:
                        c = 'R';
                        break;

                    case 3:
                        c = 'Q';
                        break;

                    case 4:
                        c = 'I';
                        break;

                    case 5:
                        c = 'Z';
                        break;

                    default:
                        c = '\003';
                        break;
                }
                ba[i] = (char) (ba[i] ^ (salt ^ c));
                i++;
            } while (i < ba.length);

            // Interned, so equal entries share one instance.
            tmpArray[ii++] = (new String(ba)).intern();
            x += key;
            // While the current packed string has more, the character at x is the next chunk's
            // length, which the next pass skips.
            if (x < maxLen) {
                key = s.charAt(x);
                continue;
            }
            // The second packed string is the last; after it the loop ends.
            if (secondPart) {
                break;
            }
            // continue with the second packed string
            s = "";
            // The second string has its own first-chunk length and salt, and x is reset to -1 for
            // the same skip rule.
            maxLen = s.length();
            key = 19;
            x = -1;
            salt = 68;
            secondPart = true;
        }
        strings = tmpArray;
    }

}
