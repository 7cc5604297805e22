package com.cynedor.ui2;

import com.cynedor.actions.Action2;
import com.cynedor.dialogs.OpenDialog;
import com.cynedor.help.HelpManager;
import com.cynedor.print.BarcodePrinter2;
import com.cynedor.print.LoanReportPrinter;
import com.cynedor.print.LoanSlipPrinter;
import com.cynedor.print.PrintDialog;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MessageDialog2;
import com.cynedor.ui.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;

public abstract class MainWindow extends AppContext {
    // view mode: 1 = single, 2 = multiple
    protected int viewMode;
    // state
    protected boolean navEnabled;
    protected boolean editEnabled;
    // toolbar
    protected JPanel modePanel;
    protected LocalizedLabel modeLabel;
    protected ComboBox2 modeCombo;
    protected LocalizedButton toggleButton;
    protected LocalizedButton prevButton;
    protected LocalizedButton nextButton;
    protected LocalizedButton firstButton;
    protected LocalizedButton lastButton;
    protected LocalizedButton zoomButton;
    protected LocalizedButton fitButton;
    // file menu
    protected JMenuItem newItem;
    protected JMenuItem openItem;
    protected JMenuItem closeItem;
    protected JMenuItem exitItem;
    protected JMenuItem recentItem;
    // view menu
    protected JMenuItem viewModeItem;
    protected JMenuItem toggleItem;
    protected JMenuItem prevItem;
    protected JMenuItem nextItem;
    protected JMenuItem summaryItem;
    // edit menu
    protected JMenuItem copyItem;
    protected JMenuItem selectAllItem;
    protected JMenuItem cutItem;
    protected JMenuItem pasteItem;
    // tools menu
    protected JMenuItem findItem;
    protected JMenuItem findNextItem;
    protected JMenuItem replaceItem;
    protected JMenuItem bookmarkItem;
    protected JMenuItem notesItem;
    protected JMenuItem historyItem;
    protected JMenuItem settingsItem;
    protected JMenuItem lendItem;
    protected JMenuItem renewItem;
    // containers
    protected DocumentPanel documentView;
    protected Navigator navigator;
    // the state of the open document
    protected File recordEditor;
    protected File currentDoc;
    protected Host refresher;
    protected ProfileEditDialog profileEditor = new ProfileEditDialog();
    protected ComboBox2 sourceCombo = new ComboBox2();
    protected LocalizedButton searchField = toolBar.createButton(STR[199], STR[90], STR[25], STR[111], this);
    protected JButton searchButtonPlaceholder = new JButton();
    protected MacAppSupport macSupport;
    private static final String[] STR;

    // decodes the string table
    static {
        String[] strings = new String[221];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int key = 100;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int decoded;
                if (charCount <= 1) {
                    decoded = 0;
                } else {
                    decoded = 1;
                }
                while (true) {
                    if (decoded != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    STR = strings;
                                    break outer;
                                default:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            key = 72;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoded = 0;
                        continue;
                    }
                    int mask = seed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 87;
                                break;
                            case 1:
                                salt = 117;
                                break;
                            case 2:
                                salt = 68;
                                break;
                            case 3:
                                salt = 19;
                                break;
                            case 4:
                                salt = 91;
                                break;
                            case 5:
                                salt = 51;
                                break;
                            default:
                                salt = 27;
                                break;
                        }
                        target[position] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (seed != 0) {
                            decoded = 1;
                            break;
                        }
                        mask = seed;
                        target = buffer;
                        position = seed;
                    }
                }
            }
        }
    }

    public MainWindow(int type, String name) {
        super(type, name);
        buildMenus();
        macSupport = new MacAppSupport(this);
    }
    //
    // session override
    //

    @Override
    public boolean isMainWindow() {
        return true;
    }

    //
    // public interface
    //

    public void updateButtonStates(int mode) {
        switch (getSessionState().getStatus()) {
            case 0:
                editEnabled = true;
                navEnabled = true;
                break;
            case 1:
                editEnabled = false;
                navEnabled = true;
                break;
            case 2:
                editEnabled = false;
                navEnabled = false;
                break;
            default:
                break;
        }
        switch (mode) {
            case -1:
                toggleButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                break;
            case 1:
                toggleButton.setEnabled(navEnabled);
                nextButton.setEnabled(false);
                break;
            case 2:
                toggleButton.setEnabled(navEnabled);
                prevButton.setEnabled(false);
                nextButton.setEnabled(navEnabled);
                break;
            default:
                break;
        }
    }

    public void updateNavigation(boolean enabled) {
        if (getSessionState().getStatus() == 2) {
            enabled = false;
        }
        lastButton.setEnabled(enabled);

        if (isSingleMode() && documentView.getState().getSelectionCount() == 1) {
            prevButton.setEnabled(enabled);
        }
        else {
            prevButton.setEnabled(false);
        }
    }

    public boolean isSingleMode() {
        return viewMode == 1;
    }

    /** The catalogue goes first in the recent-documents list, which keeps as many as the settings allow. */
    @Override
    public void applySelection(com.cynedor.bookmarks.DatabaseManager store) {
        super.applySelection(store);
        // the lock file beside the catalogue, removed when the document is unlocked or closed
        recordEditor = new File(store.getPath() + ".lock");
        String path = store.getPath();
        for (int i = 0; i < settings.getCount(STR[42]) && !DateParser.isBlank(path); i++) {
            String old = settings.getString(STR[145] + i + STR[211]);
            settings.setString(STR[145] + i + STR[211], path);
            path = store.getPath().equals(old) ? null : old;
        }
        rebuildRecentMenu(status);
    }

    @Override
    public void rebuildRecentMenu(int status) {
        int current = getSessionState().getStatus();
        switch (current) {
            case 0:
                editEnabled = true;
                navEnabled = true;
                break;
            case 1:
                editEnabled = false;
                navEnabled = true;
                break;
            case 2:
                editEnabled = false;
                navEnabled = false;
                break;
            default:
                break;
        }
        firstButton.setEnabled(editEnabled);
        browseItem.setEnabled(editEnabled);
        lastButton.setEnabled(false);
        searchButtonPlaceholder.setEnabled(editEnabled);
        recentMenu.setEnabled(editEnabled);
        saveAllItem.setEnabled(editEnabled);
        if (current == 0) {
            printItem.setEnabled(false);
            if (settings.getBoolean(STR[63], false)) {
                if (settings.getMode() != 3) {
                    exportItem.setEnabled(true);
                }
                macSupport.setAboutEnabled(true);
                closeAllItem.setEnabled(true);
            }
        }
        else {
            printItem.setEnabled(true);
            if (settings.getBoolean(STR[3], false)) {
                if (settings.getMode() != 3) {
                    exportItem.setEnabled(false);
                }
                macSupport.setAboutEnabled(false);
                closeAllItem.setEnabled(false);
            }
        }
        recentMenu.removeAll();
        int count = settings.getCount(STR[42]);
        for (int i = 0; i < count; i++) {
            if (DateParser.isBlank(settings.getString(STR[145] + i + STR[211]))) {
                break;
            }
            recentMenu.add(createPlainItem(STR[203] + i + STR[122], STR[99], this));
        }
    }

    //
    // perform command
    //

    @Override
    public void openFile() {
        PasswordDialog soloDialog = new PasswordDialog(this);
        soloDialog.setVisible(true);

        String password = null;
        password = soloDialog.getPassword();
        // does the password match the current profile
        boolean match = false;
        if (!DateParser.isBlank(password)) {
            password = Settings.encodePassword(password);
        }
        if (password.equals(getSessionState().getPassword())) {
            match = true;
        }
        // if no match, error
        if (!match) {
            Dialogs.showError(this, null, settings.getText(STR[54]), settings.getText(STR[71]));
            return;
        }
        // finish
        getSessionState().setStatus(0);
        recordEditor.delete();
        resetMenus();
        clearDocument();
        currentDoc = null;
        documentView = null;
        rebuildTitle();
        updateView(-1, false);
    }

    //
    // public interface
    //
    @Override
    public void refresh() {
        LogConfig.rootLogger.debug(STR[184]);
        if (documentView != null) {
            documentView.stopEditing();
            documentView.release();
        }
        recordEditor.delete();

        // reset menus
        resetMenus();

        // clear table
        clearDocument();
        currentDoc = null;
        documentView = null;

        // update toolbar
        if (toggleButton.getActionCommand().equals(STR[60])) {
            toolBar.configureLabel(modeLabel, STR[142], STR[179]);
            toolBar.configureButton(toggleButton, STR[104], STR[38], STR[121]);
        }
        else {
            toolBar.configureLabel(modeLabel, STR[171], STR[105]);
            toolBar.configureButton(toggleButton, STR[67], STR[185], STR[218]);
        }

        toolBar.configureButton(nextButton, STR[215], STR[31], STR[37]);
        toolBar.configureButton(prevButton, STR[217], STR[124], STR[166]);
        toolBar.configureButton(firstButton, STR[10], STR[178], STR[161]);
        toolBar.configureButton(searchField, STR[199], STR[90], STR[25]);
        toolBar.configureButton(lastButton, STR[188], STR[175], STR[120]);
        toolBar.configureButton(zoomButton, STR[95], STR[91], STR[68]);
        toolBar.configureButton(fitButton, STR[21], STR[16], STR[147]);
        toolBar.configureButton(helpButton, STR[82], STR[32], STR[0]);

        sourceCombo.setCaption(STR[160], STR[204]);
        sourceCombo.setVisible(settings.getFlag(STR[164]));

        // reset the navigator
        navigator.applyFirstMode();

        // clear cache
        profileEditor.clear();

        // reset the look and feel
        if (!settings.getString(STR[87]).equals(UIManager.getLookAndFeel().getClass().getName())) {
            refreshLookAndFeel();
            // update help UI
            HelpManager.refreshHelpUi();
        }

        // update caption
        rebuildTitle();

        // update "source" combo-box from the profile list
        Vector<?> profiles = settings.getList(STR[9]);
        Vector<ListItem> items = new Vector<ListItem>();
        int count = profiles.size();
        for (int i = 0; i < count; i++) {
            Object profile = profiles.elementAt(i);
            int type = settings.getCount(STR[39] + i + STR[40]);
            ListItem item = new ListItem(profile, type);
            items.addElement(item);
        }

        sourceCombo.setModel(new DefaultComboBoxModel<ListItem>(items));
        if (sourceCombo.getItemCount() > 0) {
            sourceCombo.setSelectedIndex(0);
        }

        if (refresher != null) {
            refresher.refresh();
        }
        updateView(-1, false);
        LogConfig.rootLogger.debug(STR[130]);
    }

    //
    // open a profile
    //

    protected boolean promptLogin(String password) {
        while (!settings.isLoaded()) {
            if (!Dialogs.confirmYesNo(getActiveSession(), settings.getText(STR[206]), settings.getText(STR[8]))) {
                // user declined
                return false;
            }
            // invoke the dlg
            TrialDialog dlg = new TrialDialog(getActiveSession());
            dlg.showKeyEntry(true);
            dlg.setVisible(true);
            settings.setLoaded(false);
            // failed?
            if (!settings.getName().equals(password)) {
                continue;
            }
            settings.setLoaded(true);
        }
        return true;
    }

    //
    // event handling
    //

    @Override
    public void onBusyChange(boolean busy) {
        if (documentView != null) {
            documentView.refreshStatus();
        }
        super.onBusyChange(busy);
    }

    //
    // interface
    //

    @Override
    public void resetMenus() {
        super.resetMenus();
        fileMenu.setEnabled(true);
        windowMenu.setEnabled(true);
    }

    public void printSelection() {
        if (!isAvailable()) {
            return;
        }
        Host table = documentView.getState().getActiveList();
        if (table == null) {
            return;
        }
        // wait for selection
        PrinterJob job = PrinterJob.getPrinterJob();
        statusBar.setMessage(STR[156]);
        PrintDialog chooser = new PrintDialog(this, job, STR[85]);
        statusBar.setMessage(STR[107]);
        chooser.setVisible(true);
        if (chooser.wasCancelled()) {
            return;
        }

        // show progress
        if (settings.getMode() != 3) {
            setBusy(true);
            progressDialog = new MessageDialog2(this);
            progressDialog.prepare();
            progressDialog.setMessage(STR[113]);
            progressDialog.setCloseOnAction(false);
            cancelButton = progressDialog.getButton();
            cancelButton.addActionListener(this);
            progressDialog.setVisible(true);
        }
        // init the worker
        printTask = new LoanReportPrinter(job, table);
        if (settings.getMode() != 3) {
            printTask.attach(this);
        }
        printTask.start();
    }

    public void printRange() {
        if (!isAvailable()) {
            return;
        }
        Host table = documentView.getState().getActiveList();
        if (table == null) {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        statusBar.setMessage(STR[81]);
        PrintDialog chooser = new PrintDialog(this, job, STR[2]);
        statusBar.setMessage(STR[27]);
        chooser.setVisible(true);
        if (chooser.wasCancelled()) {
            return;
        }
        // show progress
        if (settings.getMode() != 3) {
            setBusy(true);
            progressDialog = new MessageDialog2(this);
            progressDialog.prepare();
            progressDialog.setMessage(STR[34]);
            progressDialog.setCloseOnAction(false);
            cancelButton = progressDialog.getButton();
            cancelButton.addActionListener(this);
            progressDialog.setVisible(true);
        }
        // init the worker
        printTask = new LoanSlipPrinter(job, table);
        if (settings.getMode() != 3) {
            printTask.attach(this);
        }
        printTask.start();
    }

    public void exportDocument() {
        if (!isAvailable()) {
            return;
        }
        ExportTask worker = new ExportTask(this);
        worker.launch();
    }

    public void printDocument() {
        if (!isAvailable()) {
            return;
        }
        Host table = documentView.getState().getActiveList();
        if (table == null) {
            return;
        }
        // wait for selection
        PrinterJob job = PrinterJob.getPrinterJob();
        statusBar.setMessage(STR[156]);
        PrintDialog chooser = new PrintDialog(this, job, STR[148]);
        statusBar.setMessage(STR[107]);
        chooser.setVisible(true);
        if (chooser.wasCancelled()) {
            return;
        }
        progressDialog = null;
        // show progress
        if (settings.getMode() != 3) {
            setBusy(true);
            progressDialog = new MessageDialog2(this);
            progressDialog.prepare();
            progressDialog.setMessage(STR[113]);
            progressDialog.setCloseOnAction(false);
            cancelButton = progressDialog.getButton();
            cancelButton.addActionListener(this);
            progressDialog.setVisible(true);
        }
        // init the worker
        printTask = new BarcodePrinter2(job, table);
        if (settings.getMode() != 3) {
            printTask.attach(this);
        }
        printTask.start();
    }

    public void printTable() {
        if (!isAvailable()) {
            return;
        }
        Host table = documentView.getState().getActiveList();
        if (table == null) {
            return;
        }
        try {
            table.getTable().print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(settings.getText(STR[57])), null);
        } catch (PrinterException ex) {
            LogConfig.rootLogger.debug(ex, ex);
        }
    }

    @Override
    public void onVisibilityChange(boolean visible) {
    }

    public void toggleViewMode() {
        if (viewMode == 1) {
            viewMode = 2;
            toolBar.configureLabel(modeLabel, STR[23], STR[140]);
            toolBar.configureButton(toggleButton, STR[80], STR[220], STR[110]);
            toggleButton.setActionCommand(STR[62]);
            toggleItem.setIcon(settings.getIcon(STR[112]));
            toggleItem.setDisabledIcon(settings.getIcon(STR[212]));
            toggleItem.setText(settings.getText(STR[65]));
            toggleItem.setActionCommand(STR[62]);
            prevButton.setEnabled(false);
        }
        else {
            viewMode = 1;
            toolBar.configureLabel(modeLabel, STR[92], STR[114]);
            toolBar.configureButton(toggleButton, STR[128], STR[210], STR[135]);
            toggleButton.setActionCommand(STR[83]);
            toggleItem.setIcon(settings.getIcon(STR[84]));
            toggleItem.setDisabledIcon(settings.getIcon(STR[43]));
            toggleItem.setText(settings.getText(STR[180]));
            toggleItem.setActionCommand(STR[83]);
            if (documentView != null && documentView.getState().getSelectionCount() == 1) {
                if (getSessionState().getStatus() == 2) {
                    prevButton.setEnabled(false);
                }
                else {
                    prevButton.setEnabled(true);
                }
            }
            else {
                prevButton.setEnabled(false);
            }
        }
        if (documentView != null) {
            if (documentView.getState().getSelectionCount() > 0) {
                documentView.restoreSelection();
            }
            documentView.requestFocus();
        }
    }

    /** Lends the selected records: asks the start and due dates of the loan. */
    public void lendItems() {
        if (!isAvailable() || documentView == null || documentView.getSelectionCount() == 0) {
            return;
        }
        LoanDialog dialog = new LoanDialog(this);
        dialog.setVisible(true);
        // the loan dialog sets its cancelled flag when OK confirms the dates
        if (dialog.isCancelled()) {
            Host list = documentView.getState().getActiveList();
            int[] rows = list.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                storeLoan(list.getItem(rows[i]), dialog.getStartDate(), dialog.getDueDate());
            }
            documentView.setModified(true);
            documentView.getState().reload();
        }
        dialog.dispose();
    }

    /** Renews the loan of the selected record: asks its new start and end dates. */
    public void renewLoan() {
        if (!isAvailable() || documentView == null || documentView.getSelectionCount() != 1) {
            return;
        }
        Host list = documentView.getState().getActiveList();
        RenewDialog dialog = new RenewDialog(this);
        dialog.setHeader(list.getItem(list.getSelectedRow()).getFullTitle());
        dialog.setStartDate(new java.util.Date());
        dialog.setVisible(true);
        // the renew dialog sets its cancelled flag when OK confirms the new dates
        if (dialog.isCancelled()) {
            storeLoan(list.getItem(list.getSelectedRow()), dialog.getStartDate(), dialog.getEndDate());
            documentView.setModified(true);
            documentView.getState().reload();
        }
        dialog.dispose();
    }

    /** Writes the loan dates to the catalogue record of the book. */
    private void storeLoan(Book book, java.util.Date out, java.util.Date due) {
        MediaDatabase store = MediaDatabase.getCurrent();
        MediaObject record = store.find(book.getRowId());
        if (record != null) {
            record.setLoan(out, due);
            store.update(record);
            // the record is its own loan item: the loan report and the slips read it through LOAN_ITEMS
            try {
                java.sql.PreparedStatement p = store.prepareStatement("INSERT INTO LOAN_ITEMS (RECORD_ID, ITEM_ID) SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM LOAN_ITEMS WHERE ITEM_ID = ?)");
                p.setLong(1, book.getRowId());
                p.setLong(2, book.getRowId());
                p.setLong(3, book.getRowId());
                p.executeUpdate();
                p.close();
            } catch (java.sql.SQLException e) {
                LogConfig.rootLogger.debug(e, e);
            }
        }
    }

    public void clearSelection() {
        if (!isAvailable()) {
            return;
        }
        documentView.getState().clearSelection();
    }

    public void search() {
        if (!isAvailable()) {
            return;
        }
        navigator.setMode(0);
        navigator.setText2("");
        navigator.refresh();
    }

    public void clearFilter() {
        documentView.getState().setFilter(null);
        documentView.getState().applyFilter();
    }

    public void showSummary() {
        documentView.getState().getActiveList().showSummary();
    }

    @Override
    protected void onEnabledChange(boolean enabled) {
    }

    @Override
    public ControlledWorker runQuery() {
        return null;
    }

    @Override
    public UpdateTask prepareDocument(SelectionListener view, final Component content) {
        return null;
    }

    //
    // event handling
    //
    @Override
    public void actionPerformed(ActionEvent event) {
        Component source = (Component) event.getSource();
        if (event.getActionCommand().equals(STR[28])) {
            if (!isAvailable()) {
                return;
            }
            switch (settings.getInt(STR[183], 0)) {
                // create new
                case 0:
                    if (!allowSave()) return;
                    startNew(true, null);
                    break;
                // display dialog
                case 1:
                    OpenDialog dlg2 = new OpenDialog(getActiveSession(), true);
                    dlg2.setVisible(true);
                    if (dlg2.isCancelled()) {
                        return;
                    }
                    switch (dlg2.getChoice()) {
                        case 0:
                            if (!allowSave()) return;
                            startNew(true, null);
                            break;
                        case 1:
                            if (!canExport()) return;
                            startOpen(true, null);
                            break;
                        case 2:
                            String path = null;
                            path = promptPath();
                            if (DateParser.isBlank(path)) return;
                            startOpenPath(path, true, null);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        else if (event.getActionCommand().equals(STR[89])) {
            setBusy(true);
            if (!isAvailable()) {
                setBusy(false);
                return;
            }
            ShowDialogTask worker = new ShowDialogTask(this);
            worker.launch();
        }
        else if (event.getActionCommand().equals(STR[139])) {
            setBusy(true);
            if (!isAvailable()) {
                setBusy(false);
                return;
            }
            ProfileTask worker = new ProfileTask(this);
            worker.launch();
        }
        else if (event.getActionCommand().equals(STR[176])) {
            SystemInfoDialog dlg = new SystemInfoDialog(this, this);
            dlg.setVisible(true);
        }
        else if (event.getActionCommand().equals(STR[134])) {
            printSelection();
        }
        else if (event.getActionCommand().equals(STR[61])) {
            printRange();
        }
        else if (event.getActionCommand().equals(STR[51])) {
            exportDocument();
        }
        else if (event.getActionCommand().equals(STR[100])) {
            printDocument();
        }
        else if (event.getActionCommand().equals(STR[79])) {
            printTable();
        }
        else if (event.getActionCommand().equals(STR[17])) {
            printTable();
        }
        else if (event.getActionCommand().equals(STR[53])) {
            showAbout();
        }
        else if (event.getActionCommand().equals(STR[125])) {
            documentView.getState().reload();
        }
        else if (event.getActionCommand().equals(STR[12])) {
            setBusy(true);
            runCommand(STR[115], true);
            if (documentView != null) {
                documentView.setModified(true);
            }
            setBusy(false);
        }
        else if (event.getActionCommand().equals(STR[83])) {
            documentView.doSave();
        }
        else if (event.getActionCommand().equals(STR[195])) {
            documentView.doPrevious();
        }
        else if (event.getActionCommand().equals(STR[192])) {
            documentView.doNext();
        }
        else if (event.getActionCommand().equals(STR[33])) {
            documentView.doFirst();
        }
        else if (event.getActionCommand().equals(STR[144])) {
            documentView.doLast();
        }
        else if (event.getActionCommand().equals(STR[201])) {
            toggleViewMode();
        }
        else if (event.getActionCommand().equals(STR[189])) {
            int index = modeCombo.getSelectedIndex();
            if (index <= 0) {
                return;
            }
            if (index == 1 && viewMode == 1) {
                modeCombo.setSelectedIndex(0);
                return;
            }
            if (index == 2 && viewMode == 2) {
                modeCombo.setSelectedIndex(0);
                return;
            }
            toggleViewMode();
            modeCombo.setSelectedIndex(0);
        }
        else if (event.getActionCommand().equals(STR[198])) {
            clearFilter();
        }
        else if (event.getActionCommand().equals(STR[50])) {
            showSummary();
        }
        else if (event.getActionCommand().equals(STR[58])) {
            openFile();
        }
        else if (event.getActionCommand().equals(STR[56])) {
            navigator.performLookup();
            navigator.refresh();
        }
        else if (event.getActionCommand().equals(STR[111])) {
            search();
        }
        else if (event.getActionCommand().equals(STR[200])) {
            // reset to cached settings
            profileEditor.revert();
            // apply
            profileEditor.apply();
        }
        else if (event.getActionCommand().equals(STR[151])) {
            showSettings();
        }
        else if (event.getActionCommand().equals(STR[11])) {
            clearSelection();
        }
        else if (event.getActionCommand().equals(STR[116])) {
            clearSelection();
        }
        else if (event.getActionCommand().equals(STR[190])) {
            documentView.getState().getActiveList().openSelected();
        }
        else if (event.getActionCommand().equals(STR[149])) {
            navigator.refresh();
        }
        else if (event.getActionCommand().equals(STR[129])) {
            Action2 action = new Action2(source);
            action.setCommand(STR[154]);
            runAction(action);
        }
        else if (event.getActionCommand().equals(STR[48])) {
            documentView.refresh();
        }
        else if (event.getActionCommand().equals(STR[7])) {
            Action2 action = new Action2(source);
            action.setCommand(STR[155]);
            runAction(action);
        }
        else if (event.getActionCommand().equals(STR[208])) {
            documentView.doPaste();
        }
        else if (event.getActionCommand().equals(STR[29])) {
            documentView.doCut();
        }
        else if (event.getActionCommand().equals("lend")) {
            lendItems();
        }
        else if (event.getActionCommand().equals("renew")) {
            renewLoan();
        }
        // a recent document: its place in the menu is its place in the list
        else if (recentMenu.isMenuComponent(source)) {
            if (canExport()) {
                startOpenPath(settings.getText(STR[145] + recentMenu.getPopupMenu().getComponentIndex(source) + STR[211]), true, null);
            }
        }
        else if (source == openItem) {
            if (canExport()) {
                startOpen(true, null);
            }
        }
        // File > New runs the New command
        else if (source == newItem) {
            actionPerformed(new ActionEvent(source, event.getID(), STR[28]));
        }
        else {
            super.actionPerformed(event);
        }
    }

    @Override
    public void menuSelected(MenuEvent event) {
        super.menuSelected(event);
        if (event.getSource() == menuBar) {
            // disable all until a document is loaded
            newItem.setEnabled(false);
            openItem.setEnabled(false);
            exitItem.setEnabled(false);
            recentItem.setEnabled(false);
            if (!getContentPane().isAncestorOf(documentView)) {
                return;
            }
            if (!documentView.getState().isEditable()) {
                return;
            }
            newItem.setEnabled(true);
            openItem.setEnabled(true);
            exitItem.setEnabled(true);
            recentItem.setEnabled(true);
        }
        else if (event.getSource() == viewMenu) {
            // disable all until a document is loaded
            refreshItem.setEnabled(false);
            clearItem.setEnabled(false);
            summaryItem.setEnabled(false);
            if (!getContentPane().isAncestorOf(documentView)) {
                return;
            }
            if (documentView.getState().isEditable()) {
                refreshItem.setEnabled(true);
            }
            if (documentView.getState().canCopy()) {
                clearItem.setEnabled(true);
            }
            if (documentView.getSelectionCount() != 0) {
                summaryItem.setEnabled(true);
            }
            viewModeItem.setSelected(viewMode == 1);
            toggleItem.setEnabled(toggleButton.isEnabled());
            prevItem.setEnabled(prevButton.isEnabled());
            nextItem.setEnabled(nextButton.isEnabled());
        }
        else if (event.getSource() == toolsMenu) {
            // disable all until a document is loaded
            findItem.setEnabled(false);
            findNextItem.setEnabled(false);
            replaceItem.setEnabled(false);
            if (!getContentPane().isAncestorOf(documentView)) {
                return;
            }
            if (documentView.getState().isEditable()) {
                findItem.setEnabled(true);
                replaceItem.setEnabled(true);
            }
            if (documentView.getState().canCopy()) {
                findNextItem.setEnabled(true);
            }
            bookmarkItem.setEnabled(false);
            notesItem.setEnabled(false);
            historyItem.setEnabled(false);
            ResultsView view = documentView.getResults();
            if (view != null) {
                if (view.isModified()) {
                    bookmarkItem.setEnabled(true);
                    historyItem.setEnabled(true);
                }
                if (view.hasSelection()) {
                    notesItem.setEnabled(true);
                }
            }
        }
    }

    private void buildMenus() {
        // drop inherited entries: the base's action menu is not used here
        menuBar.remove(actionMenu);
        // build menus
        fileMenu.removeAll();
        newItem = createMenuItem(STR[157], STR[219], STR[93], this);
        fileMenu.add(newItem);
        openItem = createMenuItem(STR[194], STR[35], STR[181], this);
        fileMenu.add(openItem);
        closeItem = createMenuItem(STR[182], STR[106], STR[101], this);
        fileMenu.add(closeItem);
        exitItem = createMenuItem(STR[202], STR[75], STR[1], this);
        exitItem.setMnemonic('B');
        fileMenu.add(exitItem);
        recentItem = createMenuItem(STR[88], STR[86], STR[14], this);
        fileMenu.add(recentItem);
        fileMenu.add(recentMenu);
        // enable it
        fileMenu.setEnabled(true);
        windowMenu.setEnabled(true);

        viewMenu.removeAll();
        viewMenu.add(saveItem);
        viewMenu.add(saveAsItem);
        viewMenu.add(undoItem);
        viewMenu.add(redoItem);
        // nothing in the lending client handles Save As, Undo and Redo: not shown
        saveAsItem.setVisible(false);
        undoItem.setVisible(false);
        redoItem.setVisible(false);
        // refresh
        viewMenu.addSeparator();
        viewMenu.add(refreshItem);
        viewMenu.addSeparator();
        browseItem = createMenuItem(STR[138], STR[103], STR[216], this);
        browseItem.setMnemonic('B');
        viewMenu.add(browseItem);
        clearItem = createMenuItem(STR[108], STR[163], STR[66], this);
        clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_MASK));
        clearItem.setMnemonic('L');
        viewMenu.add(clearItem);
        // mode
        viewMenu.addSeparator();
        viewModeItem = createShortItem(STR[153], STR[78], this);
        viewModeItem.setMnemonic('E');
        viewModeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.ALT_MASK));
        viewMenu.add(viewModeItem);
        toggleItem = createMenuItem(STR[72], STR[97], STR[83], this);
        toggleItem.setMnemonic('Q');
        viewMenu.add(toggleItem);
        prevItem = createMenuItem(STR[162], STR[64], STR[158], this);
        prevItem.setMnemonic('Q');
        viewMenu.add(prevItem);
        nextItem = createMenuItem(STR[123], STR[49], STR[214], this);
        nextItem.setMnemonic('Q');
        viewMenu.add(nextItem);
        summaryItem = createPlainItem(STR[168], STR[177], this);
        summaryItem.setMnemonic('Q');
        viewMenu.add(summaryItem);
        if (settings.getMode() != 3) {
            viewMenu.addSeparator();
            exportItem = createMenuItem(STR[74], STR[22], STR[205], this);
            viewMenu.add(exportItem);
        }
        printItem = createPlainItem(STR[52], STR[17], this);
        printItem.setMnemonic('Q');
        if (Settings.getSourceMode() != 2) {
            viewMenu.add(printItem);
        }
        viewMenu.addSeparator();
        closeAllItem = createMenuItem(STR[172], STR[102], STR[127], this);
        closeAllItem.setMnemonic('W');
        viewMenu.add(closeAllItem);

        editMenu.removeAll();
        selectAllItem = createMenuItem(STR[136], STR[4], STR[165], this);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        selectAllItem.setMnemonic('B');
        editMenu.add(selectAllItem);
        cutItem = createMenuItem(STR[94], STR[196], STR[131], this);
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        cutItem.setMnemonic('A');
        editMenu.add(cutItem);
        editMenu.addSeparator();
        copyItem = createMenuItem(STR[132], STR[69], STR[174], this);
        editMenu.add(copyItem);
        pasteItem = createMenuItem(STR[170], STR[41], STR[117], this);
        editMenu.add(pasteItem);

        toolsMenu.removeAll();
        findItem = createMenuItem(STR[18], STR[24], STR[173], this);
        findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        findItem.setMnemonic('H');
        toolsMenu.add(findItem);
        findNextItem = createMenuItem(STR[133], STR[76], STR[141], this);
        findNextItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        findNextItem.setMnemonic('D');
        toolsMenu.add(findNextItem);
        replaceItem = createMenuItem(STR[207], STR[137], STR[191], this);
        replaceItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        replaceItem.setMnemonic('R');
        toolsMenu.add(replaceItem);
        toolsMenu.addSeparator();
        bookmarkItem = createPlainItem(STR[152], STR[98], this);
        toolsMenu.add(bookmarkItem);
        notesItem = createPlainItem(STR[15], STR[213], this);
        toolsMenu.add(notesItem);
        historyItem = createPlainItem(STR[187], STR[150], this);
        toolsMenu.add(historyItem);
        toolsMenu.addSeparator();
        settingsItem = createMenuItem(STR[77], STR[159], STR[30], this);
        settingsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        settingsItem.setMnemonic('S');
        toolsMenu.add(settingsItem);
        toolsMenu.addSeparator();
        lendItem = createPlainItem("menu.lend", "lend", this);
        toolsMenu.add(lendItem);
        renewItem = createPlainItem("menu.renew", "renew", this);
        toolsMenu.add(renewItem);

        toolBar.removeAll();
        // mode label
        modePanel = new JPanel();
        modePanel.setLayout(new BorderLayout(0, 0));
        modeLabel = toolBar.addLabel(STR[92], STR[114]);
        modeLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        modeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        modePanel.add(STR[5], modeLabel);
        // combo box
        modeCombo = new ComboBox2(settings.getList(STR[55]));
        modeCombo.setSelectedIndex(0);
        modeCombo.setActionCommand(STR[20]);
        modeCombo.addActionListener(this);
        JPanel panel = new JPanel(new GridLayout(1, 0));
        panel.setBorder(new EmptyBorder(0, 3, 3, 3));
        panel.add(modeCombo);
        modePanel.add(STR[47], panel);

        toolBar.add(modePanel);
        toolBar.addSeparator();
        toggleButton = toolBar.addButton(STR[128], STR[210], STR[135], STR[83], this);
        toggleButton.setEnabled(false);
        if (settings.getBoolean(STR[119], true)) {
            viewMode = 2;
            toggleButton.setActionCommand(STR[62]);
        } else {
            viewMode = 1;
            toggleButton.setActionCommand(STR[83]);
        }
        prevButton = toolBar.addButton(STR[26], STR[197], STR[13], STR[158], this);
        prevButton.setEnabled(false);
        // next button
        nextButton = toolBar.addButton(STR[70], STR[44], STR[193], STR[214], this);
        nextButton.setEnabled(false);
        toolBar.addSeparator();
        toolBar.add(searchField);
        firstButton = toolBar.addButton(STR[146], STR[209], STR[6], STR[216], this);
        // last button
        lastButton = toolBar.addButton(STR[118], STR[109], STR[19], STR[66], this);
        lastButton.setEnabled(false);
        zoomButton = toolBar.addButton(STR[96], STR[169], STR[186], STR[131], this);
        toolBar.addSeparator();
        fitButton = toolBar.addButton(STR[59], STR[46], STR[143], STR[167], this);
        // filler that takes up the remaining width
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel space = new JPanel(layout);
        JLabel label = new JLabel();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(label, constraints);
        space.add(label);
        // layout
        toolBar.add(space);
        toolBar.addSeparator();
        // help button
        helpButton = toolBar.addButton(STR[73], STR[36], STR[126], STR[45], this);
        helpButton.setMnemonic('/');
        toggleViewMode();
    }
}
