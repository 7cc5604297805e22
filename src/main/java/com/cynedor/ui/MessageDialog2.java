/*
 * Wraps a ProgressPanel in a small, fixed-size, non-modal dialog that reports a status message and
 * a progress value, and closes itself when the panel's cancel button is pressed. init builds the
 * panel with the given range, wires that button to actionPerformed and registers a CloseAdapter
 * for window events. close removes that listener again before disposing. Callers set messages and
 * values through thin delegates to the panel.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MessageDialog2 extends BaseDialog implements ActionListener {
    /**
     * Kept so that close can remove the same listener instance that init registered.
     */
    private CloseAdapter closeListener;

    /**
     * When false, the cancel button no longer closes the dialog, and the caller must react to it
     * through getButton; init sets it to true.
     */
    private boolean closeOnAction;
    private ProgressPanel content;

    public MessageDialog2(BaseFrame parent) {
        super(parent, false);
        init(0, 0);
    }

    public MessageDialog2(BaseFrame parent, int min, int max) {
        super(parent, false);
        init(min, max);
    }

    private void init(int min, int max) {
        content = new ProgressPanel(min, max);
        // title holds a translation key, so the shown caption is whatever the translator returns
        // for it.
        setTitle(translator.getText(title));
        setResizable(false);
        setSize(300, 150);
        getContentPane().add(content);

        getButton().addActionListener(this);
        closeListener = new CloseAdapter(this);
        addWindowListener(closeListener);
        closeOnAction = true;
    }

    public LocalizedButton getButton() {
        return content.getCancelButton();
    }

    public void setCloseOnAction(boolean close) {
        closeOnAction = close;
    }

    public void setMessage(String status) {
        content.setStatus(status);
    }

    public void setMessage(String status, Object[] args) {
        content.setStatus(status, args);
    }

    public void setStatus(int value) {
        content.setValue(value);
    }

    /** Starts the progress from zero, centred over the owner. */
    public void prepare() {
        setStatus(0);
        centerOnOwner();
    }

    public void setFormattedMessage(String status, Object[] args) { setMessage(status, args); }

    /** Shows the dialog over the given window. */
    public void attach(java.awt.Window window) {
        centerOn(window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the panel's own button triggers close, and only while closeOnAction is set; events
        // from any other source registered on this listener are ignored.
        if ((Component) e.getSource() == getButton() && closeOnAction) {
            close();
        }
    }

    public void close() {
        setVisible(false);
        // Removing the CloseAdapter before dispose means it does not receive the window events
        // that dispose fires.
        removeWindowListener(closeListener);
        dispose();
    }

    //------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------
    private static final String title;

    // decodes the dialog title
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 101;
                    break;
                case 5:
                    key = 55;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (15 ^ key));
            i++;
        } while (i < chars.length);
        title = new String(chars).intern();
    }

}
