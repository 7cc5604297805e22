package com.cynedor.ui2;

import com.cynedor.actions.Action2;
import com.cynedor.actions.ChangeObserver;
import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.history.History;
import com.cynedor.print.PrintJobBase;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.IconToolBar;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MessageDialog2;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.SplashScreen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The main frame of every catalogue program. Builds the menus, the tool bar
 * and the status bar, shows the splash progress, holds the open catalogue
 * and runs the closing path. The programs override the hooks: the frame
 * calls them when it builds its menus, opens its store, switches views
 * and closes.
 */
public class AppContext extends BaseFrame implements ActionListener, ItemListener, MenuListener, SelectionListener {

    // the frame and the catalogue shared by the whole program
    public static AppContext instance;
    public static AppContext current;
    public static Settings resources = Settings.getInstance();
    public static DatabaseManager session;
    private static Object store;
    private static boolean dialogShowing;
    private static boolean scriptRunning;
    private static final Attachments attachments = new Attachments();

    // catalogue type: 1 = books, 2 = music, 3 = video
    protected int type;
    protected String name;
    protected String startPath;
    protected String startupFile;
    protected String initialPath;
    public String fileName;
    protected Thread worker;
    protected DatabaseManager database;
    public SplashScreen splash;
    protected History history;
    protected MessagePanel statusBar;
    private SearchState recordSearch;

    // menus
    protected JMenuBar menuBar;
    protected JMenu fileMenu;
    protected JMenu editMenu;
    protected JMenu viewMenu;
    protected JMenu toolsMenu;
    protected JMenu actionMenu;
    protected JMenu windowMenu;
    protected JMenu helpMenu;
    protected JMenu recentMenu;
    protected JMenuItem openItem;
    protected JMenuItem saveItem;
    protected JMenuItem saveAsItem;
    protected JMenuItem saveAllItem;
    protected JMenuItem closeAllItem;
    protected JMenuItem searchItem;
    protected JMenuItem browseItem;
    protected JMenuItem clearItem;
    protected JMenuItem refreshItem;
    protected JMenuItem undoItem;
    protected JMenuItem redoItem;
    protected JMenuItem exportItem;
    protected JMenuItem printItem;
    protected JMenuItem optionsItem;
    protected JMenuItem helpItem;
    protected JMenuItem aboutItem;
    protected JMenuItem exitItem;

    // tool bar
    protected IconToolBar toolBar;
    protected LocalizedButton openButton;
    protected LocalizedButton saveButton;
    protected LocalizedButton helpButton;
    protected LocalizedButton exitButton;
    protected LocalizedButton cancelButton;

    // state of the open document: 0 open, 1 read only, 2 locked
    protected int status;

    // the views that enable and run the commands
    protected java.util.Vector observers = new java.util.Vector();
    // the window that takes the results of the running job (the scanner download), or null
    protected com.cynedor.event.ResultListener resultListener;

    // the running print job and its progress
    protected PrintJobBase printTask;
    protected MessageDialog2 progressDialog;

    public AppContext(int type, String name) {
        super(name);
        // the close path decides (closeFrame): a refused close leaves the window up
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.type = type;
        this.name = name;
        // The frame built last becomes the shared instance and the current frame.
        instance = this;
        current = this;
        // From here on the static getSettings returns this frame's settings.
        resources = settings;
        LogConfig.rootLogger.debug(name + " " + type);
        // The splash shows before the menus are built, so their progress shows on it.
        splash = new SplashScreen(this);
        splash.setShown(true);
        splash.setProgress(10, "splash.start");
        history = getStore();
        statusBar = getContentView();
        toolBar = new IconToolBar();
        // The tool bar is on the frame before buildMenus fills it and then empties it.
        getContentPane().add(toolBar, BorderLayout.NORTH);
        buildMenus();
        splash.setProgress(30, "splash.menus");
    }

    /** Builds the menu bar and the tool bar that the programs add to. */
    private void buildMenus() {
        menuBar = new JMenuBar();
        fileMenu = addMenu("menu.file", 'F');
        editMenu = addMenu("menu.edit", 'E');
        viewMenu = addMenu("menu.view", 'V');
        toolsMenu = addMenu("menu.tools", 'T');
        actionMenu = addMenu("menu.action", 'A');
        windowMenu = addMenu("menu.window", 'W');
        helpMenu = addMenu("menu.help", 'H');
        // Action and Window: no frame fills them, so they stay off the bar
        menuBar.remove(actionMenu);
        menuBar.remove(windowMenu);
        recentMenu = new JMenu(settings.getString("menu.recent", "menu.recent"));

        openItem = createMenuItem("menu.open", "open.png", "open", this);
        saveItem = createMenuItem("menu.save", "save.png", "save", this);
        saveAsItem = createPlainItem("menu.saveas", "saveas", this);
        saveAllItem = createPlainItem("menu.saveall", "saveall", this);
        closeAllItem = createPlainItem("menu.closeall", "closeall", this);
        exportItem = createMenuItem("menu.export", "export.png", "export", this);
        printItem = createMenuItem("menu.print", "print.png", "print", this);
        exitItem = createPlainItem("menu.exit", "exit", this);
        // Print, Save As, Save All, Close All, Recent, Undo, Redo, Search, Browse and Clear: the frames that handle them add them
        fileMenu.add(openItem);
        fileMenu.add(saveItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);

        undoItem = createShortItem("menu.undo", "undo", this);
        redoItem = createShortItem("menu.redo", "redo", this);

        searchItem = createMenuItem("menu.search", "search.png", "search", this);
        browseItem = createPlainItem("menu.browse", "browse", this);
        clearItem = createPlainItem("menu.clear", "clear", this);
        refreshItem = createPlainItem("menu.refresh", "refresh", this);
        viewMenu.add(refreshItem);

        optionsItem = createPlainItem("menu.options", "options", this);
        toolsMenu.add(optionsItem);
        // update records from the Internet: the lookup wizard (the frames' prepareDocument gives the task)
        toolsMenu.add(createPlainItem("menu.update", "update", this));

        helpItem = createMenuItem("menu.help.contents", "help.png", "help", this);
        aboutItem = createPlainItem("menu.about", "about", this);
        helpMenu.add(helpItem);
        helpMenu.add(aboutItem);
        setJMenuBar(menuBar);

        openButton = toolBar.addButton("open.png", "button.open", "tip.open", "open", this);
        saveButton = toolBar.addButton("save.png", "button.save", "tip.save", "save", this);
        helpButton = toolBar.addButton("help.png", "button.help", "tip.help", "help", this);
        exitButton = toolBar.addButton("exit.png", "button.exit", "tip.exit", "exit", this);
        // The buttons stay in their fields, and refreshControls still enables saveButton, but none
        // is on the bar until a program adds it.
        toolBar.removeAll();
    }

    private JMenu addMenu(String key, char mnemonic) {
        JMenu menu = new JMenu(settings.getString(key, key));
        menu.setMnemonic(mnemonic);
        // menuSelected runs when any menu opens and enables Export and Print only while a
        // catalogue is open.
        menu.addMenuListener(this);
        menuBar.add(menu);
        return menu;
    }

    //
    // menu items
    //

    public JMenuItem createPlainItem(String key, String command, ActionListener listener) {
        return createMenuItemWithCommand(key, command, listener);
    }

    public JMenuItem createShortItem(String key, String command, ActionListener listener) {
        return createCheckBoxMenuItemWithCommand(key, command, listener);
    }

    //
    // hooks the programs override
    //

    /** Builds the program's menus; called by the program's constructor. */
    public void initFrame() {
        menuBar.revalidate();
    }

    /** Asks for a catalogue file and opens it in place of the open one (File › Open, the tool bar's Open). */
    public void openLibrary() {
        // A view that refuses to close keeps the open catalogue and no file is asked for.
        if (canClose()) {
            startOpen(true, null);
        }
    }

    /** Opens (create: creates) a catalogue file; each program returns its own kind of store. */
    protected DatabaseManager openStore(String path, boolean create) {
        return null;
    }

    /** Clears the views and the search of the catalogue just opened. */
    public void resetSession() {
    }

    /** Shows a list of results; false if the current view cannot be left. */
    public boolean showResults(int resultType, boolean waitForTask) {
        return clearViews();
    }

    /** The page shown first when no catalogue is open: the frame's message, which the start-up task sets after its own trial check. */
    public void showStartPage() {
        getMessagePanel().setVisible(true);
    }

    /** The page shown first otherwise: the search results. */
    public void showMainPage() {
        // The same result type the open path shows (switchStore).
        showResults(51, false);
    }

    /** Shows the introduction to the program, offered while the catalogue is empty. */
    public void setIntroductionVisible(boolean visible) {
        if (visible) {
            HelpManager.runFirstTask(this);
        }
    }

    /** Shows the catalogue's library panel. */
    public void showLibraryPanel(boolean waitForTask) {
    }

    /** Shows the program's secondary window; the lending client's is its options. */
    protected void showSettingsDialog(boolean waitForTask) {
        showOptions(0);
    }

    /** True if the views agree to be closed. */
    public boolean canClose() {
        return true;
    }

    /** Removes the views; false if one of them cannot be left. */
    public boolean clearViews() {
        return canClose();
    }

    public boolean isAvailable() {
        return true;
    }

    public Object getCurrentList() {
        return null;
    }

    public Object getResultPanel() {
        return null;
    }

    /** Shows the record in the result view of the frame and brings the frame to the front. */
    public void openObject(MediaObject record) {
        Object view = getResultPanel();
        if (view instanceof ReaderView) {
            ((ReaderView) view).addMedia(record);
        }
        toFront();
    }

    public int getRowKey(int row) {
        return -1;
    }

    public Object runQuery() {
        return null;
    }

    public void refreshResults() {
    }

    public Object prepareDocument(SelectionListener action, Component parent) {
        return null;
    }

    public void showDialog(int type) {
        setBusy(false);
    }

    public void editBookDetails() {
    }

    public void showOptions(int category) {
    }

    public void applySettings() {
        settings.save();
    }

    public void showHelp() {
        HelpManager.runDialogTaskWithText(this, name);
    }

    /** Shows the program's about and system text. */
    public void showAbout() {
        HelpManager.runTaskWithText(this, name);
    }

    /** Exports the open catalogue; the lending client writes its document. */
    public void exportDocument() {
        new ExportTask(this).start();
    }

    /** Prints the active list; the lending client prints its loan report. */
    public void printSelection() {
    }

    /** Runs a named command of a program. */
    public void handleCommand(String command) {
    }

    /** Re-runs the search when the delayed search task fires. */
    public void handle(TaskEvent event) {
    }

    public void runCommand(String command, boolean silent) {
        handleCommand(command);
    }

    /** Runs the command an action carries (copy, cite, reload ...). */
    public boolean runAction(Action2 action) {
        // the showing view runs the action if it handles it (ChangeObserver.handleAction)
        for (int i = 0; i < observers.size(); i++)
            if (((ChangeObserver) observers.elementAt(i)).handleAction(action))
                return true;
        // No view handled the action: the frame runs its command, and still returns false.
        runCommand(action.getCommand(), true);
        return false;
    }

    /** Shows or hides the tool bar. */
    public void refreshLayout(boolean visible) {
        toolBar.setVisible(visible);
        validate();
    }

    /** Enables the catalogue commands of the menus and the tool bar. */
    public void refreshControls(boolean enabled) {
        exportItem.setEnabled(enabled);
        printItem.setEnabled(enabled);
        saveButton.setEnabled(enabled);
    }

    /** The frame works on the catalogue store from now on. */
    public void applySelection(DatabaseManager store) {
        database = store;
    }

    /** Enables the record commands while the open catalogue has records. */
    public void restoreView(int records) {
        // A catalogue without records disables Export, Print and Save.
        refreshControls(records > 0);
    }

    /** The names of the configured servers (the "servers" list; all: with "hiddenServers" too). */
    public String[] getServers(boolean all) {
        java.util.Vector names = getSettings().getList("servers");
        if (all)
            names.addAll(getSettings().getList("hiddenServers"));
        return (String[]) names.toArray(new String[names.size()]);
    }

    /** True if the lending client's mode named by the key is the current one. */
    public boolean isCurrent(String mode) {
        // The mode is compared as text, so the key "2" matches mode 2.
        return String.valueOf(Settings.getMode()).equals(mode);
    }

    /** Prepares the frame for another catalogue. */
    public void prepare() {
        resetMenus();
    }

    //
    // the lending client's hooks
    //

    public boolean isMainWindow() {
        return false;
    }

    /** Rebuilds the recent-documents menu after the document state changed. */
    public void rebuildRecentMenu(int status) {
        recentMenu.removeAll();
    }

    /** Locks or unlocks the open document. */
    public void openFile() {
    }

    /** Brings the frame up to date with the settings. */
    public void refresh() {
        resetMenus();
        rebuildTitle();
    }

    /** Sets the window that takes the results of the running job; null: none. */
    public void setResultListener(com.cynedor.event.ResultListener listener) {
        resultListener = listener;
    }

    /** Adds a view that enables and runs the frame's commands while it shows. */
    public void addObserver(ChangeObserver observer) {
        // A view already added is not added again, so it is asked once per action.
        if (!observers.contains(observer)) {
            observers.addElement(observer);
        }
    }

    /** Lets the showing view enable or disable the menu items and tool bar buttons after a change. */
    public void updateActions() {
        // getItem returns null for separators; updateAction skips those and every item without a
        // command.
        for (int i = 0; menuBar != null && i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            for (int j = 0; menu != null && j < menu.getItemCount(); j++) {
                updateAction(menu.getItem(j));
            }
        }
        for (int i = 0; toolBar != null && i < toolBar.getComponentCount(); i++) {
            updateAction(toolBar.getComponent(i));
        }
    }

    private void updateAction(Component source) {
        if (!(source instanceof AbstractButton) || ((AbstractButton) source).getActionCommand() == null) {
            return;
        }
        Action2 action = new Action2(source);
        for (int i = 0; i < observers.size(); i++) {
            // The first view that takes the action ends the loop; the views after it are not
            // asked.
            if (((ChangeObserver) observers.elementAt(i)).updateActions(action)) {
                return;
            }
        }
    }

    public void resetMenus() {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if (menu != null) {
                menu.setEnabled(true);
            }
        }
    }

    public void onBusyChange(boolean busy) {
    }

    protected void onEnabledChange(boolean enabled) {
    }

    public void onVisibilityChange(boolean visible) {
    }

    @Override
    public void setBusy(boolean busy) {
        super.setBusy(busy);
        // The hook runs after the frame's own state has changed.
        onBusyChange(busy);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        onEnabledChange(enabled);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        onVisibilityChange(visible);
        if (visible && splash != null) {
            // The splash closes when the frame shows.
            splash.close();
        }
    }

    /** The states of the pages shown, for going back and forth. */
    public History getPageHolder() {
        return history;
    }

    public History getHistory() {
        return history;
    }

    public MessagePanel getMessagePanel() {
        return statusBar;
    }

    /** The search the record views start (records of an author, a publisher ...). */
    public SearchState getSearchState() {
        if (recordSearch == null) {
            // One search state per frame, created on first use; the listeners added by
            // addSearchPanel stay on it.
            recordSearch = new SearchState();
        }
        return recordSearch;
    }

    /** Runs an action; true if a view (an observer) handled it. */
    public boolean execute(Action2 action) {
        return runAction(action);
    }

    /** Lays out and paints the frame again after its views changed. */
    public void refreshDisplay() {
        validate();
        repaint();
    }

    public MessagePanel getStatusBar() {
        return statusBar;
    }

    public BaseFrame getOwnerWindow() {
        return this;
    }

    public BaseFrame getFrame() {
        return this;
    }

    public BaseFrame getHelpParent() {
        return this;
    }

    public String getApplicationName() {
        return getTitle();
    }

    /** The latest date a trial may start on: today, so no stored start lies in the future. */
    public java.util.Date getMaxDate() {
        return new java.util.Date();
    }

    /** The window that owns the dialogs of the open document. */
    public AppContext getActiveSession() {
        return this;
    }

    /** The state of the open document: its status kept by the frame, and the password that unlocks it. */
    public SessionState getSessionState() {
        // A new state object on each call.
        return new SessionState(this);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // The lock time is taken each time status 2 is set, even on a document already locked; any
        // other status clears it.
        lockDate = status == 2 ? new java.util.Date() : null;
        rebuildRecentMenu(status);
    }

    //
    // what the system information dialog shows of the open catalogue
    //

    /** When the open document was locked; null while it is not locked. */
    protected java.util.Date lockDate;

    public java.util.Date getLockDate() {
        return lockDate;
    }

    /** The version of the program. */
    public String getVersion() {
        return settings.getVersion();
    }

    /** The path of the open catalogue, "" if none is open. */
    public String getPath() {
        // session is static, so this reports the catalogue opened last through setCurrent.
        return session == null ? "" : session.getPath();
    }

    /** The number of records of the open catalogue. */
    public int getPages() {
        return session == null ? 0 : session.getCount();
    }

    /** The size of the catalogue's files in bytes, -1 if it is no local file. */
    public long getFileSize() {
        return session == null ? -1 : session.getSize();
    }

    /** The size of the catalogue's files in kilobytes, as text. */
    public String getSizeText() {
        long size = getFileSize();
        // Integer division: 1536 bytes give "1 KB", anything under 1024 gives "0 KB"; the grouping
        // follows the default locale.
        return size < 0 ? "" : java.text.NumberFormat.getInstance().format(size / 1024) + " KB";
    }

    /** When the catalogue file was last written, as text; "" if it is no local file. */
    public String getDate() {
        java.io.File file = new java.io.File(getPath());
        // With no catalogue the path is "", which is no file, so the text is "".
        return file.isFile() ? java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(file.lastModified())) : "";
    }

    /** Closes the open catalogue. */
    public void clearDocument() {
        if (database != null) {
            database.shutdown(true);
            // Cleared, so a later clearDocument or closeFrame does not shut the same store down
            // again.
            database = null;
        }
        rebuildTitle();
    }

    /** The document view changed: the menus follow the state of the document. */
    public void updateView(int mode, boolean enabled) {
        rebuildRecentMenu(status);
    }

    /** Reloads the document shown: the list of results. */
    public void refreshDocument() {
        refreshResults();
    }

    /** Asks the views before a new catalogue replaces the open one. */
    public boolean allowSave() {
        return canClose();
    }

    /** Asks the views before another catalogue is opened. */
    public boolean canExport() {
        return canClose();
    }

    /** Asks for the file of a new catalogue and creates it. */
    public void startNew(boolean ask, Runnable done) {
        String path = choosePath(2);
        // A cancelled dialog gives null and leaves the open catalogue as it is.
        if (path != null) {
            switchStore(path, true, done);
        }
    }

    /** Asks for a catalogue file and opens it. */
    public void startOpen(boolean ask, Runnable done) {
        String path = choosePath(1);
        if (path != null) {
            startOpenPath(path, ask, done);
        }
    }

    /** Opens the catalogue at the path. */
    public void startOpenPath(String path, boolean ask, Runnable done) {
        switchStore(path, false, done);
    }

    /** Closes the open catalogue and opens the one at the path in its place, as the start-up task hands it over. */
    private void switchStore(String path, boolean create, Runnable done) {
        // take the shown views out of the window before the session drops them; a view that refuses stops here
        if (database != null && !clearViews()) {
            return;
        }
        setBusy(true);
        // The old catalogue is closed before the new one opens; if the new one fails, none is open
        // afterwards.
        clearDocument();
        DatabaseManager store = openStore(path, create);
        // The static session follows the new store even when it did not connect.
        setCurrent(store);
        if (store != null && store.isConnected()) {
            fileName = path;
            applySelection(store);
            resetSession();
            showResults(51, false);
            // The search of the new catalogue starts here; its worker is recorded in workers.
            getLoader();
        } else {
            com.cynedor.ui.Dialogs.showError(this, null, settings.format("open.error", new Object[] { path }), settings.getString("error"));
        }
        rebuildTitle();
        // Busy is cleared before done runs; done runs whether or not the store opened, but not
        // when a view refused above.
        setBusy(false);
        if (done != null) {
            done.run();
        }
    }

    //
    // the choices of the open dialog (ImportDialogLoop): each opens a catalogue in the
    // background and tells the listener how it ended
    //

    /** Set when the open dialog is not to be asked again. */
    public static final StopFlag stopFlag = new StopFlag();

    public static class StopFlag {
        /**
         * volatile, so a flag set on one thread is seen by the tasks on others.
         */
        volatile boolean set;

        public boolean isSet() {
            return set;
        }
    }

    /** The catalogue opened last. */
    public String getFirstValue() {
        return fileName;
    }

    /** The catalogue given at start-up. */
    public String getSecondValue() {
        return startPath;
    }

    /** Opens the catalogue at the path in the background; reload: the default one if it does not open. */
    public void importFirstValue(String path, boolean reload, com.cynedor.event.ResultListener listener) {
        LoadDocumentTask task = new LoadDocumentTask(this, reload, listener);
        // A null path, as importOptionB gives, asks the task for the default catalogue.
        task.setTag(path);
        setBusy(true);
        task.start();
    }

    /** True if a catalogue is open: it can be opened again. */
    public boolean hasOptionA() {
        return session != null && session.isOpen();
    }

    /** Opens the open catalogue again in the background. */
    public void importOptionA(boolean reload, com.cynedor.event.ResultListener listener) {
        setBusy(true);
        new RefreshDocumentTask(this, reload, listener).start();
    }

    /** True if there is a catalogue store to open the default catalogue of its kind with. */
    public boolean hasOptionB() {
        return session != null;
    }

    /** Opens the default catalogue in the background. */
    public void importOptionB(boolean reload, com.cynedor.event.ResultListener listener) {
        importFirstValue(null, reload, listener);
    }

    /** Asks for a catalogue file and opens it in the background; the listener restarts if none is chosen. */
    public void importOptionC(com.cynedor.event.ResultListener listener) {
        String path = choosePath(1);
        if (path == null) {
            // Nothing was chosen: no task starts and the busy state is not touched.
            listener.onRestart();
            return;
        }
        importFirstValue(path, false, listener);
    }

    /** Asks for the path of a catalogue. */
    public String promptPath() {
        // The field is filled with the catalogue opened last; a cancelled dialog gives null.
        return javax.swing.JOptionPane.showInputDialog(this, settings.getString("open.path", "open.path"), fileName);
    }

    private String choosePath(int mode) {
        FileChooser chooser = new FileChooser(this, settings.getString("open.title", "open.title"), Settings.getDefaultDirectory());
        chooser.setDialogMode(mode);
        // the catalogue file of the program's kind, as the server configuration picks it (cache.RegistrationDialog)
        chooser.setFilterType(type == 1 ? 17 : type == 2 ? 25 : 22);
        chooser.showDialog();
        return chooser.getSelectedPath();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void rebuildTitle() {
        // For example "name - path of the open file"; the name alone while none is open.
        setTitle(fileName == null ? name : name + " - " + fileName);
    }

    /** Shows the document settings. */
    public void showSettings() {
        showSettingsDialog(false);
    }

    /** Applies the look and feel chosen in the settings. */
    public void refreshLookAndFeel() {
        try {
            // Without a setting the cross-platform look is used; a class that fails to load is
            // logged and the current look stays.
            javax.swing.UIManager.setLookAndFeel(settings.getString("lookAndFeel", javax.swing.UIManager.getCrossPlatformLookAndFeelClassName()));
            javax.swing.SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
    }

    /** Adds the frame's search panel; a panel that listens runs the searches of getSearchState() (record editor, search(text)). */
    public void addSearchPanel(Component panel) {
        // A listening panel joins the search state before it is added to the frame.
        if (panel instanceof com.cynedor.ui.SearchListener)
            getSearchState().addListener((com.cynedor.ui.SearchListener) panel);
        getContentPane().add(panel, BorderLayout.WEST);
        validate();
    }

    //
    // closing
    //

    @Override
    public void closeWindow() {
        closeFrame(false);
    }

    /**
     * Closes the program: asks the views (and the user, if the General page asks for it), saves the settings and the window
     * bounds, closes the catalogue and exits.
     * @param force true to close without asking the views
     */
    public void closeFrame(boolean force) {
        // ask first: canClose closes the shown view
        if (!force && (!settings.getBoolean(ExportAction.noExitQuestionKey(), true)
                && !com.cynedor.ui.Dialogs.confirmYesNo(this, "exit.confirm", name) || !canClose())) {
            // Stops when the user answers No or a view refuses. The question is asked only when
            // the setting is stored false (its default true skips it), and a No skips canClose.
            return;
        }
        saveBounds(name, false);
        settings.save();
        if (database != null) {
            database.shutdown(true);
        }
        if (splash != null) {
            splash.close();
        }
        dispose();
        LogConfig.rootLogger.debug(name + " " + Thread.activeCount());
        // Ends the JVM even while other threads are still alive; their count is logged just
        // before.
        System.exit(0);
    }

    //
    // events
    //

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // The Cancel button interrupts only a running print job; with no job its command goes
        // through the checks below.
        if (event.getSource() == cancelButton && printTask != null) {
            printTask.interrupt();
        } else if ("exit".equals(command)) {
            closeFrame(false);
        } else if ("open".equals(command)) {
            openLibrary();
        } else if ("help".equals(command)) {
            showHelp();
        } else if ("about".equals(command)) {
            showAbout();
        } else if ("options".equals(command)) {
            showOptions(0);
        } else if ("update".equals(command)) {
            // The busy state is set here, before the background task starts.
            setBusy(true);
            new OptionsTask(this).start();
        } else if ("save".equals(command)) {
            // "save" writes the settings, not the catalogue.
            applySettings();
        } else if ("refresh".equals(command)) {
            refreshDocument();
        } else if ("export".equals(command)) {
            exportDocument();
        } else if ("print".equals(command)) {
            printSelection();
        } else {
            // Commands the frame does not know go to the program's handleCommand.
            handleCommand(command);
        }
    }

    public void itemStateChanged(ItemEvent event) {
    }

    /** Progress of the print job: the page printed, out of 100 when done. */
    public void itemRemoved(com.cynedor.ui.TaskEvent event) {
        if (progressDialog != null) {
            progressDialog.setStatus(event.getStartOffset());
        }
        // The job is done once the start offset reaches the end offset; busy is cleared even if no
        // progress dialog was shown.
        if (event.getStartOffset() >= event.getEndOffset()) {
            if (progressDialog != null) {
                progressDialog.close();
                progressDialog = null;
            }
            printTask = null;
            setBusy(false);
        }
    }

    /** The print job failed. */
    public void itemAdded(com.cynedor.ui.TaskEvent event) {
        statusBar.setMessage(event.getMessage());
    }

    public Component getComponent() {
        return this;
    }

    public void menuSelected(MenuEvent event) {
        // Checked each time a menu opens, so Export and Print follow the open catalogue.
        boolean open = database != null;
        exportItem.setEnabled(open);
        printItem.setEnabled(open);
    }

    public void menuDeselected(MenuEvent event) {
    }

    public void menuCanceled(MenuEvent event) {
    }

    //
    // program-wide state
    //

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getCurrent() {
        return current;
    }

    public static Settings getSettings() {
        return resources;
    }

    public static DatabaseManager getDatabase() {
        return session;
    }

    public static DatabaseManager getDatabaseManager() {
        return session;
    }

    public static void setCurrent(Object catalogue) {
        store = catalogue;
        // A store that is no DatabaseManager is kept, but leaves session null: getPath, getPages
        // and hasOptionB then report no catalogue.
        session = catalogue instanceof DatabaseManager ? (DatabaseManager) catalogue : null;
    }

    public static Object currentStore() {
        return store;
    }

    /** The items attached to the records of the open catalogue. */
    public static Attachments attachments() {
        return attachments;
    }

    /**
     * An exporter of the records shown in the result view of the frame: their
     * column values as the CSV data of the archive (no image files).
     */
    public static ArchiveExporter getArchiveExporter() {
        Object view = instance == null ? null : instance.getResultPanel();
        String[] headers = new String[0];
        java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
        if (view instanceof ResultsView) {
            ResultsView results = (ResultsView) view;
            headers = results.getColumnNames();
            String[] keys = results.getColumnKeys();
            // Each row's cells follow getColumnKeys, in step with the headers from getColumnNames.
            for (int i = 0; i < results.getRowCount2(); i++) {
                MediaObject record = results.getItem(i);
                String[] row = new String[keys.length];
                for (int j = 0; j < keys.length; j++)
                    row[j] = record.getFormattedColumnValue(keys[j]);
                rows.add(row);
            }
        }
        return new ArchiveExporter(instance.name + ".zip", headers, rows, new java.util.ArrayList<java.io.File>());
    }

    /** The catalogue database opened last. */
    public static MediaDatabase getCatalog() {
        return MediaDatabase.getCurrent();
    }

    /** The catalogue store opened last. */
    public static MediaCache current() {
        return MediaDatabase.getCurrent();
    }

    public static MediaCache getMediaCache() {
        return current();
    }

    public static MediaCache getCache() {
        return current();
    }

    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public static void setScriptRunning(boolean running) {
        scriptRunning = running;
    }

    /** Selection notices wait while a confirmation dialog is up or a lookup script runs. */
    public static boolean isSuspended() {
        return dialogShowing || scriptRunning;
    }

    public static void setWaitCursor(boolean wait) {
        // Before a frame exists, nothing happens.
        if (instance != null) {
            instance.setBusy(wait);
        }
    }

    /** The flow guards the views test, each its own field: all set in a normal run (the views run their whole paths). */
    private static String[] guardFlags = {}, flagsGuard = {}, options = {}, names = {}, pending = {}, strings = {},
            sentinel = {}, savedKeys = {}, sessionKeys = {}, tokens = {}, processes = {}, bookIds = {},
            availableFormats = {}, entries = {}, fieldNames = {}, args = {}, sessionNames = {}, sessionTags = {},
            paths = {}, columnNames = {}, verification = {}, lookupKeys = {}, nGuard = {}, arguments = {},
            checkedState = {}, values = {}, snapshot = {};

    public static String[] getFlags() { return guardFlags; }

    public static void setFlags(String[] values) { guardFlags = values; }

    public static String[] flags() { return flagsGuard; }
    public static String[] getOptions() { return options; }
    public static String[] getNames() { return names; }
    public static String[] getPending() { return pending; }
    public static String[] getStrings() { return strings; }
    public static String[] getSentinel() { return sentinel; }
    public static String[] getSavedKeys() { return savedKeys; }
    public static String[] sessionKeys() { return sessionKeys; }
    public static String[] tokens() { return tokens; }
    public static String[] getProcesses() { return processes; }
    public static String[] getBookIds() { return bookIds; }
    public static String[] getAvailableFormats() { return availableFormats; }
    public static String[] getEntries() { return entries; }
    public static String[] getFieldNames() { return fieldNames; }
    public static String[] getArgs() { return args; }
    public static String[] getSessionNames() { return sessionNames; }
    public static String[] getSessionTags() { return sessionTags; }
    public static String[] getPaths() { return paths; }
    public static String[] getColumnNames() { return columnNames; }
    public static String[] verify() { return verification; }
    public static String[] lookup() { return lookupKeys; }
    public static String[] n() { return nGuard; }
    public static String[] getArguments() { return arguments; }
    public static String[] checkState() { return checkedState; }
    public static String[] getValues() { return values; }
    public static String[] snapshot() { return snapshot; }

    /** The system the program runs on: 1 Windows, 2 other systems, 3 Mac OS. */
    public static int getPlatform() { return Settings.getPlatform(); }
    public static int getMode() { return getPlatform(); }
    public static int getViewMode() { return getPlatform(); }
    public static int getVariant() { return getPlatform(); }
    public static int getResolution() { return getPlatform(); }
    public static int getRepositoryType() { return getPlatform(); }

    /** The catalogue type of the running program: 1 books, 2 music, 3 video. */
    public static int getCategory() {
        // Before a frame exists, the type is books (1).
        return instance == null ? 1 : instance.type;
    }

    /** The kind of connection of the open catalogue (DatabaseManager modes). */
    public static int getDatabaseType() {
        // 0 while no catalogue is open.
        return session == null ? 0 : session.getMode();
    }
    //
    // the views and tasks of the frame that the background tasks act on
    //

    /** The list of results, while the frame shows one. */
    protected ResultsPanel2 resultsView;
    /** The record list and the record form of the record editor, while the frame shows them. */
    protected Host listView;
    protected RecordEditorPanel detailView;
    /** The background tasks the frame started, the newest last. */
    protected final java.util.LinkedList<com.cynedor.core.ControlledWorker> workers = new java.util.LinkedList<com.cynedor.core.ControlledWorker>();

    /** The list of results shown, or null. */
    public ResultsPanel2 getView() {
        return resultsView;
    }

    /** Selects a row of the list of results (-1: none); scroll: also scrolls it into view. */
    public void select(int index, boolean scroll) {
        if (resultsView != null) {
            resultsView.select(index, scroll);
        }
    }

    /** Runs the search of the catalogue just opened and returns its worker; null if the frame runs none. */
    public com.cynedor.core.ControlledWorker getLoader() {
        Object task = runQuery();
        // A frame whose runQuery gives no worker, as the base one does, records nothing.
        if (!(task instanceof com.cynedor.core.ControlledWorker)) {
            return null;
        }
        // Finished workers are dropped first, so the list holds only live tasks and the newest
        // one.
        for (java.util.Iterator<com.cynedor.core.ControlledWorker> i = workers.iterator(); i.hasNext();) {
            if (!i.next().isAlive()) {
                i.remove();
            }
        }
        workers.add((com.cynedor.core.ControlledWorker) task);
        return (com.cynedor.core.ControlledWorker) task;
    }

    /** Opens the record form on a new record. */
    public void addEntry() {
        // The fields are cleared before the form shows, so it opens on an empty record.
        detailView.clearFields();
        detailView.showForm();
    }

    /** Opens the selected record of the record list. */
    public void editEntry() {
        listView.openSelected();
    }

    /** Deletes the record of the record form. */
    public void deleteEntry() {
        detailView.deleteRecord();
    }

    /** Searches the catalogue for a text; null: shows all records. */
    public void search(String text) {
        // The query is set before the search runs; null shows all records.
        getSearchState().setQuery(text);
        getSearchState().execute();
    }

    /**
     * The items on loan for a record, as records of the open catalogue (table LOAN_ITEMS).
     *
     * @param rowId the record
     * @return the items, empty if none; null if no catalogue is open
     */
    public Vector getMediaObjects(long rowId) {
        MediaDatabase store = MediaDatabase.getCurrent();
        if (store == null) {
            return null;
        }
        Vector items = new Vector();
        try {
            // Items come in ID order.
            java.sql.PreparedStatement p = store.prepareStatement("SELECT ITEM_ID FROM LOAN_ITEMS WHERE RECORD_ID = ? ORDER BY ID");
            p.setLong(1, rowId);
            java.sql.ResultSet r = p.executeQuery();
            while (r.next()) {
                MediaObject item = store.find(r.getLong(1));
                // IDs that are not found in the catalogue are skipped.
                if (item != null) {
                    items.addElement(item);
                }
            }
            p.close();
        } catch (java.sql.SQLException e) {
            // On a database error the items read so far are returned, possibly none, never null.
            LogConfig.rootLogger.debug(e, e);
        }
        return items;
    }

    /** The books that have items on loan, for the loan report; null if no catalogue is open. */
    public static Vector getDocumentList() {
        MediaDatabase store = MediaDatabase.getCurrent();
        // Needs both the current database and the static session, since the books load through the
        // session.
        if (store == null || session == null) {
            return null;
        }
        Vector books = new Vector();
        try {
            java.sql.PreparedStatement p = store.prepareStatement("SELECT DISTINCT RECORD_ID FROM LOAN_ITEMS ORDER BY RECORD_ID");
            java.sql.ResultSet r = p.executeQuery();
            while (r.next()) {
                Book book = Book.loadById(session, r.getLong(1));
                // Records that do not load as books are left out.
                if (book != null) {
                    books.addElement(book);
                }
            }
            p.close();
        } catch (java.sql.SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }
        return books;
    }
}

