/*
 * A compact selector made of a read-only text field and a button; the button opens an owned popup
 * window that shows the items in a multi-select JList placed under the field. Selected values are
 * joined into the text field, and each selection change is forwarded to weakly held action
 * listeners. A JComboBox is kept filled with the same items and takes over display, selection and
 * events whenever useList is false. The updating flag is raised around programmatic list and combo
 * changes so those events skip listeners. saveSelection and restoreSelection persist choices in
 * settings under keys built from the component name.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.Settings;

public class DropDownBox extends JComponent implements ActionListener, FocusListener, ListSelectionListener {

    protected static Settings settings;

    private JPanel panel;
    private JWindow popup;
    private JScrollPane listScroll;
    private JList list;
    private JTextField textField;
    private LocalizedButton button;
    private JComboBox comboBox;
    /**
     * Cursor for nextSelection in list mode; -1 means before the first index.
     */
    private int selectedIndex = -1;
    /**
     * Chooses list-and-popup mode over the combo box; initComponents sets it true.
     */
    private boolean useList;
    /**
     * Tracks whether the popup is open; setPopupShown keeps it in step with the window.
     */
    private boolean popupVisible;
    /**
     * Time in milliseconds when focus loss last closed the popup; the button click compares
     * against it.
     */
    private long lastClosedTime;
    /**
     * focusLost closes the popup only while this is set; hiding the popup clears it and
     * setFocusArmed sets it.
     */
    private boolean focusArmed;
    /**
     * Holds WeakReference wrappers, so registering here does not keep a listener alive; cleared
     * references are skipped.
     */
    private Vector listeners;
    /**
     * Raised around programmatic changes so the events they trigger are not forwarded.
     */
    private boolean updating;

    public DropDownBox() {
        initComponents();
    }
    private void initComponents() {
        // The shared static settings field is reassigned by every new box.
        settings = Settings.getInstance();
        useList = true;

        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        textField = new JTextField();
        textField.setEditable(false);
        panel.add(textField);

        button = new LocalizedButton(settings.getIcon(labels[1]));
        button.putClientProperty(labels[2], labels[3]);
        button.setIconTextGap(0);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setDefaultCapable(false);
        button.addActionListener(this);
        panel.add(button);

        add(panel);

        list = new JList();
        list.setBackground(textField.getBackground());
        // The box itself handles list selection changes and combo box actions.
        list.addListSelectionListener(this);

        listScroll = new JScrollPane(list);
        popupVisible = false;
        focusArmed = false;


        comboBox = new JComboBox();
        comboBox.addActionListener(this);
        list.setFont(comboBox.getFont());

        listeners = new Vector();
        updating = false;

        // Registers an AncestorBoundsListener for ancestor move and resize events.
        addHierarchyBoundsListener(new AncestorBoundsListener(this));
    }
    public String getText() {
        return textField.getText();
    }
    public int getItemCount() {
        if (useList) {
            return list.getModel().getSize();
        } else {
            return comboBox.getItemCount();
        }
    }
    @Override
    public void setBounds(Rectangle r) {
        super.setBounds(r);
    }
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Sizes the text field to the width left of the button: width 200 with a 24 by 22 button
        // gives a 176 by 21 field. The combo box gets the full bounds.
        panel.setBounds(x, y, width, height);
        Dimension size = button.getPreferredSize();
        Dimension d = new Dimension();
        d.width = width - size.width;
        d.height = size.height - 1;
        textField.setPreferredSize(d);
        comboBox.setBounds(x, y, width, height);
        comboBox.setPreferredSize(new Dimension(width, height));
        super.setBounds(x, y, width, height);
    }
    @Override
    public Dimension getPreferredSize() {
        // Uses the combo's preferred size, raised to the button's height if the button is taller.
        Dimension d1 = button.getPreferredSize();
        Dimension d2 = comboBox.getPreferredSize();
        if (d1.height > d2.height) {
            d2.height = d1.height;
        }
        return d2;
    }
    public void setEditable(boolean state) {
        textField.setEditable(state);
        comboBox.setEditable(state);
    }
    public void setPopupVisible(boolean v) {
        popupVisible = v;
        setPopupShown(v);
    }
    public boolean isPopupVisible() {
        return popupVisible;
    }
    @Override
    public void setToolTipText(String text) {
        textField.setToolTipText(text);
        super.setToolTipText(text);
    }
    /**
     * Both views get the same items; updating keeps events from the model swap away from
     * listeners.
     */
    public void setItems(Vector items) {
        updating = true;
        list.setListData(items);
        comboBox.setModel(new DefaultComboBoxModel(items));
        updating = false;
    }
    public void clearItems() {
        updating = true;
        comboBox.removeAllItems();
        list.setModel(new DefaultListModel());
        updating = false;
    }
    /**
     * In list mode each selected index counts, while the combo offers at most one.
     */
    public int getSelectedCount() {
        if (useList) {
            return list.getSelectedIndices().length;
        } else if (comboBox.getSelectedIndex() != -1) {
            return 1;
        } else {
            return 0;
        }
    }
    public int getSelectedIndex() {
        if (useList) {
            return selectedIndex;
        } else {
            return comboBox.getSelectedIndex();
        }
    }
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (!useList) {
            updating = true;
            comboBox.setSelectedIndex(index);
            updating = false;
        }
    }
    public void setSelectedValue(Object value) {
        // Selects without scrolling; a value not in the list clears the selection, so
        // selectedIndex becomes -1.
        list.setSelectedValue(value, false);
        setSelectedIndex(list.getSelectedIndex());
    }
    public void resetSelectedIndex() {
        selectedIndex = -1;
    }
    /**
     * Walks the selected indices one call at a time: with 1 and 4 selected and the cursor at -1,
     * calls return true at 1, true at 4, then false with the cursor back at -1. In combo mode the
     * first call yields the combo's selected index and the second ends the round.
     */
    public boolean nextSelection() {
        final String[] startupArgs = BaseFrame.getStartupArgs();
        if (useList) {
            for (selectedIndex += 1; selectedIndex <= list.getMaxSelectionIndex(); selectedIndex++) {
                if (list.isSelectedIndex(selectedIndex)) {
                    return true;
                }
                if (startupArgs != null) {
                    break;
                }
            }
            selectedIndex = -1;
            return false;
        } else {
            if (selectedIndex == -1) {
                selectedIndex = comboBox.getSelectedIndex();
                return true;
            } else {
                selectedIndex = -1;
                return false;
            }
        }
    }
    public void setPopupShown(boolean state) {
        final String[] startupArgs = BaseFrame.getStartupArgs();
        if (useList) {
            if (state) {
                // The popup window is created on first show, owned by the enclosing window, and
                // then reused.
                if (popup == null) {
                    popup = new JWindow(BaseFrame.findWindow(this));
                    popup.getContentPane().setLayout(new BorderLayout());
                    popup.getContentPane().add(listScroll, labels[6]);
                    list.addFocusListener(this);
                }
                // Converts the text field location to screen coordinates and places the window
                // right below the box, as wide as the box and as tall as the list asks.
                Point p = textField.getLocation();
                SwingUtilities.convertPointToScreen(p, this);
                Rectangle box = getBounds();
                Rectangle winBox = new Rectangle(
                    p.x,
                    p.y + box.height,
                    box.width,
                    list.getPreferredSize().height);
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                // Shrinks the window so it ends at the screen's bottom edge.
                int delta = winBox.y + winBox.height - d.height;
                if (delta > 0) {
                    winBox.height -= delta;
                }
                if (list.getModel().getSize() > 0) {
                    // Rounds the height down to whole rows using the first row's height: 130
                    // pixels with 18-pixel rows gives 7 rows, or 126 pixels.
                    winBox.height = winBox.height / list.getCellBounds(0, 0).height * list.getCellBounds(0, 0).height;
                }
                popup.setBounds(winBox);
                button.setIcon(settings.getIcon(labels[0]));
                popup.setVisible(true);
                popupVisible = true;
                popup.requestFocus();
                // A FocusRequester for this box is queued to run on the event thread after pending
                // events.
                SwingUtilities.invokeLater(new FocusRequester(this));
                if (startupArgs == null) {
                    return;
                }
            }
            // Hiding resets the arm flag and the button icon even if the popup was never created.
            focusArmed = false;
            popupVisible = false;
            button.setIcon(settings.getIcon(labels[8]));
            if (popup == null) {
                return;
            }
            popup.setVisible(false);
            if (startupArgs == null) {
                return;
            }
        }
        // Combo mode delegates to the combo box's own popup.
        if (state) {
            comboBox.showPopup();
            if (startupArgs == null) {
                return;
            }
        }
        comboBox.hidePopup();
    }
    public void restoreSelection() {
        final String[] startupArgs = BaseFrame.getStartupArgs();
        // An unnamed box has no settings keys, so nothing is restored.
        if (getName() == null) {
            return;
        }
        int i = settings.getInt(labels[9] + getName() + labels[4], 0);
        // A stored index past the end falls back to the first item.
        if (i >= comboBox.getItemCount()) {
            i = 0;
        }
        if (comboBox.getItemCount() > 0) {
            updating = true;
            comboBox.setSelectedIndex(i);
            updating = false;
        }
        String s = settings.getString(labels[5] + getName());
        // With no saved text, the first list item is used; list items must be Strings for this
        // cast.
        if ((s == null) || s.equals("")) {
            if (list.getModel().getSize() > 0) {
                s = (String) list.getModel().getElementAt(0);
                if (startupArgs != null) {
                    s = "";
                }
            } else {
                s = "";
            }
        }
        textField.setText("");
        int n = 0;
        // Counts the entries in the saved text, which is one more than its separators.
        if (!s.equals("")) {
            n = 1;
            i = 0;
            do {
                i = s.indexOf("", i);
                if (i == -1) {
                    break;
                }
                n += 1;
                i += 1;
            } while (startupArgs == null);
        }
        list.clearSelection();
        int[] indexes = new int[n];
        // Splits off each entry at the separator and looks for the list item equal to it; an entry
        // with no match keeps the array's default of 0.
        for (i = 0; i < n; i++) {
            int j = s.indexOf("");
            String k = null;
            if (j == -1) {
                k = s;
            } else {
                k = s.substring(0, j);
                s = s.substring(j + 1);
            }
            int m = 0;
            do {
                if (m < getItemCount()) {
                    if (list.getModel().getElementAt(m).equals(k)) {
                        indexes[i] = m;
                        if (startupArgs == null) {
                            break;
                        }
                    }
                } else {
                    break;
                }
                m += 1;
            } while (startupArgs == null);
            if (startupArgs != null) {
                break;
            }
        }
        // Applies all found indices at once; the resulting selection events rebuild the text field
        // and, since updating is not raised, also reach listeners.
        list.setSelectedIndices(indexes);
    }
    public void saveSelection() {
        if (getName() != null) {
            // Saves the joined text, which restoreSelection splits again, together with the combo
            // index.
            settings.putString(labels[5] + getName(), textField.getText());
            settings.putInt(labels[5] + getName() + labels[7], comboBox.getSelectedIndex());
        }
    }
    public void selectAll() {
        list.setSelectionInterval(0, getItemCount() - 1);
    }
    public void addActionListener(ActionListener a) {
        // Stored weakly, so callers must keep their own reference or the listener disappears.
        listeners.addElement(new WeakReference(a));
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        int j;
        String command = e.getActionCommand();
        final String[] startupArgs = BaseFrame.getStartupArgs();
        Component source = (Component) e.getSource();
        if (source == button) {
            if (isPopupVisible()) {
                setPopupShown(false);
                if (startupArgs == null) {
                    return;
                }
            }
            long now = (new Date()).getTime();
			//        Avoid repeatedly appearing and disappearing when button is clicked with
			//   popup frame visible:
            if (now - lastClosedTime > 300) {
                setPopupShown(true);
            }
        } else if (source == comboBox) {
            // Combo events are forwarded only when no programmatic change caused them, and they
            // are re-sourced to this box.
            if (!updating) {
                if (listeners.size() > 0) {
                    ActionEvent evt = new ActionEvent(this, e.getID(), "");
                    for (j = 0; j < listeners.size(); j++) {
                        ActionListener l = (ActionListener) ((WeakReference) listeners.elementAt(j)).get();
                        if (l != null) {
                            l.actionPerformed(evt);
                        }
                        if (startupArgs != null) {
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Joins the selected values in list order, using the same separator that restoreSelection
     * splits on.
     */
    protected void updateTextFromSelection() {
        String text = "";
        final String[] startupArgs = BaseFrame.getStartupArgs();
        if (list.getModel().getSize() > 0) {
            Object[] selList = list.getSelectedValues();
            for (int i = 0; i < selList.length; i++) {
                if (i > 0) {
                    text += "";
                }
                text += selList[i];
                if (startupArgs != null) {
                    break;
                }
            }
        }
        textField.setText(text);
        // Moves the caret and scroll offset to the start so the first entries stay visible in the
        // narrow field.
        textField.setCaretPosition(0);
        textField.setScrollOffset(0);
    }
    @Override
    public void focusGained(FocusEvent e) {
    }
    @Override
    public void focusLost(FocusEvent e) {
        // Only a temporary focus loss closes the popup, and only while armed; the close time is
        // recorded for the button's 300 ms check.
        if (!focusArmed) {
            return;
        }
        if (e.isTemporary() &&
            isPopupVisible()) {
            setPopupShown(false);
            lastClosedTime = (new Date()).getTime();
        }
    }
    @Override
    public void valueChanged(ListSelectionEvent e) {
        int j;
        final String[] startupArgs = BaseFrame.getStartupArgs();
//        An event is generated in all cases even when the list is refilled; we need
//   to suppress this in that case;
        updateTextFromSelection();
        // The text is refreshed for every event, including those raised during updating; only the
        // listener calls are suppressed.
        if (!updating && (listeners.size() > 0)) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
            for (j = 0; j < listeners.size(); j++) {
                ActionListener l = (ActionListener) ((WeakReference) listeners.elementAt(j)).get();
                if (l != null) {
                    l.actionPerformed(evt);
                }
                if (startupArgs != null) {
                    break;
                }
            }
        }
    }

    /**
     * Package helpers that give classes in this package access to the private list and the arm
     * flag; setFocusArmed returns the value it set.
     */
    static JList getList(DropDownBox box) {
        return box.list;
    }

    static boolean setFocusArmed(DropDownBox box, boolean armed) {
        box.focusArmed = armed;
        return armed;
    }

    private static final String[] labels;

    // Labels are stored xor-encoded in two length-prefixed blocks.
    static {
        // Ten entries from two blocks, each with its own key and the same part layout as the other
        // tables: a fixed first length, then a length char before each later part.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\n';
        int pos = -1;
        int key = 49;
        boolean secondBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
            } else if (!secondBlock) {
                secondBlock = true;
                data = "";
                length = data.length();
                partLength = '\n';
                pos = -1;
                key = 77;
            } else {
                break;
            }
        }
        labels = decoded;
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 109;
                    break;
            }
            // Same scheme as the other decoders, with a different seven-entry mask table.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
