/*
 * Text area with a length limit, a snapshot of its text for detecting and reverting edits, and a
 * right-click popup offering cut, copy, paste, delete and select all. It listens to its own key
 * and mouse events. Key handlers enforce the limit and run the F10/Enter decoding path, while
 * mouse motion records the selection so a right-button press can restore it before the popup
 * opens. setText and saveText update the snapshot that isModified and restoreText read. copy, cut
 * and paste raise the dirty flag, which keyPressed clears and keyReleased tests.
 */
package com.cynedor.ui;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.cynedor.core.Base64Codec;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

public class TextArea extends JTextArea implements ActionListener, KeyListener, MouseListener, MouseMotionListener {
    private static Settings settings;
    /**
     * -1 means no limit; setText truncates only for positive values.
     */
    private int maxLength = -1;
    private JPopupMenu popupMenu;
    private JMenuItem revertItem;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem deleteItem;
    private JMenuItem selectAllItem;
    private Clipboard clipboard = null;
    /**
     * Selection range recorded on every mouse move or drag, and re-applied by a right-button
     * press.
     */
    private int savedStart;
    private int savedEnd;
    /**
     * Snapshot compared by isModified and reinstated by restoreText; init makes it empty rather
     * than null.
     */
    private String savedText;
    /**
     * Set by copy, cut and paste and cleared at each key press; while it is set, keyReleased
     * consumes the release.
     */
    protected boolean dirty;
    protected boolean encodedMode;
    /**
     * True from an F10 press in encoded mode until the next Enter; markPosition holds the text
     * length at that F10.
     */
    protected boolean pending;
    protected int markPosition;


    public TextArea() {
        super();
        init();
    }

    public TextArea(int rows, int columns) {
        super(rows, columns);
        init();
    }

    public void init() {
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);

        // Labels come from the strings table, which the static initializer fills before any
        // instance exists.
        popupMenu = new JPopupMenu();
        revertItem = BaseFrame.createMenuItemWithIcon(strings[1], strings[6], "", this);
        cutItem = BaseFrame.createMenuItemWithIcon(strings[9], strings[10], "", this);
        popupMenu.add(cutItem);
        copyItem = BaseFrame.createMenuItemWithIcon(strings[0], strings[7], "", this);
        popupMenu.add(copyItem);
        pasteItem = BaseFrame.createMenuItemWithIcon(strings[5], strings[11], "", this);
        popupMenu.add(pasteItem);
        deleteItem = BaseFrame.createMenuItemWithIcon(strings[12], strings[3], "", this);
        popupMenu.add(deleteItem);
        popupMenu.addSeparator();
        selectAllItem = BaseFrame.createMenuItemWithIcon(strings[13], strings[2], "", this);
        popupMenu.add(selectAllItem);

        savedText = "";
        // The system clipboard is read by hasClipboardText, paste and showPopup.
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        encodedMode = false;
        pending = false;
    }

    public boolean hasClipboardText() {
        Transferable transferable = clipboard.getContents(this);
        if (transferable != null && transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasSelection() {
        if (getSelectionStart() == getSelectionEnd()) {
            return false;
        } else {
            return true;
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void setText(String newText) {
        // Example: with maxLength 5, "abcdefg" is stored as "abcde" and also becomes the snapshot,
        // so isModified reports false right after setText.
        if (maxLength != -1 && maxLength > 0 && !DateParser.isBlank(newText) && newText.length() > maxLength)            newText = newText.substring(0, maxLength);
        savedText = "";
        // Text that DateParser.isBlank reports as blank leaves the snapshot empty.
        if (!DateParser.isBlank(newText)) {
            savedText = newText;
        }
        super.setText(newText);
    }

    public void setEnterEnabled(boolean enable) {
        encodedMode = enable;
    }

    public boolean isModified() {
        // Compares against the current text, so editing and then retyping the saved wording also
        // counts as unmodified.
        return !savedText.equals(super.getText());
    }

    public void saveText(boolean addReturn) {
        String[] strings = BaseFrame.getStartupArgs();
        if (addReturn) {
            savedText = super.getText() + addReturn;
            if (strings == null)
                return;
        }
        // Snapshots the current text, so isModified stays false until the next edit.
        savedText = super.getText();
    }

    public void restoreText() {
        setText(savedText);
    }

    @Override
    public void copy() {
        super.copy();
        // Raises dirty, which keyReleased reads to consume the current key release.
        dirty = true;
    }

    @Override
    public void cut() {
        super.cut();
        dirty = true;
    }

    @Override
    public void paste() {
        // With a limit set, the paste is refused with a beep when the text minus the selection,
        // plus the clipboard string, would exceed the limit. Example: maxLength 10 and 8 chars
        // with 2 selected leave 6, and a 5-char clipboard string makes 6 + 5 = 11, so nothing is
        // pasted.
        if (maxLength != -1) {
            String s = getText();
            if (getSelectedText() != null) {
                s = s.substring(0, getSelectionStart()) + s.substring(getSelectionEnd());
            }
            Transferable transferable = clipboard.getContents(this);
            String clipText = null;
            try {
                clipText = (String) transferable.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception e) {
                // A failed clipboard read is only logged, which leaves clipText null so the paste
                // goes ahead without the length check.
                LogConfig.rootLogger.debug(e, e);
            }
            if (clipText != null && s.length() + clipText.length() > maxLength) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        super.paste();
        dirty = true;
        // Returns focus to the area, since the paste may come from the popup menu.
        requestFocus();
    }

    public void deleteSelection() {
        String s = getText();
        String newText =
        s.substring(0, getSelectionStart()) + s.substring(getSelectionEnd());
        // Goes through super.setText, so neither the limit nor the snapshot changes; the caret
        // moves to the end of the text.
        super.setText(newText);
        setCaretPosition(newText.length());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String[] strings = BaseFrame.getStartupArgs();
        if (event.getSource() == revertItem) {
            restoreText();
            if (strings == null)
                return;
        }
        if (event.getSource() == cutItem) {
            cut();
            if (strings == null)
                return;
        }
        if (event.getSource() == copyItem) {
            copy();
            if (strings == null)
                return;
        }
        if (event.getSource() == pasteItem) {
            paste();
            if (strings == null)
                return;
        }
        if (event.getSource() == deleteItem) {
            deleteSelection();
            if (strings == null)
                return;
        }
        if (event.getSource() == selectAllItem) {
            selectAll();
        }
    }

    // F10 marks where encoded input starts; Enter then decodes the text after the mark.
    @Override
    public void keyPressed(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER && encodedMode && pending) {
            String s = getText();
            if (s.substring(s.length() - 1).equals("")) {
                // Text before the mark is kept as typed. Only the part after it goes to decode,
                // and the result is logged at debug level with a label from strings.
                String keepText = s.substring(0, markPosition);
                s = decode(s.substring(markPosition));
                LogConfig.rootLogger.debug(strings[4] + s);
                setText(keepText + s);
            }
            // Any Enter in encoded mode ends the pending state, whether or not decoding ran.
            pending = false;
        }
        if (keyEvent.getKeyCode() == KeyEvent.VK_F10) {
            // F10 is consumed whether or not encoded mode is on, so the component's own key
            // bindings do not act on it.
            keyEvent.consume();
            if (encodedMode) {
                pending = true;
                // The mark sits at the current end of the text, so only what is typed after F10 is
                // decoded.
                markPosition = getText().length();
            }
        }
        dirty = false;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        // Ctrl+Insert copy and Shift+Insert paste are handled here only when the setting named by
        // strings[8] equals the cross-platform look-and-feel class name.
        if (settings.getProperty(strings[8]).equals(UIManager.getCrossPlatformLookAndFeelClassName()) && keyEvent.getKeyCode() == KeyEvent.VK_INSERT) {
            if (keyEvent.isControlDown() && hasSelection())
                copy();
            if (keyEvent.isShiftDown() && hasClipboardText())
                paste();
        }
        // keyPressed cleared dirty, so it is set here only when copy, cut or paste ran since this
        // key was pressed.
        if (dirty)
            keyEvent.consume();
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        // Typing is blocked at the limit only when nothing is selected, because typed text
        // replaces a selection. Example: with maxLength 3 and the text "abc", a fourth key is
        // refused unless part of the text is selected.
        if (maxLength != -1 && getSelectedText() == null && getDocument().getLength() >= maxLength) {
            keyEvent.consume();
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        String strings[];
        strings = BaseFrame.getStartupArgs();
        // Bit 4 of the legacy modifiers is InputEvent.BUTTON3_MASK, the right button. The press
        // re-applies the selection recorded by the last motion event, so the popup actions work on
        // it.
        if ((mouseEvent.getModifiers() & 4) != 0) {
            requestFocus();
            if (savedStart != savedEnd) {
                setSelectionStart(savedStart);
                setSelectionEnd(savedEnd);
                if (strings != null) {
                    savedStart = 0;
                    savedEnd = 0;
                }
            }
        } else {
            // Any other button forgets the recorded range.
            savedStart = 0;
            savedEnd = 0;
        }
        // The popup trigger is checked on both press and release, because platforms report it on
        // either one.
        if (mouseEvent.isPopupTrigger())
            showPopup(mouseEvent.getPoint());
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger())
            showPopup(mouseEvent.getPoint());
    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
    }

    @Override
    public void mouseExited(MouseEvent mouseevent) {
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        // Recorded on each drag and move, so the range is current when a right-button press
        // arrives.
        savedStart = getSelectionStart();
        savedEnd = getSelectionEnd();
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        savedStart = getSelectionStart();
        savedEnd = getSelectionEnd();
    }

    private void showPopup(Point point) {
        String[] strings = BaseFrame.getStartupArgs();
        // A read-only area shows no popup.
        if (!isEditable())
            return;
        if (hasSelection()) {
            cutItem.setEnabled(true);
            copyItem.setEnabled(true);
            deleteItem.setEnabled(true);
            if (strings != null) {
                cutItem.setEnabled(false);
                copyItem.setEnabled(false);
                deleteItem.setEnabled(false);
            }
        } else {
            cutItem.setEnabled(false);
            copyItem.setEnabled(false);
            deleteItem.setEnabled(false);
        }
        if (isModified()) {
            revertItem.setEnabled(true);
            if (strings != null)
                revertItem.setEnabled(false);
        } else {
            revertItem.setEnabled(false);
        }
        if (hasClipboardText()) {
            pasteItem.setEnabled(true);
            if (strings != null)
                pasteItem.setEnabled(false);
        } else {
            pasteItem.setEnabled(false);
        }
        // Refreshes the menu's UI delegates so it matches a look-and-feel that changed after the
        // menu was built.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, (int) point.getX(), (int) point.getY());
    }

    // Decodes case-swapped Base64 input whose bytes are XORed with 0x43.
    public static String decode(String encodedString) {
        // The last character of the input is dropped before decoding.
        String string = encodedString.substring(0, encodedString.length() - 1);
        String[] strings = BaseFrame.getStartupArgs();
        int i = string.lastIndexOf("");
        if (i != -1)
            string = string.substring(i + 1);
        // Padding, then case swapping and the change of '-' to '/', produce the text handed to
        // Base64Codec.decode.
        char ac[] = padBase64(string);
        normalizeChars(ac);
        Object obj = null;
        byte abyte0[] = Base64Codec.decode(new String(ac));
        int j = 0;
        for (int k = abyte0.length; j < k; j++) {
            abyte0[j] ^= 0x43;
            if (strings != null)
                break;
        }

        // The bytes become text using the platform default charset.
        return new String(abyte0);
    }

    // Pads the text with '=' to a multiple of four characters.
    protected static char[] padBase64(String string) {
        String strings[];
        strings = BaseFrame.getStartupArgs();
        // Example: a 6-char string gets an 8-char array whose last two slots are '='; a length
        // already divisible by 4 is returned unchanged.
        if (string.length() % 4 != 0) {
            char ac[] = new char[((string.length() + 3) / 4) * 4];
            string.getChars(0, string.length(), ac, 0);
            int i = string.length();
            for (int j = ac.length; i < j; i++) {
                ac[i] = '=';
                if (strings != null)
                    break;
            }

            if (strings == null)
                return ac;
        }
        return string.toCharArray();
    }

    // Swaps the case of letters and turns '-' into '/'.
    protected static void normalizeChars(char ac[]) {
        String strings[];
        strings = BaseFrame.getStartupArgs();
        int i = 32;
        int j = 0;
        for (int k = ac.length; j < k;) {
            swap: {
                // Example: 'q' minus 32 is 'Q', and the labeled break stops there; without it, the
                // upper-case test below would turn it back into 'q'.
                if (ac[j] >= 'a' && ac[j] <= 'z') {
                    ac[j] -= i;
                    if (strings == null)
                        break swap;
                }
                if (ac[j] >= 'A' && ac[j] <= 'Z') {
                    ac[j] += i;
                    if (strings == null)
                        break swap;
                }
                // Digits and other non-letters besides '-' are left unchanged.
                if (ac[j] == '-') {
                    ac[j] = '/';
                }
            }
            j++;
            if (strings != null)
                break;
        }

    }

    // === CLASS DATA ===

    private static final String strings[];
    static {
        // Decodes the menu texts, first part with mask 30, second with mask 85.
        String[] values = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int pos = -1;
        int mask = 30;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 74;
                        break;
                }
                // Each char is XORed with the current part's mask combined with a key that cycles
                // through seven values by position.
                chars[k] = (char) (chars[k] ^ (mask ^ key));
                k++;
            } while (k < chars.length);
            values[count++] = new String(chars).intern();
            // After each chunk, the char at pos gives the next chunk's length, and the pos++ at
            // the top of the loop skips it.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Once the first data string runs out, decoding restarts at position 0 of the second,
            // with a 12-char first chunk; running out of the second ends the loop.
            if (secondPart)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 12;
            pos = -1;
            mask = 85;
            secondPart = true;
        }
        strings = values;
        // settings is set here, at class initialization, so keyReleased in any instance can read
        // it.
        settings = Settings.getInstance();
    }


    /**
     * Aliases for isModified, saveText and setMaxLength.
     */
    public boolean isChanged() { return isModified(); }

    public void setChanged(boolean changed) { saveText(changed); }

    public void setLimit(int limit) { setMaxLength(limit); }

    /** shows the wait cursor over the text while busy. */
    public void setBusy(boolean busy) {
        setCursor(java.awt.Cursor.getPredefinedCursor(busy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.TEXT_CURSOR));
    }
}
