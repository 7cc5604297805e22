/*
 * Provides a settings page whose refresh copies the values entered on the preference pages into
 * many separate settings stores, then starts a background worker unless a stored value is already
 * present. A progress panel's cancel control is installed on the owning frame, and pressing it
 * fills the bar and cancels that worker. Worker events arrive through the selection-listener
 * methods: one kind is pushed to the event dispatch thread as a progress update, and the other is
 * shown as an error dialog. All keys and messages come from a table of texts that a static
 * initializer decodes once when the class loads.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

class PreferencesPanel2 extends LabeledFieldPanel implements ActionListener, SelectionListener {

    // owning frame
    final SettingsFrame owner;

    // current activity
    protected ControlledWorker task;

    // masks applied to the stored text, by character position
    private static final int[] MASKS = {29, 1, 73, 108, 60, 115, 116};

    /**
     * Holds the 52 decoded texts, filled once by the static initializer; every key and message
     * used by this class is looked up here by index.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[52];
        int count = 0;
        // each packed text holds chunks; every chunk after the first is preceded by its length
        String[] packed = {"", ""};
        // Each packed text has its own key, which is combined with the position mask to transform
        // every character of that text.
        int[] keys = {101, 46};
        // The first chunk's length cannot be read from the text, so it is given here; each later
        // length is the character that follows the previous chunk.
        int[] firstLengths = {14, 19};
        for (int part = 0; part < packed.length; part++) {
            String text = packed[part];
            int length = firstLengths[part];
            int position = 0;
            while (true) {
                // Slices the current chunk using the length read for it, so the text must hold at
                // least that many characters from the current position.
                char[] chars = text.substring(position, position + length).toCharArray();
                int index = 0;
                do {
                    // Each character is combined by XOR with the part's key and a mask chosen by
                    // the character's place in the chunk, so the masks repeat every seven
                    // characters.
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ MASKS[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += length;
                // The loop stops once the position reaches the end of the text; otherwise the next
                // character is read as the length of the following chunk and skipped.
                if (position >= text.length()) {
                    break;
                }
                length = text.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }
 
    /**
     * Creates the panel with a progress bar whose cancel control stops the background work.
     *
     * @param owner Owning frame
     */
    public PreferencesPanel2(SettingsFrame owner) {
        // Both superclass arguments are looked up in the shared settings instance using decoded
        // keys.
        super(Settings.getInstance().getString(strings[8]), Settings.getInstance().getString(strings[51]));

        this.owner = owner;

        // progress panel with its cancel control
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        owner.progressPanel = new ProgressPanel();
        // The cancel control is registered on the owner before a listener is added, so the frame
        // and this panel refer to the same button.
        SettingsFrame.setCancelButton(owner, owner.progressPanel.getCancelButton());
        SettingsFrame.getCancelButton(owner).addActionListener(this);
        panel.add(owner.progressPanel, strings[41]);
        add(panel, strings[17]);

        // The page starts neither ready nor valid; the static setValid helper is how other classes
        // change the valid flag later.
        ready = false;
        valid = false;
    }

    @Override
    public void refresh() {

        com.cynedor.ui.layout.Settings settings = SettingsFrame.getPreferencePages(owner).getStore();

        // copy the entered values into the preferences
        int strategy = (Integer)settings.get(strings[48]);
        SettingsFrame.importTypeSettings().set(strings[49], strategy);
        SettingsFrame.importFlagSettings().set(strings[5], (Boolean)settings.get(strings[13]));
        SettingsFrame.importUpdateSettings().set(strings[38], (Boolean)settings.get(strings[50]));
        SettingsFrame.importMergeSettings().set(strings[25], (Boolean)settings.get(strings[26]));
        SettingsFrame.importLimitSettings().set(strings[28], (Integer)settings.get(strings[23]));

        // remember the file location for the selected type
        File file = new File((String)settings.get(strings[33]));
        String directory = file.getParent();
        // A bare file name has no parent, so the default directory is used in its place.
        if (directory == null)
            directory = SettingsFrame.defaultDirectorySettings().getDirectory();
        // The strategy number decides which store receives the location. For 5 only the directory
        // is kept, and for 3, 4 and 6 the absolute path is kept. For 2 the directory and the file
        // name are stored separately, and any other value falls back to the final branch, which
        // also stores them separately.
        if (strategy == 5) {
            SettingsFrame.fileScannerSettings().setString(strings[15], directory);
        } else if (strategy == 3) {
            SettingsFrame.bookSharkSettings().setString(strings[11], file.getAbsolutePath());
        } else if (strategy == 4) {
            SettingsFrame.borrowersSettings().setString(strings[42], file.getAbsolutePath());
        } else if (strategy == 6) {
            SettingsFrame.shelvesSettings().setString(strings[43], file.getAbsolutePath());
        } else if (strategy == 2) {
            SettingsFrame.deliciousDirectorySettings().setString(strings[29], directory);
            SettingsFrame.deliciousFileSettings().setString(strings[27], file.getName());
        } else {
            SettingsFrame.libraryThingDirectorySettings().setString(strings[3], directory);
            SettingsFrame.libraryThingFileSettings().setString(strings[40], file.getName());
        }

        // additional preferences
        SettingsFrame.additionalSettings().set(strings[20], (Boolean)settings.get(strings[37]));
        SettingsFrame.extraSettings().set(strings[6], (Boolean)settings.get(strings[35]));

        // optional values are stored only when present
        Boolean singlePass = (Boolean)settings.get(strings[36]);
        if (!DateParser.isNullOrEmpty(singlePass))
            SettingsFrame.lookupSettings().set(strings[14], singlePass);

        String browserCommand = (String)settings.get(strings[16]);
        if (!DateParser.isBlank(browserCommand))
            SettingsFrame.browserCommandSettings().setString(strings[0], browserCommand);
        Boolean isBrowserInternal = (Boolean)settings.get(strings[39]);
        if (!DateParser.isNullOrEmpty(isBrowserInternal))
            SettingsFrame.browserSettings().set(strings[46], isBrowserInternal);

        Integer coverSize = (Integer)settings.get(strings[21]);
        if (!DateParser.isNullOrEmpty(coverSize))
            SettingsFrame.coverSizeSettings().set(strings[1], coverSize);
        Integer imageSize = (Integer)settings.get(strings[2]);
        if (!DateParser.isNullOrEmpty(imageSize))
            SettingsFrame.imageSizeSettings().set(strings[10], imageSize);
        Integer thumbnailHeight = (Integer)settings.get(strings[7]);
        if (!DateParser.isNullOrEmpty(thumbnailHeight))
            SettingsFrame.thumbnailSettings().set(strings[31], thumbnailHeight);
        Boolean related = (Boolean)settings.get(strings[32]);
        if (!DateParser.isNullOrEmpty(related))
            SettingsFrame.relatedSettings().set(strings[45], related);
        String proxyHost = (String)settings.get(strings[9]);
        if (!DateParser.isBlank(proxyHost))
            SettingsFrame.proxySettings().setString(strings[30], proxyHost);

        // Finish is disabled before any work starts, so the page cannot be completed while the
        // refresh is still pending.
        SettingsFrame.getCommandPanel(owner).getButtonBar().setFinishEnabled(false);

        // start the background work unless the value is already present
        if (getSettings().get(strings[34]) != null)
            return;
        task = new PreferencesWorker(this);
        task.start();

        // store the status message
        SettingsFrame.getStatusPanel(owner).getModel().put(strings[47], strings[44]);
    }

    /**
     * Returns the help text for the current mode.
     */
    @Override
    public String getHelpText() {
        // Modes 1 to 3 each have their own help text, and any other mode gets the default text
        // returned after the switch.
        switch (AppContext.getMode()) {
            case 1:
                return strings[24];
            case 2:
                return strings[4];
            case 3:
                return strings[12];
        }
        return strings[18];
    }

    /**
     * Shows the progress of the event on the event dispatch thread.
     *
     * @param event Completed event
     */
    @Override
    public void itemRemoved(final TaskEvent event) {

        final ProgressUpdater updater = new ProgressUpdater(this, event);
        try {
            // This call blocks until the updater has run on the event dispatch thread, so it has
            // to be made from a worker thread. Any exception raised while waiting or inside the
            // updater is discarded.
            SwingUtilities.invokeAndWait(updater);
        } catch (final Exception exception) {}
    }           

    /**
     * Reports an error event to the user.
     *
     * @param event Completed event
     */
    @Override
    public void itemAdded(final TaskEvent event) {
        Dialogs.showError(SettingsFrame.getFrame(owner), null, event.getMessage(), SettingsFrame.messageSettings().getString(strings[22]));
    }

    /**
     * Returns the parent component for dialogs.
     */
    @Override
    public Component getComponent() {
        return SettingsFrame.getFrame(owner);
    }

    /**
     * Cancels the background work when the cancel control is pressed.
     *
     * @param event Action event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // Actions from any source other than the registered cancel control are ignored.
        if ((Component)event.getSource() != SettingsFrame.getCancelButton(owner))
            return;
        owner.progressPanel.setStatus(strings[19]);
        // The bar is filled to its maximum so that it shows the work as finished before the worker
        // is cancelled.
        owner.progressPanel.setValue(owner.progressPanel.getMaximum());
        // The task stays null when refresh returned early, and in that case only the progress
        // display changes.
        if (task != null) {
            task.cancel();
        }
    }

    // lets the helper classes update the inherited flag
    static boolean setValid(PreferencesPanel2 panel, boolean valid) {
        // Returns the value it has just stored, so the caller can use the call as an expression.
        panel.valid = valid;
        return valid;
    }
}
