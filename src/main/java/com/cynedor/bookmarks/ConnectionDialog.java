/*
 * Presents a modal form for editing one database connection: user, password, URL, driver class,
 * driver jar and database folder. Each field is stored through translator under a key built from
 * keyPrefix plus a suffix from the STRINGS table. The constructors build the grid, fill the fields
 * from stored properties and read a separate set of unprefixed defaults, which preset 0 restores.
 * actionPerformed sends each button and the preset combo box to its handler. OK runs
 * validateInput, then saveValues, then disposes; the test button loads the driver jar and opens a
 * JDBC connection through DriverManager. applyPreset fills fields with preset values, using
 * resolvePath to search a folder for a driver file.
 */
package com.cynedor.bookmarks;

import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.core.TextUtil;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The dialog used to edit database connection settings.
 *
 */
public class ConnectionDialog extends ButtonDialog implements ActionListener
{

    /**
     * Prepended to every per-connection property key on load and save, so dialogs built with
     * different prefixes read and write separate stored entries.
     */
    private String keyPrefix;
    /**
     * Holds the label/field grid built in initLayout; it is added to the content pane once all
     * rows exist.
     */
    private JPanel contentPanel;
    /**
     * Its selected index is passed to applyPreset on every action event; index 0 restores the
     * unprefixed defaults.
     */
    private ComboBox2 presetBox;
    private EditMenuField userField;
    /**
     * Read through getPassword and turned into a String both for the JDBC properties and for
     * saveValues.
     */
    private JPasswordField passwordField;
    private EditMenuField urlField;
    /**
     * Trimmed text is passed as the class name to DatabaseManager.loadDriverFromJar; validateInput
     * requires it to be non-blank.
     */
    private EditMenuField driverClassField;
    /**
     * Unlike the URL, class and folder, this field is not checked by validateInput, so a blank jar
     * path reaches the driver loader unchanged.
     */
    private EditMenuField driverJarField;
    private LocalizedButton browseJarButton;
    private EditMenuField folderField;
    private LocalizedButton browseFolderButton;
    /**
     * Triggers validateInput and then testConnection; the boolean result of the test is not kept.
     */
    private LocalizedButton testButton;
    // set when the dialog was closed with OK
    private boolean accepted;

    /**
     * Stays false unless OK was clicked and validateInput passed; the cancel and help buttons
     * never set it.
     */
    @Override
    public boolean isAccepted() { return accepted; }

    // default connection values
    private String defaultUser;
    /**
     * Read with getPasswordProperty rather than getProperty, matching how the prefixed password is
     * loaded and saved.
     */
    private String defaultPassword;
    private String defaultUrl;
    private String defaultDriverClass;
    private String defaultDriverJar;
    private String defaultFolder;

    /**
     * Filled once by the static initializer. Every label, property key, message key and preset
     * value in the class is looked up here by fixed index, so changing the order of entries breaks
     * those lookups.
     */
    private static final String[] STRINGS;

    // decodes the encoded string table once when the class is loaded
    static {
        // Sized 71 because the highest index used anywhere in the class is 70.
        String[] decoded = new String[71];
        int count = 0;
        String data = "";
        int length = data.length();
        // Length of the first chunk. Each later chunk's length is read from the character that
        // follows the previous chunk.
        int chunkLength = 6;
        int key = 86;
        // Starts at -1 because the loop increments pos before each read. After a chunk, pos points
        // at its length character, and the increment then skips that character.
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven constants by character position, so characters 0
                // and 7 of a chunk use the same mask.
                switch (i % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                // Each character is XORed with key ^ mask. With key 86 and i = 0 the combined
                // value is 86 ^ 108 = 58.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Decoded entries fill the array in order, so an entry's index equals its chunk's
            // position across both blocks.
            decoded[count++] = new String(chars).intern();
            // While data remains in the current block, the character at pos gives the next chunk's
            // length. Example: a first chunk of 6 ends with pos at 6, the length is read from
            // index 6, and the next chunk starts at 7.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Two blocks are processed in total; the flag ends the loop once the second block is
            // used up.
            if (secondBlock) {
                break;
            }
            // continue with the second encoded block
            secondBlock = true;
            data = "";
            length = data.length();
            // The second block starts with its own first-chunk length and key, and pos is reset so
            // the same increment logic applies.
            chunkLength = 20;
            key = 117;
            pos = -1;
        }
        // Assigned only after both blocks are decoded, so the constructors and initLayout see the
        // complete table.
        STRINGS = decoded;
    }

    /**
     * Creates a new connection dialog.
     *
     * @param owner the connection dialog owner
     */
    public ConnectionDialog(BaseFrame owner, String keyPrefix)
    {
        // The title is looked up through the Settings singleton, and true makes the dialog modal.
        super(owner, Settings.getInstance().getString(STRINGS[70]),
            true);
        // keyPrefix must be set before initLayout, which uses it to build the property keys for
        // the initial field values.
        this.keyPrefix = keyPrefix;
        initLayout();
    }

    /**
     * Creates a new connection dialog.
     *
     * @param owner the connection dialog owner
     */
    public ConnectionDialog(BaseDialog owner, String keyPrefix)
    {
        // Same as the frame-owned constructor but for a dialog owner; the title comes from a
        // different STRINGS entry.
        super(owner, Settings.getInstance().getString(STRINGS[11]),
            true);
        this.keyPrefix = keyPrefix;
        initLayout();
    }

    /**
     * Creates the GUI components and layout manager for the dialog.
     */
    private void initLayout()
    {
        // set dialog size
        centerOnOwner(400, 300);

        // create layout
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every cell, so each cell resets all fields.
        // GridBagLayout.setConstraints stores a copy, so later changes do not affect cells already
        // placed.
        GridBagConstraints constraints = new GridBagConstraints();

        // create label/field panel
        contentPanel = new JPanel(gridbag);
        // row and col track the current grid cell; col returns to 0 at the start of each row.
        int row = 0;
        int col = 0;
        LocalizedLabel label;

        // connection preset
        label = new LocalizedLabel(STRINGS[51]);
        // Label cells use weightx 0, so all extra width goes to the field column, which has
        // weightx 1.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(label, constraints);
        contentPanel.add(label);
        ++col;
        // The preset names come from a translator string array; the combo box's item order fixes
        // the case numbers in applyPreset.
        presetBox = new ComboBox2(translator.getStringArray(
            STRINGS[67]));
        // The selection is set before this dialog registers as listener, so construction does not
        // call applyPreset and the stored values stay in the fields.
        presetBox.setSelectedIndex(0);
        presetBox.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        gridbag.setConstraints(presetBox, constraints);
        contentPanel.add(presetBox);
        ++row;
        col = 0;

        // username
        label = new LocalizedLabel(STRINGS[65]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(label, constraints);
        contentPanel.add(label);
        ++col;
        // Starts with the stored value under keyPrefix plus a suffix, or an empty string if none
        // exists; 20 columns wide.
        userField = new EditMenuField(translator.getProperty(keyPrefix+
            STRINGS[44], ""), 20);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        gridbag.setConstraints(userField, constraints);
        contentPanel.add(userField);
        ++row;
        col = 0;

        // password
        label = new LocalizedLabel(STRINGS[42]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(label, constraints);
        contentPanel.add(label);
        ++col;
        // The stored password is read through getPasswordProperty with no explicit fallback.
        passwordField = new JPasswordField(translator.getPasswordProperty(keyPrefix+
            STRINGS[2]), 20);
        // Copies the font from userField so the password box matches the other text fields.
        passwordField.setFont(userField.getFont());
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        gridbag.setConstraints(passwordField, constraints);
        contentPanel.add(passwordField);
        ++row;
        col = 0;

        // database url
        label = new LocalizedLabel(STRINGS[13]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(label, constraints);
        contentPanel.add(label);
        ++col;
        // 40 columns, twice the user field's width.
        urlField = new EditMenuField(translator.getProperty(keyPrefix+
            STRINGS[55], ""), 40);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        gridbag.setConstraints(urlField, constraints);
        contentPanel.add(urlField);
        ++row;
        col = 0;

        // driver class
        label = new LocalizedLabel(STRINGS[26]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(label, constraints);
        contentPanel.add(label);
        ++col;
        driverClassField = new EditMenuField(translator.getProperty(keyPrefix+
            STRINGS[37], ""), 20);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        gridbag.setConstraints(driverClassField, constraints);
        contentPanel.add(driverClassField);
        ++row;
        col = 0;

        // driver jar
        label = new LocalizedLabel(STRINGS[46]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(label, constraints);
        contentPanel.add(label);
        ++col;
        driverJarField = new EditMenuField(translator.getProperty(keyPrefix+
            STRINGS[5], ""), 40);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        gridbag.setConstraints(driverJarField, constraints);
        contentPanel.add(driverJarField);
        // The third column holds only the browse buttons: fill NONE and weightx 0 keep them at
        // their preferred size.
        ++col;
        browseJarButton = new LocalizedButton(STRINGS[56]);
        browseJarButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // Insets smaller than the field cells' leave a 5-pixel gap from the field and a 10-pixel
        // right margin.
        constraints.insets = new Insets(0, 5, 0, 10);
        gridbag.setConstraints(browseJarButton, constraints);
        contentPanel.add(browseJarButton);
        ++row;
        col = 0;

        // database folder
        label = new LocalizedLabel(STRINGS[20]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(label, constraints);
        contentPanel.add(label);
        ++col;
        folderField = new EditMenuField(translator.getProperty(keyPrefix+
            STRINGS[17], ""), 40);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        gridbag.setConstraints(folderField, constraints);
        contentPanel.add(folderField);
        ++col;
        browseFolderButton = new LocalizedButton(STRINGS[30]);
        browseFolderButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 10);
        gridbag.setConstraints(browseFolderButton, constraints);
        contentPanel.add(browseFolderButton);
        ++row;
        col = 0;

        // test button
        testButton = new LocalizedButton(STRINGS[63]);
        testButton.addActionListener(this);
        // Spans all three columns (label, field, browse) and is centered at the top of that span,
        // with extra bottom inset below the last row.
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 5, 10, 10);
        gridbag.setConstraints(testButton, constraints);
        contentPanel.add(testButton);

        // add panels to content pane
        getContentPane().add(contentPanel, STRINGS[38]);

        // initialize listeners
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // initialize database connection defaults
        defaultUser = translator.getProperty(STRINGS[59], "");
        defaultPassword = translator.getPasswordProperty(STRINGS[61]);
        defaultUrl = translator.getProperty(STRINGS[33], "");
        defaultDriverClass = translator.getProperty(STRINGS[21], "");
        defaultDriverJar = translator.getProperty(STRINGS[23], "");
        defaultFolder = translator.getProperty(STRINGS[64], "");

        // pack the dialog
        pack();
    }

    /**
     * Starts ShowTask before calling super.setVisible(true). Because the dialog is modal, that
     * call blocks until the dialog closes, so starting the task afterwards would delay it until
     * then.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            ShowTask showTask = new ShowTask( this );
            showTask.start();
        }
        super.setVisible(visible);
    }

    /**
     * The user clicked test button, so attempt to connect to the database.
     *
     * @return true if connected, otherwise return false
     */
    public boolean testConnection()
    {
        // attempt to load driver jar
        try {
            // Loads the class named in the driver class field from the jar path in the driver jar
            // field, both trimmed; a failure stops the test before any connection attempt.
            DatabaseManager.loadDriverFromJar(driverClassField.getText().trim(),
                driverJarField.getText().trim());
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            // The exception message is formatted into a message template, and the error dialog
            // title comes from a translator key.
            Object[] args = {ex.getMessage()};
            Dialogs.showError(this, null,
                translator.formatString(STRINGS[24], args),
                translator.getString(STRINGS[35]));
            return false;
        }

        // attempt to connect to the database with the specified url
        try {
            // Carries the user and password plus one fixed property pair taken from STRINGS,
            // instead of the plain user/password getConnection overload.
            Properties connectionProperties = new Properties();
            connectionProperties.setProperty(STRINGS[47], STRINGS[34]);
            connectionProperties.setProperty(STRINGS[16], userField.getText().trim());
            // The password char array becomes a String here; an empty field gives an empty
            // password, not null.
            connectionProperties.setProperty(STRINGS[57],
                new String(passwordField.getPassword()));
            // DriverManager chooses a registered driver by the trimmed URL; an unsupported URL or
            // a login failure comes back as SQLException.
            Connection connection = DriverManager.getConnection(
                urlField.getText().trim(), connectionProperties);

            // report connection information
            DatabaseMetaData metadata = connection.getMetaData();
            // The URL is wrapped through DateParser.wrapLines before being combined with the
            // driver name and version into a message template.
            Object[] args = {DateParser.wrapLines(metadata.getURL()),
                metadata.getDriverName(), metadata.getDriverVersion()};
            // The same text is logged at debug level and then shown to the user in a warning-style
            // dialog.
            String message = translator.formatString(STRINGS[12], args);
            LogConfig.rootLogger.debug(message);
            Dialogs.showWarning(this, null, message,
                translator.getString(STRINGS[53]));

            // Reached only after the report dialog is dismissed, because the dialog is shown
            // first.
            connection.close();
            return true;
        } catch (SQLException ex) {
            // Covers failures from getConnection, getMetaData and close; the full exception is
            // logged at debug and only its message is shown.
            LogConfig.rootLogger.debug(ex, ex);
            Object[] args = {ex.getMessage()};
            Dialogs.showError(this, null,
                translator.formatString(STRINGS[50], args),
                translator.getString(STRINGS[35]));
            return false;
        }
    }

    /**
     * Validates the user input.
     *
     * @return true if the user input is A-OK
     */
    public boolean validateInput()
    {
        // check for non-blank url
        if (DateParser.isBlank(urlField.getText().trim())) {
            // The URL error uses its own title key; the other two checks share the title used by
            // testConnection's errors.
            Dialogs.showError(this, null,
                translator.getString(STRINGS[31]),
                translator.getString(STRINGS[60]));
            urlField.requestFocus();
            return false;
        }

        // check for non-blank driver class name
        if (DateParser.isBlank(driverClassField.getText().trim())) {
            Dialogs.showError(this, null,
                translator.getString(STRINGS[4]),
                translator.getString(STRINGS[35]));
            driverClassField.requestFocus();
            return false;
        }

        // check for non-blank folder
        if (DateParser.isBlank(folderField.getText().trim())) {
            Dialogs.showError(this, null,
                translator.getString(STRINGS[27]),
                translator.getString(STRINGS[35]));
            folderField.requestFocus();
            return false;
        }

        // return input validation status
        return true;
    }

    /**
     * Applies preset connection information based on the selected index.
     *
     * @param index the preset list index
     */
    public void applyPreset(int index)
    {
        // Preset 1 disables the jar field and browse button, so both are re-enabled first to avoid
        // staying disabled when another preset is chosen.
        driverJarField.setEnabled(true);
        // Read once per call. When it is true each case returns after filling its fields; when it
        // is false control falls through, so later cases overwrite the fields.
        boolean caseSensitiveFilePaths = DatabaseManager.isLenient();
        browseJarButton.setEnabled(true);
        String path;
        switch (index) {
            case 0 : // saved defaults
                // Restores the unprefixed defaults read in initLayout, not the prefixed values
                // shown when the dialog opened.
                userField.setText(defaultUser);
                passwordField.setText(defaultPassword);
                urlField.setText(defaultUrl);
                driverClassField.setText(defaultDriverClass);
                driverJarField.setText(defaultDriverJar);
                folderField.setText(defaultFolder);

                if (caseSensitiveFilePaths) return;

            case 1 :
                // This preset disables the jar field and its browse button and fills the jar field
                // from a fixed translator string.
                driverJarField.setEnabled(false);
                browseJarButton.setEnabled(false);
                urlField.setText(translator.getString(
                    STRINGS[29]));
                driverClassField.setText(translator.getString(
                    STRINGS[25]));
                driverJarField.setText(
                    translator.getString(STRINGS[41]));

                // translate folder path
                path = FileUtils.joinPath(
                    translator.getString(STRINGS[62]),
                    FileUtils.toPlatformPath(
                    translator.getString(
                        STRINGS[15])));
                folderField.setText(path);

                if (caseSensitiveFilePaths) return;

            case 2 :
                urlField.setText(
                    translator.getString(STRINGS[3]));
                driverClassField.setText(
                    translator.getString(STRINGS[1]));
                // Searches a folder for a jar whose name matches the hint. If nothing matches or
                // listing fails, the unresolved folder string is used as the jar path.
                path = resolvePath(
                    translator.getString(STRINGS[19]),
                    translator.getString(STRINGS[43]));
                driverJarField.setText(path);

                // translate folder path
                path = FileUtils.joinPath(
                    translator.getString(STRINGS[32]),
                    FileUtils.toPlatformPath(
                    translator.getString(
                        STRINGS[69])));
                folderField.setText(path);

                if (caseSensitiveFilePaths) return;

            case 3 :
                urlField.setText(
                    translator.getString(STRINGS[6]));
                driverClassField.setText(
                    translator.getString(STRINGS[9]));

                // translate driver jar path
                driverJarField.setText(
                    FileUtils.joinPath(
                    translator.getString(
                        STRINGS[32]),
                    FileUtils.toPlatformPath(
                        translator.getString(
                        STRINGS[68]))));

                // translate folder path
                path = FileUtils.joinPath(
                    translator.getString(STRINGS[32]),
                    FileUtils.toPlatformPath(
                    translator.getString(
                        STRINGS[39])));
                folderField.setText(path);

                if (caseSensitiveFilePaths) return;

            case 4 :
                urlField.setText(
                    translator.getString(STRINGS[54]));
                driverClassField.setText(
                    translator.getString(STRINGS[49]));
                // The jar path is taken as is from the translator, with no joining or platform
                // conversion.
                driverJarField.setText(
                    translator.getString(
                    STRINGS[18]));

                // translate folder path
                path = FileUtils.joinPath(
                    translator.getString(STRINGS[32]),
                    FileUtils.toPlatformPath(
                    translator.getString(
                        STRINGS[40])));
                folderField.setText(path);

                if (caseSensitiveFilePaths) return;

            case 5 :
                urlField.setText(
                    translator.getString(STRINGS[58]));
                driverClassField.setText(
                    translator.getString(STRINGS[36]));
                driverJarField.setText(
                    translator.getString(STRINGS[7]));

                // translate folder path
                path = FileUtils.joinPath(
                    translator.getString(STRINGS[32]),
                    FileUtils.toPlatformPath(
                    translator.getString(
                        STRINGS[8])));
                folderField.setText(path);
                // The last preset ends with break because there is no later case to fall into.
                break;

            // Any other index, including -1 when nothing is selected, leaves the fields unchanged;
            // the jar field and browse button have already been re-enabled.
            default :
                return;
        }
    }

    /**
     * Looks in the folder given by the path for a file whose name matches
     * the hint.
     *
     * @param path the path of the folder to search
     * @param hint a hint to locate the file with the path
     * @return the path of the matching file, otherwise the given path
     */
    protected String resolvePath(String path, String hint)
    {
        // Read once; when false, only the first listed name is compared with the hint.
        boolean caseSensitiveFilePaths = DatabaseManager.isLenient();
        // A blank hint returns the path untouched without reading the file system.
        if (DateParser.isBlank(hint)) {
            return path;
        }
        // The search folder is the STRINGS[32] base directory joined with the given path in
        // platform form, so path is relative to that base.
        String folder = FileUtils.joinPath(translator.getString(
            STRINGS[32]),
            FileUtils.toPlatformPath(path));
        try {
            // Names are checked in the order listListNames returns them, and the first name that
            // matches the hint wins.
            String[] list = FileUtils.listNames(folder);
            for (int i = 0; i < list.length; i++) {
                // A result other than -1 from TextUtil.indexOf counts as a match; the returned
                // path is the search folder joined with that name.
                if (TextUtil.indexOf(list[i],
                    hint) != -1) {
                    return FileUtils.joinPath(folder, list[i]);
                }
                // With the flag false the loop exits after the first name. Example: names a.jar
                // then b.jar with the hint in b.jar gives a match only when the flag is true.
                if (!caseSensitiveFilePaths) break;
            }
        } catch (Exception ex) {
        }
        // Returns the original path argument, not the joined folder, both when nothing matched and
        // when listing threw an exception that was silently caught.
        return path;
    }

    /**
     * Saves the user input to application settings.
     */
    public void saveValues()
    {
        // Every text value is trimmed before saving, matching how testConnection reads them; the
        // password is saved untrimmed.
        translator.setProperty(keyPrefix+STRINGS[0],
            userField.getText().trim());
        // The password goes through setSecret rather than setProperty.
        translator.setSecret(keyPrefix+STRINGS[22],
            new String(passwordField.getPassword()));
        translator.setProperty(keyPrefix+STRINGS[48],
            urlField.getText().trim());
        translator.setProperty(keyPrefix+STRINGS[45],
            driverClassField.getText().trim());
        translator.setProperty(keyPrefix+STRINGS[66],
            driverJarField.getText().trim());
        translator.setProperty(keyPrefix+STRINGS[14],
            folderField.getText().trim());
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // When this is false, each handled branch returns at once. When true, the remaining checks
        // still run, but the source can equal only one component, so one branch acts.
        boolean caseSensitiveFilePaths = DatabaseManager.isStrict();
        Component source = (Component) event.getSource();

        // OK clicked
        if (source == okButton) {
            // Invalid input keeps the dialog open with focus on the offending field; nothing is
            // saved.
            if (!validateInput()) return;
            // Set before saving and disposing so the flag is already true when the dialog closes.
            accepted = true;
            saveValues();
            dispose();
            if (!caseSensitiveFilePaths) return;
        }
        // CANCEL clicked
        if (source == helpButton) {
            // The help button disposes the dialog without saving, leaving accepted unchanged.
            dispose();
            if (!caseSensitiveFilePaths) return;
        }
        // HELP clicked
        if (source == cancelButton) {
            // The cancel button opens help text through HelpManager and leaves the dialog open.
            HelpManager.runAltDialogTaskWithText(this,
                STRINGS[52]);
            if (!caseSensitiveFilePaths) return;
        }
        // BROWSE JAR clicked
        if (source == browseJarButton) {
            // The chooser opens at the jar field's current trimmed text and has no owner
            // component.
            FileChooser chooser = new
                FileChooser(null,
                translator.getString(STRINGS[10]),
                driverJarField.getText().trim());
            chooser.resetFilters();
            chooser.setDialogMode(1);
            chooser.showDialog();

            // A null selected path means nothing was chosen, and the field keeps its text.
            if (chooser.getSelectedPath() != null) {
                String path = chooser.getSelectedPath();
                driverJarField.setText(path);
            }
            if (!caseSensitiveFilePaths) return;
        }
        // BROWSE FOLDER clicked
        if (source == browseFolderButton) {
            // Set up like the jar chooser, but also given a file selection mode before showing.
            FileChooser chooser = new
                FileChooser(null,
                translator.getString(STRINGS[28]),
                folderField.getText().trim());
            chooser.resetFilters();
            chooser.setDialogMode(1);
            chooser.setFileSelectionMode(1);
            chooser.showDialog();

            // As with the jar chooser, a null result leaves the folder field unchanged.
            if (chooser.getSelectedPath() != null) {
                String path = chooser.getSelectedPath();
                folderField.setText(path);
            }
            if (!caseSensitiveFilePaths) return;
        }
        // TEST clicked
        if (source == testButton) {
            // Validation runs first, so a blank URL, driver class or folder never reaches
            // testConnection.
            if (!validateInput()) return;
            testConnection();
            if (!caseSensitiveFilePaths) return;
        }
        // PRESET clicked
        if (source == presetBox) {
            // The combo box fires on each selection, including reselecting the same item, so
            // applyPreset overwrites any edits in the fields.
            applyPreset(presetBox.getSelectedIndex());
        }
    }

    /**
     * Gives other classes of the package access to the user name field.
     */
    static EditMenuField getUserField(ConnectionDialog dialog) {
        // A package-level accessor that returns the dialog's live user field, not a copy of its
        // text.
        return dialog.userField;
    }
}
