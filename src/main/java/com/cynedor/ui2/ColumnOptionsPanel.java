/*
 * Builds a Swing options page for tabular output and saves its values on request. The constructor
 * lays out controls on a GridBagLayout: two check boxes, a primary sort and two optional extra
 * sorts (each a column name plus an order), six numeric size and margin spinners, and a note text
 * area with its own enable box, and fills each control from the shared settings store.
 * isComplete() writes the controls back into settings, turning sorted display names back into
 * column indices through the CellValues object. actionPerformed() handles three sources: a reset
 * button for the spinners, a clear button for the note, and the enable box that greys out the note
 * controls. All labels and setting keys come from the string table that the static initializer
 * decodes once when the class loads.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;

import com.cynedor.core.DateParser;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextArea;

/**
 * Acts as its own ActionListener, so the single actionPerformed method tells the reset button, the
 * clear button and the note enable box apart by comparing the event source with the fields.
 */
public class ColumnOptionsPanel extends EntryListPanel implements ActionListener
{
    /**
     * Lays out every control row by row with a shared GridBagConstraints and loads each control's
     * starting value from settings. The columns argument must already be able to give the full
     * name list and map index to name, because the sort combos need both before the constructor
     * returns.
     */
    public ColumnOptionsPanel(CellValues columns)
    {
        super(strings11[47], null);
        // Kept for isComplete, which needs it to turn the chosen names back into column indices.
        this.columns = columns;

        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        // One constraints object serves every component. Each block sets all of its fields again
        // before setConstraints, so no value from the previous component carries over. Reuse works
        // because GridBagLayout stores a copy of the constraints at setConstraints time.
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);

        int x = 0;
        int y = 0;
        // Row 0 holds two check boxes side by side, at grid columns 0 and 1.
        headerCheck = new ChangeTrackingCheckBox(strings11[58], strings11[43]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 0);
        layout.setConstraints(headerCheck, constraints);
        panel.add(headerCheck);

        x++;
        quoteCheck = new ChangeTrackingCheckBox(strings11[27], strings11[32]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 0);
        layout.setConstraints(quoteCheck, constraints);
        panel.add(quoteCheck);

        y++;
        x = 0;
        // A heading that spans the whole row with gridwidth REMAINDER, so the controls below it
        // start on a fresh row.
        LocalizedLabel label = new LocalizedLabel(strings11[31]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 5, 0, 0);
        layout.setConstraints(label, constraints);
        panel.add(label);

        y++;
        x = 0;
        // The names are sorted for display, so a name's position in the combo generally differs
        // from its column index. Take columns ordered {"Zip", "Age"}: "Age" shows first even
        // though its index is 1. For that reason the selection and the save both go by name, not
        // by position.
        String[] names = columns.getColumnNames();
        Arrays.sort(names);
        sortColumnCombo = new ComboBox2(names);
        // The stored value is a column index. It is turned into a name, and setSelectedItem then
        // finds that name's position in the sorted list.
        int index = settings.getInt(strings11[49]);
        String name = columns.getColumnName(index);
        sortColumnCombo.setSelectedItem(name);
        // The two order labels are read from settings once, and the same array feeds all three
        // order combos, so index 0 and index 1 mean the same order in each.
        String[] orderNames=
        {
            settings.getString(strings11[13]), settings.getString(strings11[15])
        };
        sortOrderCombo = new ComboBox2(orderNames);
        // The saved order is a combo index, 0 or 1, taken directly from settings.
        sortOrderCombo.setSelectedIndex(settings.getInt(strings11[50]));
        JPanel sortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        sortPanel.add(sortColumnCombo);
        sortPanel.add(sortOrderCombo);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 5, 0, 0);
        layout.setConstraints(sortPanel, constraints);
        panel.add(sortPanel);

        //
        // second column sort
        //

        y++;
        x = 0;
        // copyFirst is given the sorted names and a length one greater. The final slot receives an
        // extra table entry, and the list is sorted again, so that entry sits among the column
        // names in alphabetical order. For names {"A", "B"} the array has three entries.
        String[] names2 = DateParser.copyFirst(names, names.length + 1);
        names2[names2.length-1]=strings11[1];
        Arrays.sort(names2);
        secondColumnCombo = new ComboBox2(names2);
        // When no index is stored, -1 comes back and the combo is set to position 0. isComplete
        // treats position 0 as the case where no column index is written for this sort level.
        index = settings.getIntOrDefault(strings11[57], -1);
        if (index == -1)
            secondColumnCombo.setSelectedIndex(0);
        else
        {
            name = columns.getColumnName(index);
            secondColumnCombo.setSelectedItem(name);
        }

        // The order combo is filled from its own stored index, whatever the column combo shows.
        secondOrderCombo = new ComboBox2(orderNames);
        secondOrderCombo.setSelectedIndex(settings.getInt(strings11[52]));
        JPanel secondPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        secondPanel.add(secondColumnCombo);
        secondPanel.add(secondOrderCombo);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 5, 0, 0);
        layout.setConstraints(secondPanel, constraints);
        panel.add(secondPanel);
        

        //
        // third column sort
        //

        y++;
        x = 0;
        // The third sort level offers the same choices as the second and follows the same load
        // rule. A missing stored index again selects position 0.
        thirdColumnCombo = new ComboBox2(names2);
        index = settings.getIntOrDefault(strings11[34], -1);
        if (index == -1)
            thirdColumnCombo.setSelectedIndex(0);
        else
        {
            name = columns.getColumnName(index);
            thirdColumnCombo.setSelectedItem(name);
        }

        thirdOrderCombo = new ComboBox2(orderNames);
        thirdOrderCombo.setSelectedIndex(settings.getInt(strings11[56]));
        JPanel thirdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        thirdPanel.add(thirdColumnCombo);
        thirdPanel.add(thirdOrderCombo);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 5, 0, 0);
        layout.setConstraints(thirdPanel, constraints);
        panel.add(thirdPanel);


        y++;
        x = 0;
        LocalizedLabel label2 = new LocalizedLabel(strings11[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 5, 0, 0);
        layout.setConstraints(label2, constraints);
        panel.add(label2);

        x++;
        // setDefaultCapable(false) keeps this button from becoming the root pane's default button,
        // so pressing Enter in the dialog does not reset the spinners.
        resetButton = new LocalizedButton(strings11[60]);
        resetButton.setDefaultCapable(false);
        resetButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 15);
        layout.setConstraints(resetButton, constraints);
        panel.add(resetButton);

        // the size panel has its own rows, separate from those of the outer panel
        JPanel sizePanel = new JPanel(layout);
        // The size sub-panel counts rows with sizeRow from 0, while y keeps tracking rows of the
        // outer panel.
        x = 0;
        int sizeRow = 0;
        LocalizedLabel sizeLabel = new LocalizedLabel(strings11[40], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(sizeLabel, constraints);
        sizePanel.add(sizeLabel);

        // Each heading in the first sub-panel row spans two grid columns, matching the pair of
        // spinners beneath it: size over width and height, and the next heading over two margin
        // spinners.
        x += 2;
        LocalizedLabel marginsLabel = new LocalizedLabel(strings11[16], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 0, 0);
        layout.setConstraints(marginsLabel, constraints);
        sizePanel.add(marginsLabel);

        x += 2;
        LocalizedLabel fillerLabel1 = new LocalizedLabel(strings11[36], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 0, 0);
        layout.setConstraints(fillerLabel1, constraints);
        sizePanel.add(fillerLabel1);

        x += 2;
        // An empty label that spans three rows and takes horizontal weight 0.1. It absorbs the
        // spare width, so the labelled columns stay packed to the left instead of spreading out.
        LocalizedLabel fillerLabel2 = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(fillerLabel2, constraints);
        sizePanel.add(fillerLabel2);

        // The second sub-panel row holds one caption per spinner, one grid column each.
        sizeRow++;
        x = 0;
        LocalizedLabel widthLabel = new LocalizedLabel(strings11[4], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(widthLabel, constraints);
        sizePanel.add(widthLabel);

        x += 1;
        LocalizedLabel heightLabel = new LocalizedLabel(strings11[5], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(heightLabel, constraints);
        sizePanel.add(heightLabel);

        x += 1;
        LocalizedLabel topLabel = new LocalizedLabel(strings11[14], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 0, 0);
        layout.setConstraints(topLabel, constraints);
        sizePanel.add(topLabel);

        x += 1;
        LocalizedLabel leftLabel = new LocalizedLabel(strings11[51], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(leftLabel, constraints);
        sizePanel.add(leftLabel);

        x += 1;
        LocalizedLabel rightLabel = new LocalizedLabel(strings11[14], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 0, 0);
        layout.setConstraints(rightLabel, constraints);
        sizePanel.add(rightLabel);

        x += 1;
        LocalizedLabel bottomLabel = new LocalizedLabel(strings11[51], 0);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(bottomLabel, constraints);
        sizePanel.add(bottomLabel);

        // The third sub-panel row holds the six spinners, in the same order and with the same left
        // insets as the captions above, so each caption lines up over its spinner.
        sizeRow++;
        x = 0;
        // Every spinner uses a model that starts at 0 and steps by 1 between 0 and 999. The value
        // from settings then replaces the starting 0.
        widthSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        widthSpinner.setColumns2(Colors.spinnerColumns());
        widthSpinner.setValue(settings.getInt(strings11[23]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(widthSpinner, constraints);
        sizePanel.add(widthSpinner);

        x += 1;
        heightSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        heightSpinner.setColumns2(Colors.spinnerColumns());
        heightSpinner.setValue(settings.getInt(strings11[2]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(heightSpinner, constraints);
        sizePanel.add(heightSpinner);

        x += 1;
        topMarginSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        topMarginSpinner.setColumns2(Colors.spinnerColumns());
        topMarginSpinner.setValue(settings.getInt(strings11[19]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 0, 0);
        layout.setConstraints(topMarginSpinner, constraints);
        sizePanel.add(topMarginSpinner);

        x += 1;
        leftMarginSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        leftMarginSpinner.setColumns2(Colors.spinnerColumns());
        leftMarginSpinner.setValue(settings.getInt(strings11[12]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(leftMarginSpinner, constraints);
        sizePanel.add(leftMarginSpinner);

        x += 1;
        rightMarginSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        rightMarginSpinner.setColumns2(Colors.spinnerColumns());
        rightMarginSpinner.setValue(settings.getInt(strings11[21]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 10, 0, 0);
        layout.setConstraints(rightMarginSpinner, constraints);
        sizePanel.add(rightMarginSpinner);

        x += 1;
        bottomMarginSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        bottomMarginSpinner.setColumns2(Colors.spinnerColumns());
        bottomMarginSpinner.setValue(settings.getInt(strings11[41]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = sizeRow;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(bottomMarginSpinner, constraints);
        sizePanel.add(bottomMarginSpinner);

        // The whole size sub-panel goes into the outer grid as a single cell, one row below the
        // reset button, spanning the remaining width.
        y++;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 10, 0, 0);
        layout.setConstraints(sizePanel, constraints);
        panel.add(sizePanel);

        y++;
        x = 0;
        // This box gets the panel as its listener so that clicking it switches the clear button
        // and note area on or off.
        noteEnabledCheck = new ChangeTrackingCheckBox(strings11[22], strings11[11]);
        noteEnabledCheck.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 0, 0, 0);
        layout.setConstraints(noteEnabledCheck, constraints);
        panel.add(noteEnabledCheck);

        y++;
        x = 0;
        LocalizedLabel noteLabel = new LocalizedLabel(strings11[38]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 0);
        layout.setConstraints(noteLabel, constraints);
        panel.add(noteLabel);

        x++;
        // Same placement as the reset button: anchored EAST at grid column 1 of the label's row,
        // with 15 pixels of right inset. It is also kept from becoming the default button.
        clearButton = new LocalizedButton(strings11[28]);
        clearButton.setDefaultCapable(false);
        clearButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 15);
        layout.setConstraints(clearButton, constraints);
        panel.add(clearButton);

        y++;
        x = 0;
        noteArea = new TextArea();
        // Wrapping is off, so long lines stay whole and the always-present horizontal scrollbar
        // handles width.
        noteArea.setLineWrap(false);
        JScrollPane noteScroll = new JScrollPane(noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // A stored note is used only if it is not blank. Otherwise the area starts with the text
        // from another settings entry.
        String s = settings.getStringOrDefault(strings11[25], (String) null);
        if (DateParser.isBlank(s))
        {
            s = settings.getString(strings11[7]);
        }
        noteArea.setText(s);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        // The scroll pane is the only outer component with vertical weight, and it fills BOTH
        // ways, so extra dialog height all goes to the note area.
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(5, 10, 10, 15);
        layout.setConstraints(noteScroll, constraints);
        panel.add(noteScroll);

        add(panel, strings11[24]);
        // The listener only runs on later clicks, so the enabled state of the clear button and
        // note area is matched to the box's starting selection here, once.
        if (noteEnabledCheck.isSelected())
        {
            clearButton.setEnabled(true);
            noteArea.setEnabled(true);
        }
        else
        {
            clearButton.setEnabled(false);
            noteArea.setEnabled(false);
        }
    }

    @Override
    public String getValue2()
    {
        // Returns a fixed entry of the decoded string table.
        return strings11[46];
    }

    // the page's input check, as the other option pages test isReady() before they store
    private boolean validateInput() { return isReady(); }

    /**
     * Writes every control's value into settings and returns true. If validateInput fails, it
     * returns false before writing anything, so no part of the page is saved.
     */
    @Override
    public boolean isComplete()
    {
        if (!validateInput())
            return false;

        settings.setBoolean(strings11[17], headerCheck.isSelected());
        settings.setBoolean(strings11[29], quoteCheck.isSelected());
        // The selected display name is mapped back to a column index, which undoes the name sort
        // done in the constructor.
        settings.setInt(strings11[33], columns.getColumnIndex((String) sortColumnCombo.getSelectedItem()));
        settings.setInt(strings11[48], sortOrderCombo.getSelectedIndex());

        // Position 0 of the second combo leads to two settings removals. Any other position stores
        // the chosen column's index and the order index.
        if (secondColumnCombo.getSelectedIndex()==0)
        {
            settings.remove(strings11[59]);
            settings.remove(strings11[42]);
        }
        else
        {
            settings.setInt(strings11[57], columns.getColumnIndex((String) secondColumnCombo.getSelectedItem()));
            settings.setInt(strings11[52], secondOrderCombo.getSelectedIndex());
        }

        // The third sort level follows the same rule: two removals at position 0, and otherwise a
        // column index plus an order index.
        if (thirdColumnCombo.getSelectedIndex()==0)
        {
            settings.remove(strings11[54]);
            settings.remove(strings11[10]);
        }
        else
        {
            settings.setInt(strings11[34], columns.getColumnIndex((String) thirdColumnCombo.getSelectedItem()));
            settings.setInt(strings11[56], thirdOrderCombo.getSelectedIndex());
        }

        // The spinner models were built with int values, so getValue returns an Integer that
        // unboxes for setInt.
        settings.setInt(strings11[0], (Integer) widthSpinner.getValue());
        settings.setInt(strings11[44], (Integer) heightSpinner.getValue());
        settings.setInt(strings11[18], (Integer) topMarginSpinner.getValue());
        settings.setInt(strings11[35], (Integer) leftMarginSpinner.getValue());
        settings.setInt(strings11[39], (Integer) rightMarginSpinner.getValue());
        settings.setInt(strings11[55], (Integer) bottomMarginSpinner.getValue());

        // The enable flag is saved whether or not the note text is blank.
        settings.setBoolean(strings11[3], noteEnabledCheck.isSelected());
        String s = noteArea.getText();
        // Blank text writes no note entry at all, so the previously stored note stays in place.
        if (!DateParser.isBlank(s))
        {
            // The text is trimmed before it is compared and stored. For example, "  hi \n" becomes
            // "hi".
            s = s.trim();
            // Text equal to the entry used as the constructor's fallback triggers a removal
            // instead of a store.
            if (s.equals(settings.getString(strings11[7])))
            {
                settings.remove(strings11[9]);
            }
            else
            {
                settings.setString(strings11[25], s);
            }
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The cast assumes that every registered source is a Component, which holds for the three
        // controls this panel registers itself on.
        Component source = (Component) e.getSource();
        // Sets all six spinners from a separate group of settings entries, not the ones the
        // constructor loaded them from.
        if (source == resetButton)
        {
            widthSpinner.setValue(settings.getInt(strings11[20]));
            heightSpinner.setValue(settings.getInt(strings11[45]));
            topMarginSpinner.setValue(settings.getInt(strings11[8]));
            leftMarginSpinner.setValue(settings.getInt(strings11[53]));
            rightMarginSpinner.setValue(settings.getInt(strings11[26]));
            bottomMarginSpinner.setValue(settings.getInt(strings11[37]));
            // Focus moves to the first spinner so the user can start editing the restored values
            // right away.
            widthSpinner.requestFocus();
        }
        else if (source == clearButton)
        {
            // Replaces the whole note with text from a settings entry.
            noteArea.setText(settings.getString(strings11[30]));
            // The caret goes back to the start so the view shows the top-left of the replaced
            // text, not wherever the old caret was.
            noteArea.setCaretPosition(0);
            noteArea.requestFocus();
        }
        else if (source == noteEnabledCheck)
        {
            // Applies the same enable and disable rule as the end of the constructor, now after a
            // user click.
            if (noteEnabledCheck.isSelected())
            {
                clearButton.setEnabled(true);
                noteArea.setEnabled(true);
            }
            else
            {
                clearButton.setEnabled(false);
                noteArea.setEnabled(false);
            }
        }
    }

    private CellValues columns;

    /**
     * Three pairs of combos, one pair per sort level: a column name and an order. The second and
     * third levels each hold one choice more than the first.
     */
    private ComboBox2 sortColumnCombo;
    private ComboBox2 sortOrderCombo;
    private ComboBox2 secondColumnCombo;
    private ComboBox2 secondOrderCombo;
    private ComboBox2 thirdColumnCombo;
    private ComboBox2 thirdOrderCombo;
    private ChangeTrackingCheckBox headerCheck;
    private ChangeTrackingCheckBox quoteCheck;

    /**
     * Size and margin spinners. The constructor loads them from settings, isComplete saves them,
     * and the reset button restores them.
     */
    private FocusAwareSpinner widthSpinner;
    private FocusAwareSpinner heightSpinner;
    private FocusAwareSpinner topMarginSpinner;
    private FocusAwareSpinner leftMarginSpinner;
    private FocusAwareSpinner rightMarginSpinner;
    private FocusAwareSpinner bottomMarginSpinner;
    protected LocalizedButton resetButton;
    private ChangeTrackingCheckBox noteEnabledCheck;
    private TextArea noteArea;
    protected LocalizedButton clearButton;

    /**
     * Holds every label, caption and settings key this class uses. The static initializer fills it
     * once at class load, before any constructor can index into it.
     */
    private static final String[] strings11;

    static
    {
        // Two packed segments of XOR-masked strings; within a segment every
        // string after the first is preceded by a char holding its length.
        String[] table = new String[61];
        // Next free slot in the 61-entry table. Strings land in the order they are decoded.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first string in the segment. Every later length is read from the packed
        // text itself.
        int partLength = 20;
        // Starts one before the segment because each pass increments pos first. The first pass
        // therefore reads from 0, and later passes skip the length char.
        int pos = -1;
        // Each segment has its own seed, and the seed is combined with a position-dependent mask
        // for every char.
        int seed = 91;
        boolean lastSegment = false;
        while (true)
        {
            // Trace for a segment: the first pass reads chars 0 to 19, and pos then becomes 20.
            // The char at 20 gives the next length L, and the next pass starts at 21 and reads
            // chars 21 through 20+L.
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                // The mask repeats every 7 chars of the current string, restarting at 0 for each
                // string. Positions 4 and 6 share the same mask.
                switch (k % 7)
                {
                case 0:
                    mask = 52;
                    break;

                case 1:
                    mask = 87;
                    break;

                case 2:
                    mask = 95;
                    break;

                case 3:
                    mask = 110;
                    break;

                case 4:
                    mask = 9;
                    break;

                case 5:
                    mask = 109;
                    break;

                default:
                    mask = 9;
                    break;
                }
                // XOR with the same value twice gives back the original, so applying seed ^ mask
                // restores the char.
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            while (++k < chars.length);
            // Interned so that equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            // While pos is still inside the segment, the char there is the next string's length
            // and the loop decodes another string. Otherwise the segment is done.
            if ((pos += partLength) < packedLength)
            {
                partLength = packed.charAt(pos);
                continue;
            }
            // The second segment ends the loop. After the first one, the loop switches to the next
            // segment exactly once.
            if (lastSegment)
                break;
            packed = "";
            packedLength = packed.length();
            // The second segment begins with its own first length and seed, and pos goes back to
            // -1 so that its first string starts at index 0.
            partLength = 19;
            pos = -1;
            seed = 12;
            lastSegment = true;
        }

        // The table is published only after both segments are decoded.
        strings11 = table;
    }
}
