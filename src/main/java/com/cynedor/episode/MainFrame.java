/*
 * Main window of the video catalogue. The constructor reads the command-line arguments, sets the
 * locale-dependent modes, fills the menus and toolbar and starts a StartupTask. The library panel,
 * the results view, the video list window and the note window are created on first use, and each
 * method that shows one first waits for that task unless called with waitForTask true. Switching
 * views goes through canClose and clearViews, which can refuse and leave the current view in
 * place. Menu commands arrive through actionPerformed and handleCommand, and searches through
 * handle, which opens the results view and starts the EpisodeView search.
 */
package com.cynedor.episode;

import com.cynedor.ui2.episode.ConfirmTask;
import com.cynedor.ui2.episode.ContentPanel;
import com.cynedor.ui2.episode.Defaults;
import com.cynedor.ui2.episode.SearchPanel;
import com.cynedor.ui2.episode.SearchTask;
import com.cynedor.ui2.episode.SplashTask;
import com.cynedor.ui2.episode.StartupTask;
import com.cynedor.ui2.episode.UpdateTaskImpl;
import com.cynedor.bookmarks.TagEditorDialog;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.Settings;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Worker;
import com.cynedor.help.HelpManager;
import com.cynedor.print.BarcodePrinter;
import com.cynedor.print.PrintDialog;
import com.cynedor.actions.Action2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.NavigationDialog;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BookInfoDialog;
import com.cynedor.ui2.CiteAction;
import com.cynedor.ui2.ColumnOptionsPanel;
import com.cynedor.ui2.CopyAction;
import com.cynedor.ui2.CustomFieldsPanel;
import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.DimensionsPanel;
import com.cynedor.ui2.DimensionsPanel2;
import com.cynedor.ui2.DisplayOptionsPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.FieldEditorPanel;
import com.cynedor.ui2.FileManagerPanel;
import com.cynedor.ui2.ExportAction;
import com.cynedor.ui2.ListSettingsPanel;
import com.cynedor.ui2.LookupPanel;
import com.cynedor.ui2.MultiEntryPanel;
import com.cynedor.ui2.OptionsPanel2;
import com.cynedor.ui2.OptionsTablePanel;
import com.cynedor.ui2.PasswordPanel;
import com.cynedor.ui2.PreferencesPanel;
import com.cynedor.ui2.ProfileEditDialog;
import com.cynedor.ui2.ProxySettingsPanel;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.RemoteSyncPanel;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.SettingsPanel;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.UpdateTask;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MainFrame extends AppContext implements ActionListener, ItemListener, DataListener {

    /**
     * Set through setDefaultButton and put back as the root pane's default button each time
     * clearViews empties the window.
     */
    private JButton defaultButton;
    /**
     * Holds the StartupTask started at the end of the constructor, and is the worker the show
     * methods wait on; the inherited worker that the constructor may start is a different field.
     */
    private ControlledWorker worker;
    private SearchPanel searchPanel;
    private ContentPanel contentPanel;
    private EpisodeView imagePanel;
    private VideoTablePanel videoPanel;
    private VideoActionDialog noteEditor;
    private Settings appSettings = Settings.getInstance();
    /**
     * Assigned once by the static initializer, which runs before any constructor, so the super
     * call can already read it; it holds 80 entries, indexes 0 to 79.
     */
    private static final String[] STRINGS;

    public MainFrame(String args[]) {
        super(3, STRINGS[10]);
        int flag = Session.getInitMode();
        Logger logger = LogConfig.rootLogger;
        StringBuilder stringbuilder = (new StringBuilder()).append(STRINGS[65]);
        logger.debug(stringbuilder.append(args.length).toString());
        if (args.length > 0) {

            for (int i = 0; i < args.length; i++) {
                // Keeps everything after the first three characters as the start-up file, so a
                // 10-character argument gives a 7-character name; a later matching argument
                // replaces an earlier one.
                if (args[i].startsWith(STRINGS[70]))
                    startupFile = args[i].substring(3);
                // Starts a new Worker for each matching argument, so a repeated argument starts
                // another one and only the last stays referenced.
                if (args[i].equals(STRINGS[34])) {
                    super.worker = new Worker();
                    super.worker.start();
                }
                logger.debug((new StringBuilder()).append(STRINGS[40]).append(i).append(STRINGS[77]).append(args[i]).toString());
                // the loop only goes on while the flag is set
                if (flag == 0)
                    break;
            }

        }
        appSettings.setDefaults(Defaults.SETTINGS);
        // Both modes are cleared first, so only a matching locale turns them on: the first locale
        // sets both modes, the second sets only the basic mode, and any other locale leaves both
        // off.
        appSettings.setExtendedMode(false);
        appSettings.setBasicMode(false);
        if (appSettings.getLocaleName().equals(STRINGS[16])) {
            appSettings.setExtendedMode(true);
            appSettings.setBasicMode(true);
        }
        if (appSettings.getLocaleName().equals(STRINGS[3]))
            appSettings.setBasicMode(true);
        initFrame();
        menuBar.remove(editMenu); // nothing here fills Edit
        appSettings.setDefault(STRINGS[59], STRINGS[28]);
        toolBar.add(searchItem);
        splash.setProgress(40, STRINGS[1]);
        toolBar.add(exportItem);
        toolBar.add(printItem);
        toolBar.add(helpItem);
        // the video catalogue's jobs: the result pages and reset, the list view, the notes,
        // confirm, export and print settings, open, refresh, edition, the video list window,
        // copies and the lookup lists
        String[] views = {STRINGS[58], STRINGS[35], STRINGS[7], STRINGS[25], STRINGS[71], STRINGS[51], STRINGS[32],
                STRINGS[45], STRINGS[2], STRINGS[31], STRINGS[0], STRINGS[43], STRINGS[75]};
        // Each view item passes the same string as its first and second argument, and
        // handleCommand compares its command against these same STRINGS entries.
        for (int i = 0; i < views.length; i++)
            viewMenu.add(createPlainItem(views[i], views[i], this));
        viewMenu.add(createPlainItem("menu.videos", "videos", this));
        String[] tools = {STRINGS[21], STRINGS[52], STRINGS[36], STRINGS[66], STRINGS[50], STRINGS[67]};
        for (int i = 0; i < tools.length; i++)
            toolsMenu.add(createPlainItem(tools[i], tools[i], this));
        toolsMenu.add(createPlainItem("menu.videolist", "videolist", this));
        toolsMenu.add(createPlainItem("menu.copies", "copies", this));
        // Adds the items lookup2 to lookup7; handleCommand parses the number after "lookup" and
        // passes it to showDialog, whose cases 2 to 7 open a tag editor.
        for (int i = 2; i <= 7; i++)
            toolsMenu.add(createPlainItem("menu.lookup" + i, "lookup" + i, this));
        splash.setProgress(50, STRINGS[22]);
        splash.setProgress(60, STRINGS[54]);
        // Started last, after the menus exist; showLibraryPanel, showResults, showSettingsDialog
        // and openDetailWindow wait for it to finish unless waitForTask is true.
        worker = new StartupTask(this);
        worker.start();
    }

    public ContentPanel getPanel() {
        return contentPanel;
    }

    // the frame state the start-up task and the views use
    public String getStartupFile() { return startupFile; }

    @Override
    protected EpisodeDatabase openStore(String path, boolean create) {
        return new EpisodeDatabase(path, create);
    }
    public SearchPanel getSearchPanel() { return searchPanel; }
    public void setDefaultButton(JButton button) { defaultButton = button; }
    /**
     * Null until openDetailWindow has created the note window.
     */
    static VideoActionDialog getHelpWindow(MainFrame frame) { return frame.noteEditor; }

    /**
     * With waitForTask true, the method only makes sure the panel exists and returns without
     * waiting or showing it. Otherwise it waits for the start-up task and swaps the panel in
     * through clearViews, giving up if that refuses. It then updates the panel, selects the view
     * stored under STRINGS[11] (0 when unset) and gives it the focus.
     */
    @Override
    public void showLibraryPanel(boolean waitForTask) {
        LogConfig.rootLogger.debug((new StringBuilder()).append(STRINGS[79]).append(waitForTask).append("").toString());
        if (!waitForTask && worker.isAlive())
            try {
                worker.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        if (contentPanel == null)
            contentPanel = new ContentPanel(this);
        if (waitForTask)
            return;
        if (!getContentPane().isAncestorOf(contentPanel)) {
            // prepare runs before clearViews, so a refused clear leaves the panel prepared but not
            // added.
            contentPanel.prepare();
            if (!clearViews())
                return;
            getContentPane().add(contentPanel, STRINGS[4]);
            validate();
            repaint(0, 0, getSize().width, getSize().height);
        }
        contentPanel.update();
        contentPanel.setView(appSettings.getInt(STRINGS[11], 0));
        contentPanel.requestFocus();
    }

    /**
     * Waits and creates the view the same way as showLibraryPanel, and returns false with a status
     * message only when clearViews refuses. A view added again redraws its earlier matches if its
     * loaded flag is set. The page goes to the search panel on every call, even when the view was
     * already shown.
     */
    @Override
    public boolean showResults(int page, boolean waitForTask) {
        if (!waitForTask && worker.isAlive())
            try {
                worker.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        if (imagePanel == null) {
            imagePanel = new EpisodeView(this, searchPanel);
        }
        if (waitForTask)
            return true;
        if (!getContentPane().isAncestorOf(imagePanel)) {
            if (!clearViews()) {
                statusBar.setMessage(STRINGS[44]);
                return false;
            }
            getContentPane().add(imagePanel, STRINGS[33]);
            validate();
            if (imagePanel.loaded)
                imagePanel.refresh();
            repaint(0, 0, getSize().width, getSize().height);
        }
        if (searchPanel != null)
            searchPanel.setPage(page);
        return true;
    }

    /**
     * isAncestorOf returns false for a panel that is still null, so views that were never created
     * are skipped. The content panel is committed as part of the check, so each call that passes
     * commits it.
     */
    @Override
    public boolean canClose() {
        if (getContentPane().isAncestorOf(imagePanel) && !imagePanel.confirmLeave())
            return false;
        if (getContentPane().isAncestorOf(contentPanel)) {
            if (!contentPanel.canClose())
                return false;
            contentPanel.commit();
        }
        return true;
    }

    @Override
    public boolean clearViews() {
        // Refuses before removing anything, so a refused clear leaves the current view and its
        // pending edits in place.
        if (!canClose())
            return false;
        if (getContentPane().isAncestorOf(imagePanel))
            getContentPane().remove(imagePanel);
        if (getContentPane().isAncestorOf(contentPanel)) {
            contentPanel.update();
            getContentPane().remove(contentPanel);
        }
        // Each successful clear ends by handing the database's start-up dialog number to
        // showDialog and restoring the default button.
        showDialog(database.getStartupDialog());
        getRootPane().setDefaultButton(defaultButton);
        repaint(0, 0, getSize().width, getSize().height);
        return true;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public ResultsView getCurrentList() {
        if (imagePanel != null && getContentPane().isAncestorOf(imagePanel))
            return imagePanel.getResultsView();
        else
            return null;
    }

    /**
     * Delegates to applyMode, which also stores the index as the row to scroll to next, so asking
     * for a row key moves the results view's position. The long key is narrowed to int, and -1
     * comes back when no results view exists or the index is out of range.
     */
    @Override
    public int getRowKey(int i) {
        if (imagePanel != null)
            return imagePanel.applyMode(i);
        else
            return -1;
    }

    @Override
    public ReaderView getResultPanel() {
        if (getContentPane().isAncestorOf(imagePanel))
            return imagePanel;
        else
            return null;
    }

    /**
     * searchPanel.getQuery() is read only after the SearchTask has run. The search is quiet,
     * reporting no matches without a message box, and the running SaveViewTask is returned.
     */
    @Override
    public ControlledWorker runQuery() {
        int flag = Session.getMode();
        if (searchPanel == null) {
            return null;
        }
        Runnable runnable = new SearchTask(this);
        boolean onEventThread = EventQueue.isDispatchThread();
        if (onEventThread)
            runnable.run();
        // off the event thread, or when the flag is set, the task goes through the event queue
        if (!onEventThread || flag != 0) {
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e, e);
            }
        }
        return imagePanel.startSearch(searchPanel.getQuery(), true);
    }

    /**
     * waitForTask matters only on the call that creates the window, which then returns without
     * showing it; later calls always show, raise and focus it. When Session.getMode() gives 0, a
     * first creation shows the window once and returns; with another mode it falls through and
     * shows the window again with toFront.
     */
    @Override
    protected void showSettingsDialog(boolean waitForTask) {
        int flag = Session.getMode();
        if (!waitForTask && worker.isAlive())
            try {
                worker.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        if (videoPanel == null) {
            videoPanel = new VideoTablePanel(this);
            if (waitForTask)
                return;
            videoPanel.showHelp();
            videoPanel.setVisible(true);
            videoPanel.focusTable();
            if (flag == 0)
                return;
        }
        videoPanel.showHelp();
        videoPanel.setVisible(true);
        videoPanel.toFront();
        videoPanel.focusTable();
    }

    /**
     * Creates the note window on first use, and a constructor that throws is reported under
     * STRINGS[39]. A successful first creation shows and refreshes the window unless waitForTask
     * is true, then returns; later calls show, raise and refresh the existing window.
     */
    private void openDetailWindow(boolean waitForTask) {
        int flag = Session.getMode();
        if (!waitForTask && worker.isAlive())
            try {
                worker.awaitFinish();
            } catch (InterruptedException e) {
                LogConfig.rootLogger.debug(e);
            }
        if (noteEditor == null) {
            try {
                noteEditor = new VideoActionDialog(this);
                if (!waitForTask) {
                    noteEditor.setVisible(true);
                    noteEditor.refreshContent();
                }
                return;
            } catch (Exception e) {
                ErrorReporter.report(STRINGS[39], e);
                if (flag == 0)
                    return;
            }
        }
        noteEditor.setVisible(true);
        noteEditor.toFront();
        noteEditor.refreshContent();
    }

    /**
     * Returns null when the task is not ready and the user answers no to the confirmation, so
     * callers must then skip the update.
     */
    @Override
    public UpdateTask prepareDocument(SelectionListener page, Component parent) {
        UpdateTask task = new UpdateTaskImpl(page);
        if (!task.isReady() && !Dialogs.confirmYesNo(parent, appSettings.getString(STRINGS[29]), appSettings.getString(STRINGS[64])))
            return null;
        else
            return task;
    }

    /**
     * setBusy(true) runs for every value. Dialogs 2 to 7 each open a TagEditorDialog on the
     * database's data for that number, any other value opens none, and super.showDialog always
     * runs afterwards with the same number.
     */
    @Override
    public void showDialog(int dialog) {
        LogConfig.rootLogger.debug((new StringBuilder()).append(STRINGS[76]).append(dialog).toString());
        setBusy(true);
        TagEditorDialog dialog1 = null;
        switch (dialog) {
            case 2:
                dialog1 = new TagEditorDialog(this, database.getDialogData(dialog), null);
                dialog1.setVisible(true);
                break;
            case 3:
                dialog1 = new TagEditorDialog(this, database.getDialogData(dialog), null);
                dialog1.setVisible(true);
                break;
            case 4:
                dialog1 = new TagEditorDialog(this, database.getDialogData(dialog), null);
                dialog1.setVisible(true);
                break;
            case 5:
                dialog1 = new TagEditorDialog(this, database.getDialogData(dialog), null);
                dialog1.setVisible(true);
                break;
            case 6:
                dialog1 = new TagEditorDialog(this, database.getDialogData(dialog), null);
                dialog1.setVisible(true);
                break;
            case 7:
                dialog1 = new TagEditorDialog(this, database.getDialogData(dialog), null);
                dialog1.setVisible(true);
                break;
        }
        super.showDialog(dialog);
    }

    @Override
    public void editBookDetails() {
        // Does nothing without a visible results view or without a selected row (index -1).
        ResultsView page = getCurrentList();
        if (page == null)
            return;
        int i = page.getSelectedIndex();
        if (i == -1) {
            return;
        } else {
            VideoObject video = (VideoObject) page.getItem(i);
            String title = appSettings.format(STRINGS[53], new Object[]{
                    video.getTitle()
            });
            LogConfig.rootLogger.debug((new StringBuilder()).append(STRINGS[9]).append(title).toString());
            BookInfoDialog infodialog = new BookInfoDialog(this, appSettings.getString(STRINGS[38]), video.getCopies(), title);
            infodialog.loadRecord(video.getRowKey());
            infodialog.setNoteText(video.getUserNumber(), video.getRowKeyStr());
            infodialog.setVisible(true);
            // After setVisible returns, either of two settings triggers a silent Action2 with
            // command STRINGS[73] before the dialog is disposed.
            if (appSettings.getBoolean(STRINGS[68], false) || appSettings.getBoolean(STRINGS[15], false)) {
                Action2 confirmtask = new Action2(this);
                confirmtask.setCommand(STRINGS[73]);
                confirmtask.setSilent(true);
                runAction(confirmtask);
            }
            infodialog.dispose();
            return;
        }
    }

    @Override
    public void showOptions(int tab) {
        // canClose comes first, so a pending edit that cannot be finished keeps the options dialog
        // from opening.
        if (!canClose())
            return;
        NavigationDialog dialog = new NavigationDialog(this, appSettings.getString(STRINGS[48]));
        dialog.addPage(STRINGS[17], new ExportAction());
        dialog.addPage(STRINGS[49], new DisplayOptionsPanel());
        dialog.addPage(STRINGS[18], new RemoteSyncPanel(STRINGS[63]));
        dialog.addPage(STRINGS[23], new ListSettingsPanel());
        dialog.addSubPage(STRINGS[5], STRINGS[41], new CopyAction(new VideoFields()));
        dialog.addSubPage(STRINGS[5], STRINGS[19], new CiteAction(new VideoFields()));
        dialog.addSubPage(STRINGS[5], STRINGS[69], new ColumnOptionsPanel(new VideoFields()));
        dialog.addSubPage(STRINGS[5], STRINGS[47], new FileManagerPanel(dialog));
        dialog.addPage(STRINGS[55], new CustomFieldsPanel());
        dialog.addPage(STRINGS[13], new DimensionsPanel());
        dialog.addSubPage(STRINGS[30], STRINGS[20], new PreferencesPanel(database));
        dialog.addSubPage(STRINGS[46], STRINGS[12], new PasswordPanel(settings));
        dialog.addSubPage(STRINGS[46], STRINGS[78], new LookupPanel());
        dialog.addPage(STRINGS[42], new StartupOptionsPanel());
        dialog.addPage(STRINGS[61], new DimensionsPanel2());
        dialog.addPage(STRINGS[6], new SettingsPanel());
        dialog.addPage(STRINGS[74], new FontSettingsPanel());
        dialog.addPage(STRINGS[24], new OptionsTablePanel());
        dialog.addPage(STRINGS[56], new FieldEditorPanel(new VideoFields(), new VideoObject()));
        dialog.addPage(STRINGS[37], new MultiEntryPanel(10));
        dialog.addPage(STRINGS[72], new ProxySettingsPanel());
        dialog.addPage(STRINGS[8], new ProfileEditDialog());
        dialog.addPage(STRINGS[62], new OptionsPanel2());
        dialog.open(true, tab, new int[]{
                14, 10
        }, new int[]{
                15, 16, 0
        });
        // Settings are applied only when the dialog reports a change, and the dialog is disposed
        // either way.
        if (dialog.isChanged())
            applySettings();
        dialog.dispose();
    }

    @Override
    public void refreshResults() {
        if (!canClose())
            return;
        setBusy(true);
        history.reset();
        // showResults comes before applyMode because it creates the results view on first use. The
        // page is then set to 52, replacing the one passed here, and the query is cleared, so the
        // search runs with an empty query and is not quiet.
        showResults(searchPanel.getPage(), false);
        imagePanel.applyMode(appSettings.getInt(STRINGS[26], 0));
        searchPanel.setPage(52);
        searchPanel.setQuery("");
        imagePanel.startSearch(searchPanel.getQuery(), false);
    }

    @Override
    public void resetSession() {
        // Reloads the database and creates and registers the search panel only once. It drops the
        // content panel and the released results view so the next show builds fresh ones, and
        // keeps the video list window and the note window.
        database.reload();
        if (searchPanel == null) {
            searchPanel = new SearchPanel(this);
            searchPanel.addDataListener((DataListener) this);
            addSearchPanel(searchPanel);
        }
        refreshLayout(database.getProfile());
        if (imagePanel != null)
            imagePanel.release();
        contentPanel = null;
        imagePanel = null;
    }

    /** Shows a message on the status bar for five seconds (inStatusBar), else in a message box. */
    void showStatus(String message, boolean inStatusBar) {
        Dialogs.reportWarning(this, statusBar, inStatusBar, message, getTitle());
    }

    @Override
    public void showHelp() {
        HelpManager.runDialogTaskWithText(this, STRINGS[63]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = Session.getMode();
        // super.actionPerformed runs first for every event. The print item is recognised by its
        // source and returns at once. Other branches compare the action command, and when
        // Session.getMode() gives 0 a matching branch returns; otherwise control falls through to
        // the later checks.
        super.actionPerformed(e);
        Component component = (Component) e.getSource();
        if (component == printItem) {
            ResultsView page = getCurrentList();
            if (page == null) return;
            PrinterJob job = PrinterJob.getPrinterJob();
            PrintDialog chooser = new PrintDialog(this, job, printItem.getText());
            chooser.setVisible(true);
            if (chooser.wasCancelled()) return;
            // Printing needs a visible results view and stops if the print dialog was cancelled;
            // BarcodePrinter then runs on its own.
            new BarcodePrinter(job, page).start();
            return;
        }
        if (e.getActionCommand().equals(STRINGS[21])) {
            if (!canClose())
                return;
            openDetailWindow(false);
            SeasonRefreshTask task = new SeasonRefreshTask(this);
            // Queued with invokeLater so it runs after the current event, and only when the note
            // window exists; it is skipped if creating that window failed.
            if (noteEditor != null)
                SwingUtilities.invokeLater(task);
            if (flag == 0)
                return;
        }
        if (e.getActionCommand().equals(STRINGS[52])) {
            // The busy state is set before canClose and cleared again only when closing is
            // refused; after the task starts it stays set.
            setBusy(true);
            if (!canClose()) {
                setBusy(false);
                return;
            }
            ConfirmTask confirmtask = new ConfirmTask(this);
            confirmtask.start();
            if (flag == 0)
                return;
        }
        if (e.getActionCommand().equals(STRINGS[36])) {
            setBusy(true);
            if (!canClose()) {
                setBusy(false);
                return;
            }
            SplashTask task1 = new SplashTask(this);
            task1.start();
            if (flag == 0)
                return;
        }
        if (e.getActionCommand().equals(STRINGS[66])) {
            openLibrary();
            if (flag == 0)
                return;
        }
        if (e.getActionCommand().equals(STRINGS[50])) {
            setBusy(true);
            // Shows a status message, reruns the current search quietly, refreshes the video list
            // window if it exists, and then clears the busy state.
            showStatus(STRINGS[27], true);
            if (imagePanel != null)
                imagePanel.reload(true);
            if (videoPanel != null)
                videoPanel.showHelp();
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (e.getActionCommand().equals(STRINGS[67])) {
            // Uses the same mode logic as the constructor, checked against two other locale names.
            appSettings.setExtendedMode(false);
            appSettings.setBasicMode(false);
            if (appSettings.getLocaleName().equals(STRINGS[57])) {
                appSettings.setExtendedMode(true);
                appSettings.setBasicMode(true);
            }
            if (appSettings.getLocaleName().equals(STRINGS[14])) {
                appSettings.setBasicMode(true);
            }
        }
    }

    @Override
    public void handleCommand(String s) {
        int flag = Session.getMode();
        // The first five commands always return after being handled. The page commands below
        // return only in mode 0 and otherwise fall through to the remaining checks. Each page
        // command shows the results view with a fixed page number between setBusy(true) and
        // setBusy(false).
        if (s.equals("videos")) {
            showLibraryPanel(false);
            return;
        }
        if (s.equals("videolist")) {
            showSettingsDialog(false);
            return;
        }
        if (s.equals("copies")) {
            editBookDetails();
            return;
        }
        if (s.startsWith("lookup")) {
            // "lookup" has six characters, so "lookup5" gives 5, while a suffix that is not a
            // number throws NumberFormatException.
            showDialog(Integer.parseInt(s.substring(6)));
            return;
        }
        if (s.equals("search")) {
            handle(new TaskEvent(this));
            return;
        }
        if (s.equals(STRINGS[58])) {
            // refreshResults sets the busy state itself, and nothing here clears it.
            refreshResults();
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[35])) {
            setBusy(true);
            showResults(51, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[7])) {
            setBusy(true);
            showResults(52, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[25])) {
            setBusy(true);
            showResults(53, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[71])) {
            setBusy(true);
            showResults(60, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[51])) {
            setBusy(true);
            showResults(68, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[32])) {
            setBusy(true);
            showResults(0, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[45])) {
            setBusy(true);
            showResults(15, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[2])) {
            setBusy(true);
            showResults(14, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[31])) {
            setBusy(true);
            showResults(9, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[0])) {
            setBusy(true);
            showResults(12, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[43])) {
            setBusy(true);
            showResults(38, false);
            setBusy(false);
            if (flag == 0)
                return;
        }
        if (s.equals(STRINGS[75])) {
            setBusy(true);
            showResults(39, false);
            setBusy(false);
        }
    }

    @Override
    public void handle(TaskEvent event) {
        // Gives up when canClose refuses or when DateParser.isEmpty judges the query empty.
        // Otherwise it clears the history and shows the results view, creating it if needed, which
        // is why this comes before applyMode. It then sets the start row from STRINGS[60] and
        // starts a search that reports no matches with a message box.
        if (!canClose())
            return;
        String query = searchPanel.getQuery();
        if (DateParser.isEmpty(query))
            return;
        setBusy(true);
        history.reset();
        showResults(searchPanel.getPage(), false);
        imagePanel.applyMode(appSettings.getInt(STRINGS[60], 0));
        imagePanel.startSearch(query, false);
    }

    // Decodes the string table: two parts of length-prefixed chunks, each char XORed
    // with the part's key and a mask that repeats every 7 chars
    static {
        // Eighty slots, one for each index read from STRINGS.
        String[] strings = new String[80];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\020';
        int pos = -1;
        int key = 98;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends on the position within the chunk modulo 7: index 9 gives 9 % 7
                // = 2 and mask 115, and index 14 gives 0 and mask 55.
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                // XOR with key ^ mask, so the same position is changed differently in the two
                // parts.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // The char just after a chunk gives the next chunk's length, and the pos++ at the top
            // of the loop steps past it: a 16-char chunk read from 0 to 15 leaves the next length
            // at 16, and the next chunk starts at 17.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The loop ends only when the second part is used up.
            if (lastPart)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\016';
            pos = -1;
            key = 39;
            lastPart = true;
        }
        // Published only after every entry has been filled.
        STRINGS = strings;
    }
}
