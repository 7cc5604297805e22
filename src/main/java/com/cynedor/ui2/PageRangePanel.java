/*
 * Option panel with a single entry field, a range field with start and end spinners, and the base
 * class's third option, each chosen by a radio button. The constructor lays out the rows, loads
 * the range text and spinner values from settings and focuses the first input. After that,
 * actionPerformed enables only the inputs of the chosen radio. Captions and settings keys come
 * from a static table that is decoded once when the class loads, and getText and getRangeType
 * report which option is selected.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;

/**
 * U/I for a single entry or a range input. Extends {@link OptionBase} to add a single entry field, and a
 * range field with a start and an end spinner.
 */
public class PageRangePanel extends OptionBase implements ActionListener {
    protected EditMenuField singleField;
    protected RadioButton rangeRadio;
    protected EditMenuField rangeField;
    protected FocusAwareSpinner startSpinner;
    protected FocusAwareSpinner endSpinner;
    /**
     * Seven entries filled by the static block. Index 0 captions the range radio, indexes 3, 6 and
     * 2 head the three columns of the range row, and indexes 1, 5 and 4 are the settings keys for
     * the range text, start value and end value.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[7];
        // The second call writes after the entries produced by the first one, using the count it
        // returned as its starting slot.
        int count = unpack("", 13, 122, decoded, 0);
        unpack("", 19, 58, decoded, count);
        labels = decoded;
    }

    /**
     * Splits an encoded string into its pieces and decodes each one.
     * Every piece after the first is preceded by a char holding its length.
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        // Example: with firstLength 13 the first piece is chars 0 to 12. The char at index 13
        // gives the next piece's length n, so that piece covers chars 14 to 13+n, and the loop
        // goes on until start reaches the end of the string.
        int length = firstLength;
        int start = 0;
        while (true) {
            out[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // Each char is XORed with the key combined with one of seven masks chosen by its
            // position, so the mask cycle repeats every seven chars. Because XOR is its own
            // inverse, running the same key and cycle over the result gives back the input.
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Constructor
     */
    public PageRangePanel() {
        buildLayout();
    }
    /**
     * Lay out the fields
     */
    private void buildLayout() {
        singleField = new EditMenuField(25, 32);
        // The single field becomes the base class's first input, which requestFocus,
        // actionPerformed and the end of this method all reach through firstInput.
        firstInput = singleField;
        row = 0;
        initRow();

        row++;
        column = 0;
        rangeRadio = new RadioButton(labels[0], false);
        rangeRadio.addActionListener(this);
        panel.add(rangeRadio);
        // Every constraint field is set again for each component because the one shared
        // GridBagConstraints object still holds the values from the previous call.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        // REMAINDER lets the radio span every remaining column of its row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 10);
        constraints.weightx = .1;
        constraints.weighty = 0;
        layout.setConstraints(rangeRadio, constraints);
        add(rangeRadio);

        row++;
        column = 0;
        // Row 2 holds three captions, one per column, above the field and the two spinners of row
        // 3.
        LocalizedLabel label = new LocalizedLabel(labels[3], SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The left inset of 15 indents the first caption under the radio, and rangeField below
        // uses the same inset.
        constraints.insets = new Insets(0, 15, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        add(label);
        column++;

        label = new LocalizedLabel(labels[6], SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        add(label);
        column++;

        label = new LocalizedLabel(labels[2], SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        add(label);

        row++;
        column = 0;
        rangeField = new EditMenuField(10, 32);
        // The range inputs start disabled, and only choosing rangeRadio in actionPerformed enables
        // them.
        rangeField.setEnabled(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 15, 0, 10);
        constraints.weightx = .1;
        constraints.weighty = 0;
        layout.setConstraints(rangeField, constraints);
        add(rangeField);
        column++;

        // A default SpinnerNumberModel holds an unbounded Integer, which the Integer casts in
        // getStartValue and getEndValue depend on.
        startSpinner = new FocusAwareSpinner(new SpinnerNumberModel());
        startSpinner.setColumns2(5);
        startSpinner.setEnabled(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // NONE keeps each spinner at its preferred width instead of stretching it across its grid
        // cell.
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(startSpinner, constraints);
        add(startSpinner);
        column++;

        endSpinner = new FocusAwareSpinner(new SpinnerNumberModel());
        endSpinner.setColumns2(3);
        endSpinner.setEnabled(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(endSpinner, constraints);
        add(endSpinner);

        finishLayout();

        // Saved values are applied only after all the components exist. The spinner defaults are
        // "1", and a saved value that does not parse as an integer makes setStartValue or
        // setEndValue throw NumberFormatException.
        setRangeText(settings.getString(labels[1], ""));
        setStartValue(settings.getString(labels[5], "1"));
        setEndValue(settings.getString(labels[4], "1"));
        firstInput.requestFocus();
    }

    // 1 for the single entry, 2 otherwise
    public int getRangeType() {
        // Every state except the first radio being selected, including the third radio or no radio
        // at all, yields 2.
        if (firstRadio.isSelected())
            return 1;
        else
            return 2;
    }

    @Override
    public String getText() {
        String out;
        // The result is null when no radio is selected, and the third option falls back to the
        // base class's text.
        if (firstRadio.isSelected())
            out = singleField.getText();
        else if (rangeRadio.isSelected())
            out = rangeField.getText();
        else if (thirdRadio.isSelected())
            out = super.getText();
        else
            out = null;
        return out;
    }

    public String getRangeText() {
        return rangeField.getText();
    }
    public void setRangeText(String range) {
        rangeField.setText(range);
    }

    public String getEndValue() {
        return ((Integer)endSpinner.getValue()).toString();
    }
    public void setEndValue(String end) {
        endSpinner.setValue(new Integer(end));
    }
    public String getStartValue() {
        return ((Integer)startSpinner.getValue()).toString();
    }
    public void setStartValue(String start) {
        startSpinner.setValue(new Integer(start));
    }

    /**
     * Route request focus to the input of the selected option
     */
    @Override
    public void requestFocus() {
        // The base request runs first, so the inner input's request comes after it.
        super.requestFocus();
        // When pending is not null, only the first selected option in the order below gets focus.
        // When it is null, the later checks still run, so a later selected option can take focus
        // afterwards.
        String[] pending = AppContext.getPending();
        if (firstRadio.isSelected()) {
            firstInput.requestFocus();
            if (pending != null) return;
        }
        if (rangeRadio.isSelected()) {
            rangeField.requestFocus();
            if (pending != null) return;
        }
        if (thirdRadio.isSelected())
            thirdInput.requestFocus();
    }

    /**
     * Enable the inputs of the selected option and disable the others
     *
     * @param event the event from one of the radio buttons
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String[] pending = AppContext.getPending();
        Component comp = (Component) (event.getSource());
        // Each branch disables the other options' inputs before enabling and focusing its own, so
        // only the chosen option stays editable.
        if (comp == firstRadio) {
            rangeField.setEnabled(false);
            startSpinner.setEnabled(false);
            endSpinner.setEnabled(false);
            thirdInput.setEnabled(false);
            firstInput.setEnabled(true);
            firstInput.requestFocus();
            // With pending null, the later branches test the same source again instead of
            // returning here.
            if (pending != null) return;
        }
        if (comp == rangeRadio) {
            firstInput.setEnabled(false);
            thirdInput.setEnabled(false);
            rangeField.setEnabled(true);
            startSpinner.setEnabled(true);
            endSpinner.setEnabled(true);
            rangeField.requestFocus();
            if (pending != null) return;
        }
        if (comp == thirdRadio) {
            firstInput.setEnabled(false);
            rangeField.setEnabled(false);
            startSpinner.setEnabled(false);
            endSpinner.setEnabled(false);
            thirdInput.setEnabled(true);
            thirdInput.requestFocus();
        }
    }
}
