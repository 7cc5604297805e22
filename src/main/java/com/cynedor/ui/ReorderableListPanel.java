package com.cynedor.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

public class ReorderableListPanel
    extends JComponent
    implements ActionListener,
    ListSelectionListener,
    MouseListener
{
    // local copy of settings object for localization purposes
    protected static Settings localizer;

    // global components
	protected SelectableList list;
    protected JScrollPane       scrollPane;

    // listeners for selection events
    private Vector listeners;

    // model data
	protected Vector items;
    protected Vector rawItems;

    // buttons
    protected LocalizedButton         upButton;
    protected LocalizedButton         downButton;
    protected LocalizedButton         enableButton;
    protected LocalizedButton         disableButton;

    // state flags
    protected boolean           extended;
    protected int               minIndex;
    protected boolean           active;

    // labels, decoded from packed strings when the class is loaded
    private static final String labels[];

    static
    {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char entryLength = '\f';
        int position = -1;
        int key = 79;
        boolean lastPass = false;
        while (true)
        {
            // decode the next entry; every entry but the first of each
            // packed string is preceded by its length
            position++;
            decoded[count++] = decodeLabel(packed.substring(position, position + entryLength), key);
            position += entryLength;
            if (position < packedLength)
            {
                entryLength = packed.charAt(position);
                continue;
            }
            if (lastPass)
            {
                break;
            }

            // continue with the second packed string
            packed = "";
            packedLength = "".length();
            entryLength = '\n';
            position = -1;
            key = 126;
            lastPass = true;
        }
        labels = decoded;
    }

    /** This routine decodes a single label entry with the given key */
    private static String decodeLabel(String encoded, int key)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * This constructor creates a new reorderable list object with the specified title.
     *
     * @param title the title for the list control panel
     * @param rawItems a list of string list items
     */
    public ReorderableListPanel(String title, Vector rawItems)
    {
        this(title, rawItems, false);
    }

    /**
     * This constructor creates a new reorderable list object with the specified title.
     *
     * @param title the title for the list control panel
     * @param rawItems a list of string list items
     * @param extended whether the buttons to mark or unmark all items are available
     */
	public ReorderableListPanel(String title, Vector rawItems, boolean extended)
    {
        // save flag denoting whether or not functions are to be extended
        this.extended = extended;

        // save the list of rawItems
		this.rawItems = rawItems;

        // build the container with its elements
        this.items = new Vector(rawItems.size());
        for (int index = 0, size = rawItems.size(); index < size; index++)
        {
            String item = (String) rawItems.elementAt(index), displayableText;

            // parse out the display value if there is a delimiter
            if (item.indexOf("") == -1)
            {
                displayableText = item;
            }
            else
            {
                displayableText = item.substring(0, item.indexOf(""));
            }

            // check on flag indicating whether or not the list item is active
            int flag = ListItem.NOT_MARKED;
            if (item.endsWith(labels[9]))
            {
                flag = ListItem.MARKED;
            }

            // create a new list entry and add to map container
            this.items.addElement(new ListItem(displayableText, flag));
        }

        // invoke the common buildlayout method
        buildLayout(title);
    }

    /**
     * This constructor creates a new reorderable list object with the specified title.
     * The prefix string is the key prefix of the settings entries which populate
     * the list; entries are read with consecutive numeric suffixes until one is missing.
     *
     * @param title the title for the list control panel
     * @param prefix the prefix for list item
     */
	public ReorderableListPanel(String title, String prefix)
    {
        this(title, prefix, false);
    }

    /**
     * This constructor creates a new reorderable list object with the specified title.
     * The prefix string is the key prefix of the settings entries which populate
     * the list; entries are read with consecutive numeric suffixes until one is missing.
     *
     * @param title the title for the list control panel
     * @param prefix the prefix for list item
     * @param extended whether the buttons to mark or unmark all items are available
     */
    public ReorderableListPanel(String title, String prefix, boolean extended)
    {
        // save the flag denoting whether or not to extend
        this.extended = extended;

        // load the localizer instance for this control panel
        localizer = Settings.getInstance();

        // make sure the index value is initialized prior to getting started
        int index = 0;
        String item;

        // build the container with its elements
        this.items = new Vector();

        this.rawItems = new Vector();
        do
        {
            item = localizer.getProperty(prefix + (index++));
            if (item == null)
            {
                break;
            }

            // add the new item to our list and process
            rawItems.addElement(item);

            // create the entry for display;  parse out the
            // display value if there is a delimiter
            String displayableText;
            if (item.indexOf("") == -1)
            {
                displayableText = item;
            }
            else
            {
                displayableText = item.substring(0, item.indexOf(""));
            }

            // check on flag indicating whether or not the list item is active
            int flag = ListItem.NOT_MARKED;
            if (item.endsWith(labels[14]))
            {
                flag = ListItem.MARKED;
            }

            this.items.addElement(new ListItem(displayableText, flag));
        }
        while(true);

        // invoke the common buildlayout method
        buildLayout(title);
    }

    /** This routine performs the common processing necessary to construct the panel */
    public void buildLayout(String title)
    {
        // load the localizer instance for this control panel
        localizer = Settings.getInstance();

        // initialize the instance activity flag and listener store
        active = true;
        listeners = new Vector();


        // set the layout manager for this component
        setLayout(new FlowLayout(FlowLayout.LEFT));

        // set the text value for the panel title as necessary
        if (! DateParser.isBlank(title))
        {
            setBorder(new TitledBorder(localizer.localize(title, title)));
        }

        // define the select list and add necessary listeners
        list = new SelectableList(items);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(5);
        list.addListSelectionListener(this);
        list.addMouseListener(this);

        // define the first iconset for unmarked and marked entries
        Vector choiceIconset = new Vector(2);
        choiceIconset.addElement(new ListItem(localizer.getIcon(labels[21]), ListItem.NOT_MARKED));
        choiceIconset.addElement(new ListItem(localizer.getIcon(labels[20]), ListItem.MARKED));
        list.setChoiceItems(choiceIconset);

        // define the alternate iconset for unmarked and marked entries
        Vector altChoiceIconset = new Vector(2);
        altChoiceIconset.addElement(new ListItem(localizer.getIcon(labels[1]), ListItem.NOT_MARKED));
        altChoiceIconset.addElement(new ListItem(localizer.getIcon(labels[8]), ListItem.MARKED));
        list.setAltChoiceItems(altChoiceIconset);

        // place the list in a scrollpane and add to component
        this.scrollPane = new JScrollPane(list);
        add(scrollPane);

        // create a container for the move item buttons
        Box buttonBox = new Box(BoxLayout.Y_AXIS);

        // create a up arrow icon button
        upButton = new LocalizedButton(localizer.getIcon(labels[4]), localizer.getIcon(labels[10]));
        upButton.setTooltip(labels[19], labels[11]);
        upButton.setMargin(new Insets(0, 0, 0, 2));
        upButton.setEnabled(false);
        upButton.addActionListener(this);
        buttonBox.add(upButton);

        // create a down arrow icon button
        downButton = new LocalizedButton(localizer.getIcon(labels[18]), localizer.getIcon(labels[16]));
        downButton.setTooltip(labels[0], labels[7]);
        downButton.setMargin(new Insets(0, 0, 0, 2));
        downButton.setEnabled(false);
        downButton.addActionListener(this);
        buttonBox.add(downButton);

        // check for group processing buttons
        if (extended)
        {
            buttonBox.add(Box.createVerticalStrut(10));

            // create an enable all icon button
            enableButton = new LocalizedButton(localizer.getIcon(labels[12]));
            enableButton.setTooltip(labels[17], labels[7]);
            enableButton.setMargin(new Insets(0, 0, 0, 2));
            enableButton.addActionListener(this);
            buttonBox.add(enableButton);

            // create a disable all icon button
            disableButton = new LocalizedButton(localizer.getIcon(labels[15]));
            disableButton.setTooltip(labels[2], labels[7]);
            disableButton.setMargin(new Insets(0, 0, 0, 2));
            disableButton.addActionListener(this);
            buttonBox.add(disableButton);
        }

        // add the button bar to the component
        add(buttonBox);
    }

    /**
     * This turns single selection double click functionality on or off
     *
     * @param isenabled the flag denoting whether or not item activity is enabled
     */
    public void setClickEnabled(boolean isenabled)
    {
        if (isenabled)
        {
            list.removeMouseListener(this);
            list.addMouseListener(this);
        }
        else
        {
            list.removeMouseListener(this);
        }
    }

    /**
     * This routine sets whether an item unmarked by double click is moved to the end of the list
     *
     * @param isactive the flag denoting whether or not unmarked items are moved to the end
     */
    public void setActive(boolean isactive)
    {
        this.active = isactive;
    }

    /**
     * This routine sets the minimum allowed index value
     *
     * @param minIndex the minumum index value
     */
    public void setMinIndex(int minIndex)
    {
        this.minIndex = minIndex;
    }

    /**
     * This routine sets the choice iconset vector to be used for this list
     *
     * @param choiceIconset the vector of iconsets to be used for list display
     */
    public void setChoiceItems(Vector choiceIconset)
    {
        list.setChoiceItems(choiceIconset);
    }

    /**
     * This routine sets the alternate iconset vector to be used for this list
     *
     * @param altChoiceIconset the vector of iconsets to be used for list display
     */
    public void setAltChoiceItems(Vector altChoiceIconset)
    {
        list.setAltChoiceItems(altChoiceIconset);
    }

    /**
     * This routine sets the flag of the list item at the given index
     *
     * @param fromIndex the index of the list item
     * @param toIndex the flag value designating the iconset
     */
    public void selectRange(int fromIndex, int toIndex)
    {
        list.setItemFlag(fromIndex, toIndex);
    }

    /**
     * This method adds the specified listener to the list of selection
     * listeners maintained for this instance
     */
    public void addSelectionListener(ListSelectionListener listener)
    {
        this.listeners.addElement(new WeakReference(listener));
    }

    /** This routine returns the number of items in the vector */
	public int getItemCount()
    {
        return list.getModel().getSize();
    }

    /** This routine returns the number of active items or marked entries */
	public int countMarked()
    {
        int count = 0;
        String checkLabel = labels[14];

        // count the raw items carrying the marked suffix
        for (int index = 0, size = rawItems.size(); index < size; index++)
        {
            // check if the list item is marked
            if (((String) rawItems.elementAt(index)).endsWith(checkLabel))
            {
                count++;
            }
        }

        // return the final count
        return count;
    }

    /** This routine returns the index value of the currently selected list item */
	public int getSelectedIndex()
    {
        return list.getSelectedIndex();
    }

    /**
     * This routine programmatically sets the selected index of the text item
     *
     * @param index the index to be selected
     */
	public void setSelectedIndex(int index)
    {
        list.setSelectedIndex(index);
    }

    /**
     * This routine sets the number of rows to be visible in the underlying list object
     *
     * @param numOfRows the number of visible rows in the list control
     */
	public void setVisibleRowCount(int numOfRows)
    {
        list.setVisibleRowCount(numOfRows);
    }

    /** This routine returns the vector containing the list items */
	public Vector getRawItems()
    {
        return rawItems;
    }

    /**
     * This routine sets the tooltip text
     *
     * @param text String tooltip
     */
    public void setToolTipText(String text)
    {
        // setup tooltip for list
        list.setToolTipText(text);
    }

    /** This routine is designed to return the state of the component */
    public boolean isEnabled()
    {
        return list.isEnabled();
    }

    /** This routine is designed to set state of the component */
    public void setEnabled(boolean isenabled)
    {
        // disable not available items
        if (! isenabled)
        {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            if (! extended)
            {
                list.setEnabled(isenabled);
                scrollPane.getVerticalScrollBar().setEnabled(isenabled);
                scrollPane.getHorizontalScrollBar().setEnabled(isenabled);

                return;
            }
            else
            {
                enableButton.setEnabled(false);
                disableButton.setEnabled(false);
            }
        }

        // enable the buttons which apply
        else
        {
            updateButtons();
            if (extended)
            {
                enableButton.setEnabled(true);
                disableButton.setEnabled(true);
            }
        }

        // set enabled state on the control components
        list.setEnabled(isenabled);
        scrollPane.getVerticalScrollBar().setEnabled(isenabled);
        scrollPane.getHorizontalScrollBar().setEnabled(isenabled);
    }

    /**
     * Method is called for each ListSelectionEvent event fired
     *
     * @param e the ListSelectionEvent to handle
     */
	public void valueChanged(ListSelectionEvent e)
    {
        // When an item is selected/deselected, see which buttons should be
        // enabled; enable/disable as appropriate.
        updateButtons();

        // for each of the internal selection listeners, resend selection notice
        ListSelectionEvent rebroadcastEvent;
        ListSelectionListener listener;
        if (listeners == null)
        {
            return;
        }

        rebroadcastEvent = new ListSelectionEvent(this, e.getFirstIndex(),
            e.getLastIndex(), e.getValueIsAdjusting());

        for (int i = 0; i < listeners.size(); i++)
        {
            listener = (ListSelectionListener) ((WeakReference) listeners.elementAt(i)).get();
            if (listener != null)
            {
                listener.valueChanged(rebroadcastEvent);
            }
        }
    }

    // helper methods

    /** Utility function to enable/disable appropriate buttons for a given index */
    private void updateButtons()
    {
        // Disable all if no items
        if (getItemCount() == 0)
        {
            upButton.setEnabled(false);
            downButton.setEnabled(false);

            return;
        }

        // Otherwise enable/disable up and down as appropriate
        int index = list.getSelectedIndex();

        // remember the previous states to skip redundant updates
        boolean previousUpEnabled = upButton.isEnabled();
        boolean previousDownEnabled = downButton.isEnabled();

        // compute new values of control flags
        boolean newUpEnabled = false;
        if (index > minIndex)
        {
            newUpEnabled = true;
        }
        boolean newDownEnabled = true;
        if (index < minIndex || index + 1 >= items.size())
        {
            newDownEnabled = false;
        }

        // nothing is selected
        if (index == -1)
        {
            newUpEnabled = false;
            newDownEnabled = false;
        }

        // set the new button values
        if (previousUpEnabled != newUpEnabled)
        {
            upButton.setEnabled(newUpEnabled);
        }

        // set the new button values
        if (previousDownEnabled != newDownEnabled)
        {
            downButton.setEnabled(newDownEnabled);
        }
    }

    /**
     * This method handles the action events fired by the buttons
     *
     * @param ae the action event which was fired
     **/
    public void actionPerformed(ActionEvent ae)
    {
        Component source = (Component) ae.getSource();

        // move the selected item up within the component
        if (source == upButton)
        {
            int currentIndex = list.getSelectedIndex();
            this.moveItem(currentIndex, currentIndex - 1);
        }

        // move the selected item down within the component
        else if (source == downButton)
        {
            int currentIndex = list.getSelectedIndex();
            this.moveItem(currentIndex, currentIndex + 1);
        }

        // enable all items within the component
        else if (source == enableButton)
        {
            setAllMarked(true);
        }

        // disable all items within the component
        else if (source == disableButton)
        {
            setAllMarked(false);
        }
    }

    /**
     * This method moves an item to a new position and selects it
     *
     * @param fromIndex item index value which is to be moved to a new position
     * @param toIndex value of the new index location for the item
     */
    public void moveItem(int fromIndex, int toIndex)
    {
        // invoke overloaded version representing the common implementation
        this.moveItemWithSelection(fromIndex, toIndex, true);
    }

    /**
     * This method moves an item to a new position
     *
     * @param fromIndex item index value which is to be moved to a new position
     * @param toIndex value of the new index location for the item
     * @param selectionFlag whether the moved row is selected; otherwise the original index is selected
     */
    public void moveItemWithSelection(int fromIndex, int toIndex, boolean selectionFlag)
    {
        // select the currently indexed element and update it as necessary
        Object prevItem = items.elementAt(fromIndex);
        items.removeElementAt(fromIndex);
        items.insertElementAt(prevItem, toIndex);

        // update the cached raw items list as necessary
        prevItem = rawItems.elementAt(fromIndex);
        rawItems.removeElementAt(fromIndex);
        rawItems.insertElementAt(prevItem, toIndex);

        // indicate the list data has been changed
        list.setListData(items);

        // check if the moved row is to be selected
        if (selectionFlag)
        {
            // select the newly inserted row following the move operation
            list.setSelectedIndex(toIndex);
            list.ensureIndexIsVisible(toIndex);
        }

        // otherwise select the original index
        else
        {
            list.setSelectedIndex(fromIndex);
            list.ensureIndexIsVisible(fromIndex);
        }
    }

    /**
     * This method appends a new item which takes over the flag and the raw
     * suffix of an existing item
     *
     * @param index item index value which specifies the item whose flag and
     *               suffix are copied
     * @param newValue text value of the label for the new item
     */
    public void insertItem(int index, String newValue)
    {
        ListItem entry = (ListItem) items.elementAt(index);
        int flag = entry.getFlag();
        entry = new ListItem(newValue, flag);

        // append the new labeled value to the list
        items.addElement(entry);
        String oldRawValue = (String) rawItems.elementAt(index);

        String newRawValue;
        if (oldRawValue.indexOf("") == -1)
        {
            newRawValue = newValue;
        }
        else
        {
            newRawValue = oldRawValue.substring(oldRawValue.indexOf(""));
            newRawValue = newValue + newRawValue;
        }
        rawItems.addElement(newRawValue);

        // indicate the list data has been changed
        list.setListData(items);
        list.setSelectedIndex(0);
    }

    /**
     * This method performs the item removal
     *
     * @param index the item index value which specifies the item to be removed
     */
    public void removeItem(int index)
    {
        // remove the specified item from the lists
		items.elementAt(index);
        items.removeElementAt(index);

        rawItems.elementAt(index);
        rawItems.removeElementAt(index);

        // indicate the list data has been changed
        list.setListData(items);
        list.setSelectedIndex(0);
    }

    /** renames the item at index to the given number */
    public void renameItem(int index, int number) { renameItem(index, String.valueOf(number)); }

    /**
     * This method performs the rename item manipulation
     *
     * @param index item index value which specifies the item whose state is
     *               to be updated
     * @param newValue text value of the new label for the item
     */
    public void renameItem(int index, String newValue)
    {
        // get the indexed item and rename it internally
        ListItem entry = (ListItem) items.elementAt(index);
        entry.setValue(newValue);

        // update the cached values in the label lists
        items.set(index, entry);

        // cache a raw value for the item and sync external model
        String oldRawValue = (String) rawItems.elementAt(index);
        String newRawValue;
        if (oldRawValue.indexOf("") == -1)
        {
            newRawValue = newValue;
        }
        else
        {
            newRawValue = oldRawValue.substring(oldRawValue.indexOf(""));
            newRawValue = newValue + newRawValue;
        }
        rawItems.set(index, newRawValue);

        // indicate the list data has been changed
        list.setListData(items);
        list.setSelectedIndex(0);
    }

    /**
     * This methods processes requests to enable or disable all items
     *
     * @param state the state of the method call.  true - enable all items;
     *               false - disable all items
     */
    public void setAllMarked(boolean state)
    {
        // default to the unmarked state
        int newState = ListItem.NOT_MARKED;
		String markedString = labels[3];

        // parse the value flag and set the label
        if (state == true)
        {
            newState = ListItem.MARKED;
            markedString = labels[13];
        }

        // check for current selection state prior to setting its state flag
        int currentIndex = getSelectedIndex();

        // reset index to zero if there is nothing selected
        if (currentIndex == -1)
        {
            currentIndex = 0;
        }

        // clear the selection and update every item
        list.clearSelection();
        for (int index = 0, size = rawItems.size(); index < size; index++)
        {
            String entryString = (String) rawItems.elementAt(index);

            // strip the current state suffix
            String displayableText = entryString.substring(0, entryString.lastIndexOf(""));

            // append the new state suffix
            String updatedString = displayableText + "" + markedString;

            // place the updated item and state notice into container
            rawItems.setElementAt(updatedString, index);
            selectRange(index, newState);
        }

        // reset the selection state to that of the previous activity
        list.setSelectedIndex(currentIndex);

        // indicate the list data has been changed
        java.awt.Rectangle bounds = list.getCellBounds(list.getFirstVisibleIndex(), list.getLastVisibleIndex());
        if (bounds != null)
        {
            list.repaint(bounds);
        }
    }

    // toggle the marked state of a list item on double click
    public void mouseClicked(MouseEvent e)
    {
        if (! isEnabled())
        {
            return;
        }
        if (e.getClickCount() == 2)
        {
            // double click occurred on a list item
            int index = list.locationToIndex(e.getPoint());
            if (index == -1)
            {
                return;
            }
            String newString;
            String originalString = (String) rawItems.elementAt(index);

            // the item is marked: unmark it
            if (originalString.endsWith(labels[14]))
            {
                newString = originalString.substring(0, originalString.length() - 5) +
					"" +
                    labels[6];

                list.setItemFlag(index, ListItem.NOT_MARKED);
                rawItems.setElementAt(newString, index);

                // if component uses activity flag, move item to bottom of list
                if (this.active)
                {
                    moveItemWithSelection(index, (list.getModel().getSize() - 1), false);
                }
            }

            // otherwise set the flag to active and update label
            else
            {
                newString = originalString.substring(0, originalString.length() - 6) +
					"" +
                    labels[5];
                list.setItemFlag(index, ListItem.MARKED);
                rawItems.setElementAt(newString, index);
            }

            // notify the listeners of the changed item
            ListSelectionEvent newEvent = new ListSelectionEvent(this, index, index, false);
            valueChanged(newEvent);

            // repaint the changed item
            list.repaint(list.getCellBounds(index, index));
        }
    }

    // mouse listener interface methods
	public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}
