package com.cynedor.i.playback;

import com.cynedor.ui2.ControlFlags;
import com.cynedor.help.HelpManager;
import com.cynedor.bookmarks.TagEditorDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.NavigationDialog;
import com.cynedor.actions.Action2;
import com.cynedor.ui.AdvancedOptions;
import com.cynedor.ui.BackupOptions;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BookInfoDialog;
import com.cynedor.ui.FieldOptions;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.UpdateTask;
import com.cynedor.ui.LanguageOptions;
import com.cynedor.ui.MaintenanceOptions;
import com.cynedor.ui.PrintOptions;
import com.cynedor.ui.ResultView;
import com.cynedor.ui.SearchEvent;
import com.cynedor.ui.SearchListener;
import com.cynedor.ui.SecurityOptions;
import com.cynedor.ui.SortOptions;
import com.cynedor.ui.UpdateOptions;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.core.DateParser;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Worker;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class MainFrame extends AppContext implements ActionListener, ItemListener, SearchListener {
    private JButton defaultButton;
    private ControlledWorker loader;
    private AlbumListView readerView;
    private TemplateView templateView;
    private AlbumSearchPanel searchState;
    private AlbumTableWindow albumTable;
    private NoteEditorWindow noteEditor;
    private static final String[] STRINGS;

    // Decodes the packed string table: each part is prefixed by its length and
    // masked with a seed and a seven-step pattern; a second block follows the first.
    static {
        String[] decoded = new String[77];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        int seed = 28;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            // a part of at most one char is decoded once before the bounds check
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || index < chars.length) {
                decodeFirst = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\t';
            position = -1;
            seed = 67;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public MainFrame(String[] args) {

        super(2, STRINGS[47]);
        String[] strdbg = ControlFlags.get();
        LogConfig.rootLogger.debug(STRINGS[75] + args.length);
        if (args.length > 0) {
            for (int i = 0; i < args.length; ++i) {
                if (args[i].startsWith(STRINGS[15])) {
                    this.initialPath = args[i].substring(3);
                }
                if (args[i].equals(STRINGS[49])) {
                    this.worker = new Worker();
                    this.worker.start();
                }
                LogConfig.rootLogger.debug(STRINGS[21] + i + STRINGS[48] + args[i]);
                if (strdbg != null) break;
            }
        }
        settings.setDefaults(ProductInfo.ID);
        settings.setDoubleByte(false);
        settings.setMultiByte(false);
        if (settings.getLocaleName().equals(STRINGS[18])) {
            settings.setDoubleByte(true);
            settings.setMultiByte(true);
        }
        if (settings.getLocaleName().equals(STRINGS[62])) {
            settings.setMultiByte(true);
        }
        this.initFrame();
        settings.setDefault(STRINGS[67], STRINGS[34]);
        this.menuBar.add(this.viewMenu);
        this.menuBar.add(this.toolsMenu);
        this.menuBar.add(this.helpMenu);
        this.menuBar.add(this.actionMenu);
        this.menuBar.remove(this.editMenu); // nothing here fills Edit
        // the audio catalogue's jobs: the list views and reset, the template view,
        // the album table, notes, copies, the view lists, import, export, update
        String[] views = {STRINGS[51], STRINGS[71], STRINGS[60], STRINGS[9], STRINGS[69], STRINGS[74],
                STRINGS[20], STRINGS[61], STRINGS[43], STRINGS[58], STRINGS[52]};
        for (int i = 0; i < views.length; ++i) {
            this.viewMenu.add(this.createPlainItem(views[i], views[i], this));
        }
        this.viewMenu.add(this.createPlainItem("menu.templates", "templates", this));
        this.toolsMenu.add(this.createPlainItem("menu.albums", "albums", this));
        this.toolsMenu.add(this.createPlainItem(STRINGS[53], STRINGS[53], this));
        this.toolsMenu.add(this.createPlainItem("menu.copies", "copies", this));
        this.toolsMenu.add(this.createPlainItem("menu.viewlist1", "viewlist1", this));
        this.toolsMenu.add(this.createPlainItem("menu.viewlist2", "viewlist2", this));
        this.toolsMenu.add(this.createPlainItem(STRINGS[25], STRINGS[25], this));
        this.toolsMenu.add(this.createPlainItem(STRINGS[6], STRINGS[6], this));
        this.fileMenu.add(this.createPlainItem(STRINGS[3], STRINGS[3], this), 2);
        this.fileMenu.add(this.createPlainItem(STRINGS[68], STRINGS[68], this), 3);
        this.splash.setProgress(50, STRINGS[41]);
        this.splash.setProgress(60, STRINGS[2]);
        this.loader = new StartupTask(this);
        this.loader.start();
    }

    public TemplateView getTemplateView() {
        return this.templateView;
    }

    @Override
    public void showLibraryPanel(boolean waitForTask) {
        LogConfig.rootLogger.debug(STRINGS[33] + waitForTask + "");
        if (!waitForTask && this.loader.isRunning()) {
            try {
                this.loader.join();
            } catch (InterruptedException t) {
                LogConfig.rootLogger.debug(t);
            }
        }
        if (this.templateView == null) {
            this.templateView = new TemplateView(this);
        }
        if (waitForTask) {
            return;
        }
        if (!this.getContentPane().isAncestorOf(this.templateView)) {
            this.templateView.reset();
            if (!this.clearViews()) {
                return;
            }
            this.getContentPane().add(this.templateView, STRINGS[0]);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
        }
        this.templateView.refresh();
        this.templateView.setMode(settings.getInt(STRINGS[45], 0));
        this.templateView.requestFocus();
    }

    @Override
    public boolean showResults(int type, boolean waitForTask) {
        if (!waitForTask && this.loader.isRunning()) {
            try {
                this.loader.join();
            } catch (InterruptedException t) {
                LogConfig.rootLogger.debug(t, t);
            }
        }
        if (this.readerView == null) {
            this.readerView = new AlbumListView(this, this.searchState);
        }
        if (waitForTask) {
            return true;
        }
        block3: {
            if (this.getContentPane().isAncestorOf(this.readerView)) break block3;
            if (!this.clearViews()) {
                this.statusBar.setMessage(STRINGS[19]);
                return false;
            }
            this.getContentPane().add(this.readerView, STRINGS[57]);
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
        }
        if (this.searchState != null) {
            this.searchState.setSearchType(type);
        }
        return true;
    }

    @Override
    public boolean canClose() {
        if (this.getContentPane().isAncestorOf(this.readerView) && !this.readerView.isReadyToLeave()) {
            return false;
        }
        if (this.getContentPane().isAncestorOf(this.templateView)) {
            if (!this.templateView.canClose()) return false;
            this.templateView.close();
        }
        return true;
    }

    @Override
    public boolean clearViews() {
        if (!this.canClose()) {
            return false;
        }
        if (this.getContentPane().isAncestorOf(this.readerView)) {
            this.getContentPane().remove(this.readerView);
        }
        if (this.getContentPane().isAncestorOf(this.templateView)) {
            this.templateView.reset();
            this.templateView.refresh();
            this.getContentPane().remove(this.templateView);
        }
        this.showDialog(database.getCurrentView());
        this.getRootPane().setDefaultButton(this.defaultButton);
        this.repaint(0, 0, this.getSize().width, this.getSize().height);
        return true;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public ResultsView getCurrentList() {
        if (this.readerView != null && this.getContentPane().isAncestorOf(this.readerView)) {
            return this.readerView.getList();
        }
        return null;
    }

    @Override
    public int getRowKey(int x) {
        if (this.readerView != null) {
            return this.readerView.select(x);
        }
        return -1;
    }

    @Override
    public ResultView getResultPanel() {
        if (this.getContentPane().isAncestorOf(this.readerView)) {
            return this.readerView;
        }
        return null;
    }

    @Override
    public ControlledWorker runQuery() {
        String[] strdbg = ControlFlags.get();
        if (this.searchState != null) {
            Runnable runnable = new SearchRunner(this);
            if (EventQueue.isDispatchThread()) {
                runnable.run();
                if (strdbg == null) return this.readerView.search(this.searchState.getQuery(), true);
            }
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (Exception t) {
                LogConfig.rootLogger.debug(t, t);
            }
            return this.readerView.search(this.searchState.getQuery(), true);
        }
        return null;
    }

    @Override
    protected void showSettingsDialog(boolean waitForTask) {
        String[] strdbg = ControlFlags.get();
        if (!waitForTask && this.loader.isRunning()) {
            try {
                this.loader.join();
            } catch (InterruptedException t) {
                LogConfig.rootLogger.debug(t, t);
            }
        }
        if (this.albumTable == null) {
            this.albumTable = new AlbumTableWindow(this);
            if (waitForTask) {
                return;
            }
            this.albumTable.loadAlbums();
            this.albumTable.setVisible(true);
            this.albumTable.activate();
            if (strdbg == null) return;
        }
        this.albumTable.loadAlbums();
        this.albumTable.setVisible(true);
        this.albumTable.toFront();
        this.albumTable.activate();
    }

    private void showNoteEditor(boolean waitForTask) {
        String[] strdbg = ControlFlags.get();
        if (!waitForTask && this.loader.isRunning()) {
            try {
                this.loader.join();
            } catch (InterruptedException t) {
                LogConfig.rootLogger.debug(t, t);
            }
        }
        if (this.noteEditor == null) {
            try {
                this.noteEditor = new NoteEditorWindow(this);
                if (!waitForTask) {
                    this.noteEditor.setVisible(true);
                    this.noteEditor.loadNotes();
                }
                return;
            } catch (Exception t) {
                ErrorReporter.report(STRINGS[12], t);
                if (strdbg == null) return;
            }
        }
        this.noteEditor.setVisible(true);
        this.noteEditor.toFront();
        this.noteEditor.loadNotes();
    }

    @Override
    public UpdateTask prepareDocument(SelectionListener listener, Component dialogOwner) {
        UpdateTask task = new AlbumJobRunner(listener);
        if (!task.isReady() && !Dialogs.confirmYesNo(dialogOwner, settings.getText(STRINGS[11]), settings.getText(STRINGS[36]))) {
            return null;
        }
        return task;
    }

    @Override
    public void showDialog(int view) {
        LogConfig.rootLogger.debug(STRINGS[29] + view);
        this.setBusy(true);
        switch (view) {
            case 1: {
                new TagEditorDialog(this, database.getList(view), null).setVisible(true);
                break;
            }
            case 2: {
                new TagEditorDialog(this, database.getList(view), null).setVisible(true);
                break;
            }
            default: {
                break;
            }
        }
        super.showDialog(view);
    }

    @Override
    public void editBookDetails() {
        ResultsView list = this.getCurrentList();
        if (list == null) {
            return;
        }
        int row = list.getSelectedIndex();
        if (row == -1) {
            return;
        }
        AlbumObject item = (AlbumObject) list.getItem(row);
        String title = settings.format(STRINGS[23], new Object[]{item.getTitle(), item.getArtist()});
        LogConfig.rootLogger.debug(STRINGS[40] + title);
        BookInfoDialog dialog = new BookInfoDialog(this, settings.getText(STRINGS[59]), item.getCopies(), title);
        dialog.loadRecord(item.getRowKey());
        dialog.setNoteText(item.getUserNumber(), item.getRowKeyStr());
        dialog.setVisible(true);
        if (settings.getBoolean(STRINGS[73], false) || settings.getBoolean(STRINGS[44], false)) {
            Action2 dialog2 = new Action2(this);
            dialog2.setCommand(STRINGS[72]);
            dialog2.setSilent(true);
            this.runAction(dialog2);
        }
        dialog.dispose();
    }

    @Override
    public void showOptions(int type) {
        if (!this.canClose()) {
            return;
        }
        NavigationDialog dialog = new NavigationDialog(this, settings.getText(STRINGS[16]));
        dialog.addPage(STRINGS[37], new com.cynedor.ui2.ExportAction());
        dialog.addPage(STRINGS[46], new com.cynedor.ui2.DisplayOptionsPanel());
        dialog.addPage(STRINGS[1], new com.cynedor.ui2.RemoteSyncPanel(STRINGS[65]));
        dialog.addPage(STRINGS[17], new com.cynedor.ui2.StartupOptionsPanel());
        dialog.addSubPage(STRINGS[35], STRINGS[24], new com.cynedor.ui2.ColumnOptionsPanel(new AlbumFields()));
        dialog.addSubPage(STRINGS[35], STRINGS[30], new SortOptions(new AlbumFields()));
        dialog.addSubPage(STRINGS[35], STRINGS[63], new FieldOptions(new AlbumFields()));
        dialog.addSubPage(STRINGS[35], STRINGS[64], new com.cynedor.ui2.FileManagerPanel(dialog));
        dialog.addPage(STRINGS[70], new PrintOptions());
        dialog.addPage(STRINGS[42], new com.cynedor.ui2.DimensionsPanel2());
        dialog.addSubPage(STRINGS[22], STRINGS[5], new com.cynedor.ui2.PreferencesPanel(database));
        dialog.addSubPage(STRINGS[13], STRINGS[10], new BackupOptions(database));
        dialog.addSubPage(STRINGS[13], STRINGS[50], new MaintenanceOptions());
        dialog.addPage(STRINGS[14], new com.cynedor.ui2.ProxySettingsPanel());
        dialog.addPage(STRINGS[39], new LanguageOptions());
        dialog.addPage(STRINGS[38], new com.cynedor.ui2.FontSettingsPanel());
        dialog.addPage(STRINGS[31], new com.cynedor.ui2.SettingsPanel());
        dialog.addPage(STRINGS[7], new com.cynedor.ui2.OptionsPanel2());
        dialog.addPage(STRINGS[66], new com.cynedor.ui2.FieldEditorPanel(new AlbumFields(), new AlbumObject()));
        dialog.addPage(STRINGS[56], new com.cynedor.ui2.MultiEntryPanel(10));
        dialog.addPage(STRINGS[32], new SecurityOptions());
        dialog.addPage(STRINGS[8], new UpdateOptions());
        dialog.addPage(STRINGS[27], new AdvancedOptions());
        dialog.display(true, type, new int[]{14, 10}, new int[]{15, 16, 0});
        if (dialog.isAccepted()) {
            this.applySettings();
        }
        dialog.dispose();
    }

    @Override
    public void refreshResults() {
        if (!this.canClose()) {
            return;
        }
        this.setBusy(true);
        this.history.push();
        this.showResults(this.searchState.getViewType(), false);
        this.readerView.select(settings.getInt(STRINGS[26], 0));
        this.searchState.setSearchType(51);
        this.searchState.setQuery("");
        this.readerView.search(this.searchState.getQuery(), false);
    }

    @Override
    public void resetSession() {
        database.reload();
        if (this.searchState == null) {
            this.searchState = new AlbumSearchPanel(this);
            this.searchState.addListener((SearchListener) this);
            this.addSearchPanel(this.searchState);
        }
        this.setFileName(database.getName());
        this.rebuildTitle();
        if (this.readerView != null) {
            this.readerView.release();
        }
        this.templateView = null;
        this.readerView = null;
    }

    @Override
    public void showAbout() {
        HelpManager.runTaskWithText(this, STRINGS[47]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        String[] strdbg = ControlFlags.get();
        Component component = (Component) event.getSource();
        if (event.getActionCommand().equals(STRINGS[53])) {
            if (!this.canClose()) {
                return;
            }
            this.showNoteEditor(false);
            ShowNotesRunnable runnable = new ShowNotesRunnable(this);
            if (this.noteEditor != null) {
                SwingUtilities.invokeLater(runnable);
            }
            if (strdbg == null) return;
        }
        if (event.getActionCommand().equals(STRINGS[3])) {
            this.setBusy(true);
            if (!this.canClose()) {
                this.setBusy(false);
                return;
            }
            new ConfirmDialogTask(this).start();
            if (strdbg == null) return;
        }
        if (event.getActionCommand().equals(STRINGS[68])) {
            this.setBusy(true);
            if (!this.canClose()) {
                this.setBusy(false);
                return;
            }
            new ExportTask(this).start();
            if (strdbg == null) return;
        }
        if (event.getActionCommand().equals(STRINGS[55])) {
            this.exitApplication();
            if (strdbg == null) return;
        }
        if (event.getActionCommand().equals(STRINGS[25])) {
            this.setBusy(true);
            this.runCommand(STRINGS[54], true);
            if (this.readerView != null) {
                this.readerView.refresh(true);
            }
            if (this.albumTable != null) {
                this.albumTable.refresh(true);
            }
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (event.getActionCommand().equals(STRINGS[6])) {
            settings.setDoubleByte(false);
            settings.setMultiByte(false);
            if (settings.getLocaleName().equals(STRINGS[76])) {
                settings.setDoubleByte(true);
                settings.setMultiByte(true);
            }
            if (settings.getLocaleName().equals(STRINGS[28])) {
                settings.setMultiByte(true);
            }
        }
    }

    @Override
    public void handleCommand(String action) {
        String[] strdbg = ControlFlags.get();
        if (action.equals("templates")) {
            this.showLibraryPanel(false);
            return;
        }
        if (action.equals("albums")) {
            this.showSettingsDialog(false);
            return;
        }
        if (action.equals("copies")) {
            this.editBookDetails();
            return;
        }
        if (action.startsWith("viewlist")) {
            this.showDialog(Integer.parseInt(action.substring(8)));
            return;
        }
        if (action.equals(STRINGS[52])) {
            this.refreshResults();
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[51])) {
            this.setBusy(true);
            this.showResults(51, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[71])) {
            this.setBusy(true);
            this.showResults(52, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[60])) {
            this.setBusy(true);
            this.showResults(53, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[9])) {
            this.setBusy(true);
            this.showResults(0, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[69])) {
            this.setBusy(true);
            this.showResults(15, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[74])) {
            this.setBusy(true);
            this.showResults(14, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[20])) {
            this.setBusy(true);
            this.showResults(9, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[61])) {
            this.setBusy(true);
            this.showResults(12, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[43])) {
            this.setBusy(true);
            this.showResults(38, false);
            this.setBusy(false);
            if (strdbg == null) return;
        }
        if (action.equals(STRINGS[58])) {
            this.setBusy(true);
            this.showResults(39, false);
            this.setBusy(false);
        }
    }

    /** Closes the program, asking the views first. */
    void exitApplication() {
        this.closeFrame(false);
    }

    @Override
    public void searchRequested(SearchEvent session) {
        if (!this.canClose()) {
            return;
        }
        String url = this.searchState.getQuery();
        if (DateParser.isBlank(url)) {
            return;
        }
        this.setBusy(true);
        this.history.push();
        this.showResults(this.searchState.getViewType(), false);
        this.readerView.select(settings.getInt(STRINGS[4], 0));
        this.readerView.search(url, false);
    }

    // the frame's state, for its tasks (StartupTask, ConfirmDialogTask, ExportTask ...)

    static String getInitialPath(MainFrame frame) {
        return frame.initialPath;
    }

    static void setInitialPath(MainFrame frame, String path) {
        frame.initialPath = path;
    }

    @Override
    protected AlbumDatabase openStore(String path, boolean create) {
        return new AlbumDatabase(path, create);
    }

    /** @return the open audio catalogue */
    static AlbumDatabase getCatalogue() {
        return (AlbumDatabase) AppContext.currentStore();
    }

    /** makes the catalogue the open one */
    static void setCatalogue(AlbumDatabase store) {
        AppContext.setCurrent(store);
        session = store;
        ((MainFrame) instance).database = store;
    }

    static com.cynedor.ui.SplashScreen getSplash(MainFrame frame) {
        return frame.splash;
    }

    static com.cynedor.ui.MessagePanel getStatusBar(MainFrame frame) {
        return frame.statusBar;
    }

    static JButton getDefaultButton(MainFrame frame) {
        return frame.defaultButton;
    }

    static void setDefaultButton(MainFrame frame, JButton button) {
        frame.defaultButton = button;
    }

    static AlbumSearchPanel getSearchPanel(MainFrame frame) {
        return frame.searchState;
    }

    // the import wizard's parent and catalogue, and the query it resets (ConfirmDialogTask)
    static MainFrame getHostParent(MainFrame frame) {
        return frame;
    }

    static AlbumDatabase getHostSource(MainFrame frame) {
        return getCatalogue();
    }

    static AlbumSearchPanel getResultsModel(MainFrame frame) {
        return getSearchPanel(frame);
    }

    static AlbumListView getResultsView(MainFrame frame) {
        return frame.readerView;
    }

    // the settings dialog's parent and the album list it lays out (DialogShowTask), as the book program's settings command hands them over
    static MainFrame getSettingsParent(MainFrame frame) {
        return frame;
    }

    static AlbumListView getSettingsSource(MainFrame frame) {
        return getResultsView(frame);
    }

    static NoteEditorWindow getNoteEditor(MainFrame frame) {
        return frame.noteEditor;
    }
}
