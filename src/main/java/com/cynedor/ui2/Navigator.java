/*
 * A search toolbar. The user picks a search mode from a combo box filled from numbered settings
 * entries, and each mode shows one input field. Enter in that field or a click on the action
 * button notifies the registered listeners, and getQuery turns the current mode and input into a
 * query string. setMode swaps the shown field inside fieldPanel and records it in current. modeIds
 * maps combo positions to mode numbers, so loadModes must run before the first setMode. Labels,
 * tooltip keys and query fragments come from the strings21 table built in the static initializer.
 */
package com.cynedor.ui2;

import com.csvreader.CsvReader;
import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.NamedItem;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.IconToolBar;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.SelectionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as the action listener for the mode combo, the input fields and the button. It also listens
 * to the author field's document and receives task events as a selection listener.
 */
public class Navigator extends IconToolBar implements ActionListener, DocumentListener, SelectionListener {
    /**
     * Filled once by the static initializer and indexed by fixed positions (0 to 58) everywhere
     * below.
     */
    private static final String[] strings21;

    // Decodes the string table: two packed blocks of length-prefixed chunks, each with its own key.
    static {
        String[] rawStrings = new String[59];
        int rawIndex = 0;
        String packed = "";
        int rawLength = "".length();
        char c = '\r';
        int i = -1;
        int key = 29;
        boolean secondPart = false;
        while (true) {
            i++;
            // c holds the length of the chunk that starts at i, so this takes exactly one chunk.
            // The first length comes from the initial value of c, and later lengths come from the
            // character just before each chunk.
            char[] chars = packed.substring(i, i + c).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask is chosen by the position within the chunk, cycling every seven
                // characters. For example, positions 1 and 8 both take mask 67.
                switch (pos % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                // Each character is XORed with the block key combined with the position mask, so
                // both blocks share the mask cycle but differ in key.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            rawStrings[rawIndex++] = new String(chars).intern();
            // Moves i onto the length character of the next chunk. The i++ at the top of the loop
            // then steps past it to the chunk itself.
            i += c;
            if (i < rawLength) {
                c = packed.charAt(i);
                continue;
            }
            // Once the second block is exhausted decoding stops. After the first block, the loop
            // resets the cursor, first chunk length and key and runs again.
            if (secondPart) {
                break;
            }
            packed = "";
            rawLength = "".length();
            c = '\u0013';
            i = -1;
            key = 21;
            secondPart = true;
        }
        strings21 = rawStrings;
    }

    /**
     * Prefix for the toolbar icon key, combined with getIconSuffix in setCode. It is null until
     * setCode is called.
     */
    protected String code;
    protected EditMenuField textField;
    /**
     * Built only when settings item store 24 exists, so it may stay null. Mode 1 and buildQuery
     * case 1 depend on it.
     */
    protected EditableItemComboBox
            listField;
    protected EditMenuField volumeField;
    protected EditMenuField issueField;
    protected EditMenuField seriesField;
    protected EditMenuField titleField;
    protected EditMenuField authorField;
    /**
     * DataListener instances notified in the order they were added.
     */
    private Vector listeners;
    protected AppContext owner;
    /**
     * The field currently placed in fieldPanel. It differs from active only briefly inside
     * setMode.
     */
    protected JComponent current;
    /**
     * The field the last setMode call selected. It is left unchanged for a mode without a matching
     * field.
     */
    protected JComponent active;
    protected JPanel fieldPanel;
    /**
     * Layout and constraints of fieldPanel, reused on every field swap in setMode.
     */
    protected GridBagLayout layout;
    protected GridBagConstraints constraints;
    protected ComboBox2 modeCombo;
    protected LocalizedButton actionButton;
    /**
     * Mode ids as strings, parallel to the combo entries: combo index k shows the mode whose id is
     * modeIds[k].
     */
    protected Vector modeIds;
    protected int mode;
    protected LocalizedLabel iconLabel;

    /**
     * Stores the owner before building, because the icon label and error dialogs later rely on it.
     */
    public Navigator(AppContext owner) {
        this.owner = owner;
        buildUi();
    }

    private void buildUi() {
        // A light top rule plus a small inner padding separates the toolbar from the content above
        // it.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray), BorderFactory.createEmptyBorder(4, 2, 0, 2)));
        listeners = new Vector();
        code = null;

        // code is still null here, so the label is created without a code; setCode supplies the
        // icon later.
        iconLabel = addLabel(code, null);
        LocalizedLabel span = new LocalizedLabel(strings21[49]);
        span.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), span.getBorder()));
        add(span);
        // This local layout serves only the mode combo's panel; the fields get their own layout in
        // this.layout.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        // loadModes fills modeIds as a side effect, so modeIds is ready before setMode(0) at the
        // end.
        modeCombo = new ComboBox2(loadModes());
        modeCombo.updateTooltip(strings21[32], strings21[11]);

        modeCombo.setMaximumRowCount(25);
        modeCombo.addActionListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(modeCombo, constraints);
        panel.add(modeCombo);
        add(panel);
        span = new LocalizedLabel(strings21[52]);
        span.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5), span.getBorder()));
        add(span);
        // Kept in fields because setMode re-applies these constraints each time it swaps the
        // displayed field.
        this.layout = new GridBagLayout();
        this.constraints = new GridBagConstraints();
        fieldPanel = new JPanel(this.layout);
        add(fieldPanel);
        actionButton = createButton(strings21[56], strings21[46], strings21[48], strings21[41], this);
        actionButton.setVerticalAlignment(SwingConstants.BOTTOM);
        actionButton.setVerticalTextPosition(SwingConstants.CENTER);
        actionButton.setHorizontalAlignment(SwingConstants.CENTER);
        actionButton.setHorizontalTextPosition(SwingConstants.RIGHT); // text on RHS
        // Starts disabled; setMode(0) enables it at the end of construction.
        actionButton.setEnabled(false);
        add(actionButton);
        Settings settings = AppContext.getSettings();
        textField = new EditMenuField(20);
        textField.addActionListener(this);
        textField.setEditMenuEnabled(true);
        textField.setTooltipKeys(strings21[21], strings21[0]);
        // The list field exists only if the catalogue store is present, which is what hasListField
        // reports.
        if (settings.getItemStore(24) != null) {
            listField = new EditableItemComboBox(settings.getItemStore(24));
            listField.addActionListener(this);
            listField.setEditable(true);
            listField.configureTooltip(strings21[21], strings21[0]);
            listField.setStrictSelection(false);
        }
        volumeField = new EditMenuField(20);
        volumeField.addActionListener(this);
        volumeField.setEditMenuEnabled(true);
        volumeField.setTooltipKeys(strings21[21], strings21[0]);
        issueField = new EditMenuField(20);
        issueField.addActionListener(this);
        issueField.setEditMenuEnabled(true);
        issueField.setTooltipKeys(strings21[21], strings21[0]);
        seriesField = new EditMenuField(20);
        seriesField.addActionListener(this);
        seriesField.setEditMenuEnabled(true);
        seriesField.setTooltipKeys(strings21[21], strings21[0]);
        titleField = new EditMenuField(20);
        titleField.addActionListener(this);
        titleField.setEditMenuEnabled(true);
        titleField.setTooltipKeys(strings21[21], strings21[0]);
        authorField = new EditMenuField(20);
        authorField.addActionListener(this);
        authorField.setEditMenuEnabled(true);
        // The author field is the only one with a document listener, so the insert, remove and
        // change callbacks react to author edits.
        authorField.getDocument().addDocumentListener(this);
        authorField.setTooltipKeys(strings21[21], strings21[0]);
        // Shows the plain text field first. If mode 0 is not among the enabled modes, indexOf
        // yields -1 and the combo is cleared.
        setMode(0);

    }

    /**
     * Records the mode, picks its field, syncs the combo and, for modes other than 6, enables the
     * button. It then swaps the field into fieldPanel if it changed and focuses it.
     */
    public void setMode(int mode) {
        // Mode ids are stored as strings, hence the concatenation before the lookup.
        int cboIdx = modeIds.indexOf("" + mode);
        this.mode = mode;
        switch (mode) {
            case 0:
                textField.selectAll();
                active = textField;
                modeCombo.setSelectedIndex(cboIdx);
                actionButton.setEnabled(true);
                break;
            case 1:
                active = listField;
                actionButton.setEnabled(true);
                modeCombo.setSelectedIndex(cboIdx);
                break;
            case 2:
                volumeField.selectAll();
                active = volumeField;
                modeCombo.setSelectedIndex(cboIdx);
                actionButton.setEnabled(true);
                break;
            case 3:
                issueField.selectAll();
                active = issueField;
                modeCombo.setSelectedIndex(cboIdx);
                actionButton.setEnabled(true);
                break;
            case 4:
                seriesField.selectAll();
                active = seriesField;
                modeCombo.setSelectedIndex(cboIdx);
                actionButton.setEnabled(true);
                break;
            case 5:
                titleField.selectAll();
                active = titleField;
                modeCombo.setSelectedIndex(cboIdx);
                actionButton.setEnabled(true);
                break;
            // Mode 6 leaves the button as it was; updateButtonState enables it only while the
            // author text is not blank.
            case 6:
                authorField.selectAll();
                active = authorField;
                modeCombo.setSelectedIndex(cboIdx);
                break;
        }
        // For mode 1 without a list field, active is null and the shown field stays as it was.
        if (active != null && active != current) {
            // The old field is removed only if it is really in the panel, so the first call with
            // current null does nothing here.
            if (fieldPanel.isAncestorOf(current)) {
                fieldPanel.remove(current);
            }
            current = active;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.2;
            constraints.weighty = 0;
            constraints.insets = new Insets(0, 0, 0, 0);
            layout.setConstraints(current, constraints);
            fieldPanel.add(current);
            // validate lays the panel out again so the new field takes its place at once.
            validate();
        }
        current.requestFocus();
    }

    /**
     * Applies whichever mode is listed first in the combo. An empty list or a non-numeric id
     * throws, which is caught and only logged at debug level.
     */
    public void applyFirstMode() {
        String id = (String) modeIds.elementAt(0);
        try {
            setMode(Integer.parseInt(id));
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * Sets the text of a text field, or selects the list entry with that name when the list field
     * is shown.
     */
    public void setText2(String text) {
        if (current instanceof EditMenuField) {
            ((EditMenuField) current).setText(text);
            return;
        }
        if (current instanceof EditableItemComboBox) {
            ((EditableItemComboBox) current).selectByName(text);
        }
    }

    public void setCode(String code) {

        this.code = code;
        // The icon key is the code followed by getIconSuffix. For code "abc", the lookup key
        // starts with "abc".
        iconLabel.setIcon(Settings.getInstance().getIcon(code + getIconSuffix()));
    }

    /**
     * The toolbar counts as enabled exactly when its action button is, and as disabled before the
     * button has been created.
     */
    @Override
    public boolean isEnabled() {

        if (actionButton == null) {
            return false;
        }
        return actionButton.isEnabled();
    }

    /** @return whether the list field is built: it needs a current catalogue */
    public boolean hasListField() {
        return listField != null;
    }

    public void addListener(DataListener listener) {

        listeners.addElement(listener);
    }

    public void refresh() {
        notifyListeners();
    }

    /**
     * The size is read once before the loop, so listeners added during dispatch are not called in
     * this pass. All listeners receive the same event object.
     */
    protected void notifyListeners() {
        int size = listeners.size();

        TaskEvent event = new TaskEvent(this);
        for (int i = 0; i < size; i++) {
            ((DataListener) listeners.elementAt(i)).handle(event);
        }
    }

    /**
     * Each call starts a new DelayedSelectTask bound to this navigator.
     */
    public void performLookup() {
        new DelayedSelectTask(this).start();
    }

    /**
     * Text fields pass their text with no combo; the list field passes itself with null text. With
     * no displayed field the result is null.
     */
    public String getQuery() {

        if (current instanceof EditMenuField) {
            return buildQuery(mode, ((EditMenuField) current).getText(), null);
        } else if (current instanceof EditableItemComboBox) {
            return buildQuery(mode, null, (EditableItemComboBox) current);
        } else {
            return null;
        }
    }

    /**
     * Builds the query for the given mode from the text or the combo. An unknown mode leaves the
     * query empty, and the result is logged at debug level either way.
     */
    protected String buildQuery(int mode, String text, EditableItemComboBox combo) {
        String query = "";
        String compositeCodes;
        switch (mode) {
            case 0: {
                // Runs of whitespace are collapsed first, so the checks below see normalized text.
                text = DatabaseManager.collapseWhitespace(text);
                if (DatabaseManager.isEmpty(text)) {
                    // The order of checks matters: empty text gives a fixed query, text with a
                    // separator gets one wrapping, other non-blank text another, and anything left
                    // a fixed fallback.
                    query = strings21[38];
                    break;
                }
                if (DatabaseManager.containsSeparator(text)) {
                    query = new StringBuilder().append(strings21[7]).append(text).append(strings21[27]).toString();
                    break;
                }
                if (!DateParser.isBlank(text)) {
                    query = new StringBuilder().append(strings21[50]).append(text).append(strings21[22]).toString();
                    break;
                }
                query = strings21[31];
                break;
            }
            case 1: {
                // With no combo the text is taken as an entry name in item store 24, and the query
                // embeds that entry's id formatted as a long.
                if (combo == null) {
                    NamedItem item = AppContext.getSettings().getItemStore(24).findByName(text);
                    query = strings21[44] + DatabaseManager.formatLong(item.getId()) + "";
                    break;
                }
                // With a combo, a single field name is matched against the ids resolved by
                // buildItemQuery.
                String[] params = new String[1];
                params[0] = strings21[53];
                query = buildItemQuery(listField, params, false);
                break;
            }
            // Modes 2 to 5 follow one pattern with mode-specific prefixes: separator text, then
            // non-blank text, each followed by the shared suffix strings21[22], or else a fixed
            // fallback.
            case 2: {
                text = DatabaseManager.collapseWhitespace(text);
                if (DatabaseManager.containsSeparator(text)) {
                    query = new StringBuilder().append(strings21[9]).append(text).append(strings21[22]).toString();
                    break;
                }
                if (!DateParser.isBlank(text)) {
                    query = new StringBuilder().append(strings21[6]).append(text).append(strings21[22]).toString();
                    break;
                }
                query = strings21[33];
                break;
            }
            case 3: {
                text = DatabaseManager.collapseWhitespace(text);
                if (DatabaseManager.containsSeparator(text)) {
                    query = new StringBuilder().append(strings21[20]).append(text).append(strings21[22]).toString();
                } else if (!DateParser.isBlank(text)) {
                    query = new StringBuilder().append(strings21[36]).append(text).append(strings21[22]).toString();
                } else {
                    query = strings21[23];
                }
                break;
            }
            case 4: {
                text = DatabaseManager.collapseWhitespace(text);
                if (DatabaseManager.containsSeparator(text)) {
                    query = new StringBuilder().append(strings21[57]).append(text).append(strings21[22]).toString();
                } else if (!DateParser.isBlank(text)) {
                    query = new StringBuilder().append(strings21[30]).append(text).append(strings21[22]).toString();
                } else {
                    query = strings21[17];
                }
                break;
            }
            case 5: {
                text = DatabaseManager.collapseWhitespace(text);
                if (DatabaseManager.containsSeparator(text)) {
                    query = new StringBuilder().append(strings21[40]).append(text).append(strings21[22]).toString();
                } else if (!DateParser.isBlank(text)) {
                    query = new StringBuilder().append(strings21[19]).append(text).append(strings21[22]).toString();
                } else {
                    query = strings21[2];
                }
                break;
            }
            // The author mode has no blank check; the action button is disabled while the author
            // text is blank.
            case 6: {
                text = DatabaseManager.collapseWhitespace(text);
                String textAuthor = null;
                String textTitle = null;
                // The same fragment serves as both the title and the author match. Its wrapping
                // depends only on whether the text contains a separator.
                if (DatabaseManager.containsSeparator(text)) {
                    textAuthor = strings21[3] + text + "";
                    textTitle = textAuthor;
                } else {
                    textAuthor = new StringBuilder().append(strings21[47]).append(text).append(strings21[35]).toString();
                    textTitle = textAuthor;
                }
                compositeCodes = new StringBuilder().append(strings21[15]).append(textTitle).toString();
                // Appends ten author clauses after the title clause and strings21[28]. Consecutive
                // author clauses are joined by strings21[5], so ten clauses need nine joiners.
                compositeCodes += strings21[28] + strings21[42] + textAuthor + strings21[5] + strings21[12] + textAuthor + strings21[5] + strings21[24] + textAuthor + strings21[5] + strings21[25] + textAuthor + strings21[5] + strings21[54] + textAuthor + strings21[5] + strings21[13] + textAuthor + strings21[5] + strings21[8] + textAuthor + strings21[5] + strings21[18] + textAuthor + strings21[5] + strings21[14]
                        + textAuthor + strings21[5] + strings21[26] + textAuthor;
                query = compositeCodes;
            }
        }
        LogConfig.rootLogger.debug(strings21[39] + query);
        return query;
    }

    /**
     * Turns the combo's state into clauses of the form field, strings21[29], value for every pair
     * of value and field. For example, two matching ids and one field give two clauses, each
     * preceded by the separator strings21[43].
     */
    protected String buildItemQuery(EditableItemComboBox combo, String[] fields, boolean forceTextMatch) {
        String sep = strings21[43];
        String query = "";
        String[] values = new String[1];
        boolean matchText = forceTextMatch;

        if (combo.isItemSelected()) {
            NamedItem item = (NamedItem) combo.getItemAt(combo.getSelectedIndex());
            String name = item.getName();
            if (name.indexOf("") != -1) {
                matchText = true;
            } else if (name.indexOf("") != -1) {
                matchText = true;
            } else if (forceTextMatch) {
                name = new StringBuilder().append("").append(name).append("").toString();
            }
        }
        // A do/while(false) block used so that break ends value selection as soon as one case
        // applies.
        do {
            // A selected entry without text matching contributes just its own id.
            if (!matchText && combo.isItemSelected()) {
                NamedItem item = (NamedItem) combo.getItemAt(combo.getSelectedIndex());
                values[0] = item.getIdText();
                break;
            }
            // Otherwise the typed editor text decides the values.
            String name = (String) combo.getEditor().getItem();

            // Blank text gives a single fixed value and cuts the field list down to its first
            // name.
            if (DateParser.isBlank(name)) {
                values[0] = strings21[58];
                String[] fixFields = new String[1];
                fixFields[0] = fields[0];
                fields = fixFields;
                break;
            }
            if (name.equals("")) {
                return ("" + fields[0] + strings21[51]);
            }
            // get the matching ids from the store
            String[] ids = combo.getStore().findIds(name);
            // When the store finds no ids for the name, a fixed fallback value is used instead.
            if (ids == null) {
                values[0] = strings21[34];
                break;
            }
            // All matching ids are used, each producing one clause per field.
            values = ids;
        } while (false);
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < fields.length; j++) {
                query += sep + fields[j] + strings21[29] + values[i] + "";
            }
        }
        // Cuts three characters from the front, where the leading separator of the first clause
        // sits, then trims.
        query = query.substring(3).trim();
        query = "" + query + "";
        return query;
    }

    /**
     * Re-applies tooltips, the icon label, the button texts and the mode list, so settings changes
     * take effect without rebuilding the toolbar.
     */
    public void refreshTooltips() {
        setTooltip(modeCombo, strings21[4]);
        setTooltip(textField, strings21[37]);
        setTooltip(volumeField, strings21[21]);
        setTooltip(issueField, strings21[21]);
        setTooltip(seriesField, strings21[21]);
        setTooltip(titleField, strings21[21]);
        setTooltip(authorField, strings21[21]);
        configureLabel(iconLabel, code, null);
        configureButton(actionButton, strings21[16], strings21[1], strings21[10]);
        reloadModes();
    }

    /**
     * The tooltip argument is a settings key; its value is shown, or the key itself if the setting
     * is absent. A null component is skipped.
     */
    public void setTooltip(JComponent component, String tooltip) {
        if (component == null) return;
        // Setting strings21[0], on by default, switches all tooltips on or off; blank keys also
        // clear the tooltip.
        if (Settings.getInstance().getBoolean(strings21[0], true) && !DateParser.isBlank(tooltip)) {
            component.setToolTipText(Settings.getInstance().getString(tooltip, tooltip));
        } else {
            component.setToolTipText(null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source decides the action: the mode combo switches mode, while the current field or
        // the button runs the search.
        Component c = (Component) e.getSource();
        // The combo index is mapped through modeIds, because disabled modes are left out and
        // positions differ from mode ids.
        if (c == modeCombo) {
            int index = modeCombo.getSelectedIndex();
            if (index != -1) {
                String modeStr = (String) modeIds.elementAt(index);
                try {
                    setMode(Integer.parseInt(modeStr));
                } catch (Exception ex) {
                    LogConfig.rootLogger.debug(ex, ex);
                }
            }
            return;
        }
        // Actions from fields not on display are ignored, and so is a disabled button, so a blank
        // author search is not sent.
        if (c == current || c == actionButton) {
            if (!actionButton.isEnabled()) {
                return;
            }
            notifyListeners();
        }
    }

    /**
     * Rebuilds the combo from settings while keeping the previous selection if an equal entry
     * still exists; otherwise it falls back to the first entry.
     */
    public void reloadModes() {
        // Read before setModel replaces the model, because the old selection is lost afterwards.
        Object currentItem = modeCombo.getSelectedItem();
        modeCombo.setModel(new DefaultComboBoxModel(loadModes()));
        if (currentItem != null) {
            modeCombo.setSelectedItem(currentItem);
            if (currentItem.equals(modeCombo.getSelectedItem())) {
                return;
            }
            modeCombo.setSelectedIndex(0);
            return;
        }
        modeCombo.setSelectedIndex(0);
    }

    /**
     * Loads the enabled modes from the settings, returns their names and fills modeIds with the matching ids
     */
    private Vector loadModes() {
        // Settings keys are the prefix plus 0, 1, 2 and so on, read until the first missing key,
        // so a gap hides every later entry.
        String keyPrefix = strings21[45];
        Vector names = new Vector();
        modeIds = new Vector();
        int i = 0;
        do {
            String spec = Settings.getInstance().getProperty(keyPrefix + i);
            if (spec == null) {
                break;
            }
            String name = null;
            int id = -1;
            boolean enabled = false;
            CsvReader reader = null;
            try {
                // Each entry is "name;id;enabled". For example, "Title;5;true" adds the name Title
                // and the id "5".
                reader = CsvReader.parse(spec);
                reader.setDelimiter(';');
                reader.readRecord();

                name = reader.get(0);
                id = Integer.parseInt(reader.get(1));

                // Boolean.parseBoolean returns false for anything except "true" in any case, so
                // such entries are left out.
                enabled = Boolean.parseBoolean(reader.get(2));
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Names and ids are appended together, which keeps the two vectors parallel by index.
            if (enabled) {
                names.addElement(name);
                modeIds.addElement("" + id);
            }
            i++;
        } while (true);
        return names;
    }

    /**
     * All three document callbacks route to updateButtonState whenever a text field is on display.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        if (current instanceof EditMenuField) {
            updateButtonState((EditMenuField) current);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (current instanceof EditMenuField) {
            updateButtonState((EditMenuField) current);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (current instanceof EditMenuField) {
            updateButtonState((EditMenuField) current);
        }
    }

    /**
     * Only mode 6 ties the button to the field text; every other mode just enables it.
     */
    private void updateButtonState(EditMenuField field) {
        if (mode == 6) {
            // only enabled if the field is not blank
            if (!field.isEnabled()) {
                // A disabled field leaves the button state untouched.
                return;
            }
            String text = field.getText();
            boolean enabled = true;
            if (DateParser.isBlank(text)) {
                enabled = false;
            }
            actionButton.setEnabled(enabled);
            return;
        }
        // always enabled
        actionButton.setEnabled(true);
    }

    /**
     * Shows the event's message in the owner's status bar.
     */
    @Override
    public void itemRemoved(com.cynedor.ui.TaskEvent event) {
        owner.getStatusBar().showMessage(event.getMessage());
    }

    /**
     * Reports the event's message in an error dialog over the owner, titled by the settings
     * property strings21[55].
     */
    @Override
    public void itemAdded(com.cynedor.ui.TaskEvent event) {
        Dialogs.showError(owner, null, event.getMessage(), Settings.getInstance().getProperty(strings21[55]));
    }

    /**
     * Returns the owning context rather than this toolbar.
     */
    @Override
    public Component getComponent() {
        return owner;
    }
}
