/*
 * Shows a progress bar while a background load runs, and reports that load's outcome to the user.
 * The constructor places a new progress bar on the owning frame, where this panel and the frame
 * share it. refresh starts a LoadTask unless the owner already holds a result, and isEditable
 * stops the bar and cancels that task. Task events arrive through itemAdded, which reports errors,
 * and itemRemoved, which runs a dialog on the Swing event thread. All user-visible keys and texts
 * come from a static string table built when the class loads.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

class ProgressPanel extends LabeledFieldPanel implements ActionListener, SelectionListener {
    /**
     * Filled once by the static initializer, which runs before any constructor, so every use below
     * sees a complete array.
     */
    private static final String[] strings;

    /**
     * Holds only the most recently started task, so isEditable can cancel just that one.
     */
    private ControlledWorker loader;

    final ConfigurationFrame owner;

    public ProgressPanel(ConfigurationFrame owner) {
        // The title and description are looked up through Settings from table keys before any
        // field of this panel is set.
        super(Settings.getInstance().getString(strings[8]), Settings.getInstance().getString(strings[1]));

        // The local copy shadows the static field for the rest of the constructor.
        final String[] strings = ProgressPanel.strings;

        this.owner = owner;

        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // The bar is stored on the owner, not here, so the frame and isEditable work on the same
        // instance.
        owner.progressBar = new ProgressBar();
        owner.progressBar.setMessage(strings[6]);
        panel.add(owner.progressBar, strings[2]);

        add(panel, strings[3]);

        // Both inherited flags start false, so the panel does not count as complete until
        // setFinished or setPending sets valid.
        ready = false;
        valid = false;
    }

    @Override
    public void refresh() {
        // A result already on the owner means loading finished earlier, so no second task is
        // started.
        if (owner.result != null) {
            return;
        }
        // Each call without a result makes a new task and overwrites the previous reference.
        loader = new LoadTask(this);
        // Tagging the task with this panel lets event handlers get back to the panel that started
        // it.
        loader.setTag(this);
        loader.start();
    }

    @Override
    public String getHelpText() {
        return strings[9];
    }

    @Override
    public boolean validate(boolean confirm) {
        // Always accepts, whatever the value of confirm.
        return true;
    }

    @Override
    public void itemRemoved(TaskEvent event) {
        // invokeAndWait blocks the calling thread until the runnable finishes on the event thread;
        // called from the event thread itself it throws an Error, which is caught here.
        final DialogRunnable runnable = new DialogRunnable(this, event);

        try {
            // Interruption and exceptions thrown inside the runnable are caught and dropped, so
            // the caller carries on.
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (Exception ignore) {
        }
    }

    @Override
    public void itemAdded(TaskEvent event) {
        String[] string = AppContext.getEntries();

        // The message is built as a fixed prefix, the source name, a separator, the target name
        // and a suffix, and the event text is appended when it is shown.
        final StringBuffer buffer = new StringBuffer();
        buffer.append(strings[10]);
        buffer.append(owner.sourceName);
        buffer.append(strings[4]);
        buffer.append(owner.targetName);
        buffer.append(strings[5]);

        String message = buffer.toString();

        // With an error attached it is passed to the error reporter; if entries also exist the
        // method returns there, otherwise it falls through and the error dialog is shown as well.
        if (event.getError() != null) {
            ErrorReporter.report(ConfigurationFrame.getWindow(owner), message + event.getMessage(), event.getError());
            if (string != null) {
                return;
            }
        }
        // Reached when the event has no error, or has one while getEntries returned null.
        Dialogs.showError(
                ConfigurationFrame.getWindow(owner),
                null,
                message + event.getMessage(),
                ConfigurationFrame.getMessages().getString(strings[7]));
    }

    @Override
    public Component getComponent() {
        return ConfigurationFrame.getWindow(owner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        final Component component = (Component) event.getSource();
    }

    @Override
    public boolean isEditable() {
        // Sets a closing message, stops the bar and cancels the running task, then always allows
        // the transition.
        owner.progressBar.setMessage(strings[0]);
        owner.progressBar.stop();

        if (loader != null) {
            loader.cancel();
        }
        return true;
    }

    /**
     * Sets the inherited valid flag and returns the same value, so a caller can set and test it in
     * one expression.
     */
    static boolean setFinished(ProgressPanel d, boolean b) {
        d.valid = b;
        return b;
    }

    /**
     * Does exactly what setFinished does: it writes the valid flag and returns the argument.
     */
    static boolean setPending(ProgressPanel d, boolean b) {
        d.valid = b;
        return b;
    }

    // Decodes the string table.
    static {
        // Builds the table from two data strings, read in turn. Each string holds segments. The
        // first segment's length comes from keyLength. After each segment comes one character
        // whose value is the length of the next segment. The array size must match the total
        // segment count, or counter runs past its end.
        final String[] sa0 = new String[11];
        int counter = 0;
        String s0 = "";

        int dataLength = s0.length();
        int keyLength = 18;
        int offset = -1;
        int seed = 28;
        boolean lastPart = false;

        while (true) {
            // Offset starts at -1, so the first pass reads from 0; on later passes this step skips
            // the length character.
            offset++;
            final char[] chars = s0.substring(offset, offset + keyLength).toCharArray();

            int pos = 0;
            do {
                int mask;
                // The mask cycles with period seven by position in the segment; for example,
                // position 9 gives 9 % 7 = 2, the case-2 mask.
                switch (pos % 7) {
                case 0:
                    mask = 117;
                    break;

                case 1:
                    mask = 59;
                    break;

                case 2:
                    mask = 29;
                    break;

                case 3:
                    mask = 90;
                    break;

                case 4:
                    mask = 69;
                    break;

                case 5:
                    mask = 53;
                    break;

                default:
                    mask = 83;
                }
                // Each character is XORed with seed XORed with the position's mask; seed is fixed
                // for a whole data string.
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);

            // Results are interned and stored in read order, so each index in the code refers to
            // one fixed segment.
            sa0[counter++] = new String(chars).intern();
            // With keyLength 18 and a segment read from 0 to 17, offset becomes 18, which points
            // at the length character for the next segment.
            offset += keyLength;
            if (offset < dataLength) {
                keyLength = s0.charAt(offset);
                continue;
            }

            // The table is published only after the second data string is used up.
            if (lastPart) {
                strings = sa0;
                break;
            }

            // Switches to the second data string with its own first length and seed, then makes
            // one more pass.
            s0 = "";
            dataLength = s0.length();
            keyLength = 8;
            offset = -1;
            seed = 39;
            lastPart = true;
        }
    }
}
