package com.cynedor.ui.layout;

import com.cynedor.ui.LocalizedLabel;
import com.cynedor.core.TextUtil;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * A panel with a prominent title, text caption, and body.
 */
public abstract class LabeledFieldPanel extends JPanel
    implements
        Page
{
    private static com.cynedor.core.Settings session;
    protected LocalizedLabel titleField;
    protected LocalizedLabel textField;
    protected boolean valid = false;
    protected boolean ready = true;

    /**
     * Session array, set at class initialization and by setSessions.
     */
    private static com.cynedor.core.Settings[] sessions;

    /**
     * Construct a labeled field panel using the title and text as a
     * two line caption.
     * <p>
     * @param title Title of this object
     * @param caption Text to display under the title
     */
    public LabeledFieldPanel (String title, String caption) {

        setLayout (new BorderLayout());

        // caption panel
        JPanel panel = new JPanel();

        panel.setLayout (new BorderLayout());

        // caption component
        titleField = new LocalizedLabel (title);

        titleField.setFont (new Font (messages[1], Font.PLAIN, 24));
        titleField.setBorder (new PaddingBorder (5));
        panel.add (messages[6], titleField);

        // caption box
        textField = new LocalizedLabel();

        setCaption (caption);
        panel.add (messages[3], textField);

        add (messages[0], panel);

        if (com.cynedor.core.Settings.getCurrent() == null) setSessions (new com.cynedor.core.Settings[4]);
    }

    /**
     * Set the panel caption. Not the summary.
     * @param text Text to set as caption.
     */
    public void setCaption (String text) {

        if (text != null) {

            text = session.getString (text, text);

            if (session.getLevel() <= 3) {

                if (text.endsWith (messages[4])) {

                    text = TextUtil.replaceAll (text, messages[2], messages[5]);
                }
            }
            textField.setText (text);
        }
    }

    /**
     * Refresh the panel. Does nothing by default.
     */
    public void refresh() {

    }

    /**
     * Determine whether the page is ready for use. Returns true by default.
     */
    public boolean isReady() {

        return true;
    }

    /**
     * Determine whether the page is editable. Returns true by default.
     */
    public boolean isEditable() {

        return true;
    }

    /**
     * Get the context help text for the page. Returns null by default.
     */
    public String getHelpText() {

        return null;
    }

    /**
     * Return the valid flag.
     */
    @Override
    public boolean isForwardEnabled() {

        return valid;
    }

    /**
     * Return the ready flag.
     */
    @Override
    public boolean isBackEnabled() {

        return ready;
    }

    /**
     * Apply the page. Returns true by default.
     * @param valid Ignored by default.
     */
    @Override
    public boolean validate (boolean valid) {

        return true;
    }

    /**
     * Return the settings of the parent controller.
     */
    public Settings getSettings() {

        return ((DialogController) getParent().getParent()).getStore();
    }

    /**
     * Set the session array.
     */
    public static void setSessions (com.cynedor.core.Settings[] s) {

        sessions = s;
    }

    /**
     * Get the session array.
     */
    public static com.cynedor.core.Settings[] getSessions() {

        return sessions;
    }

    /**
     * The localizer array the layout classes test: set in a normal run.
     */
    private static com.cynedor.core.Settings[] localizers = new com.cynedor.core.Settings[0];

    public static com.cynedor.core.Settings[] getSession() {

        return localizers;
    }

    private static final String[] messages;

    // decode the messages from xor-masked segments of two encoded strings
    static {
        String[] decoded = new String[7];
        int count = 0;

        setSessions (new com.cynedor.core.Settings[5]);

        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0005';
        int position = -1;
        int base = 95;
        boolean secondPart = false;

        while (true) {

            position++;
            char[] chars = encoded.substring (position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0: mask = 20; break;
                    case 1: mask = 114; break;
                    case 2: mask = 21; break;
                    case 3: mask = 69; break;
                    case 4: mask = 26; break;
                    case 5: mask = 94; break;
                    default: mask = 88; break;
                }
                chars[index] ^= base ^ mask;
                index++;
            } while (index < chars.length);

            decoded[count++] = new String (chars).intern();

            if ((position += segmentLength) < length) {

                segmentLength = encoded.charAt (position);
            } else if (!secondPart) {

                // continue with the second encoded string
                encoded = "";
                length = encoded.length();
                segmentLength = '\u000b';
                position = -1;
                base = 117;
                secondPart = true;
            } else {

                break;
            }
        }

        messages = decoded;
        session = com.cynedor.core.Settings.getInstance();
    }
}
