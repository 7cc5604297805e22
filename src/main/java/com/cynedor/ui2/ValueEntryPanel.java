/*
 * Option panel with a value spinner as the first option, a number spinner behind a second radio,
 * and the base class's third option. The constructor lays out the rows and focuses the first
 * input. actionPerformed then enables only the chosen option's inputs, and getText and getValue
 * read whichever option is selected, returning null when none is.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.DoubleSpinnerModel;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.RadioButton;

/**
 * U/I for value input. Extends {@link OptionBase} to add a text value spinner
 * and a number spinner.
 */
public class ValueEntryPanel extends OptionBase implements ActionListener {
    protected FocusAwareSpinner textValueField;
    protected RadioButton numberRadio;
    protected FocusAwareSpinner numberSpinner;
    private static final String textLabel = "";

    /**
     * Constructor
     */
    public ValueEntryPanel() {
        buildLayout();
    }
    /**
     * Lay out the fields
     */
    private void buildLayout() {
        textValueField = new FocusAwareSpinner(new DoubleSpinnerModel());
        textValueField.applyEnabled(true);
        // The value spinner becomes the base class's first input, which requestFocus and
        // actionPerformed reach through firstInput.
        firstInput = textValueField;
        row = 0;
        initRow();

        row++;
        column = 0;
        numberRadio = new RadioButton(textLabel, false);
        numberRadio.addActionListener(this);
        panel.add(numberRadio);
        // Every constraint field is set again because the shared constraints object still holds
        // the previous component's values.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 10);
        constraints.weightx = .1;
        constraints.weighty = 0;
        layout.setConstraints(numberRadio, constraints);
        add(numberRadio);

        row++;
        column = 0;
        numberSpinner = new FocusAwareSpinner(new SpinnerNumberModel());
        // The number spinner starts disabled until numberRadio is chosen.
        numberSpinner.setEnabled(false);

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The left inset of 15 indents the spinner under its radio.
        constraints.insets = new Insets(0, 15, 0, 0);
        constraints.weightx = .1;
        constraints.weighty = 0;
        layout.setConstraints(numberSpinner, constraints);
        add(numberSpinner);
        finishLayout();
        firstInput.requestFocus();    // focus the first input
    }

    @Override
    public String getText() {
        // The result stays null when no radio is selected, and the number option gives the
        // spinner's Integer in decimal form.
        String out = null;
        if (firstRadio.isSelected())
            out = (String)textValueField.getValue();
        else if (numberRadio.isSelected())
            out = ((Integer)numberSpinner.getValue()).toString()+ ""; // single value
        else if (thirdRadio.isSelected())
            out = super.getText();
        return out;
    }

    @Override
    public String getValue() {
        // This makes the same choice as getText, except that the third option reads the base
        // class's value instead of its text.
        String out = null;
        if (firstRadio.isSelected())
            out = (String)textValueField.getValue();
        else if (numberRadio.isSelected())
            out = (((Integer)numberSpinner.getValue()).toString()+ ""); // single value
        else if (thirdRadio.isSelected())
            out = super.getValue();
        return out;
    }

    /**
     * Route request focus to the input of the selected option
     */
    @Override
    public void requestFocus() {
        // With pending not null, only the first selected option's input gets focus. With it null,
        // the later checks still run.
        String[] pending = AppContext.getPending();
        super.requestFocus();
        if (firstRadio.isSelected()) {
            firstInput.requestFocus();
            if (pending != null) return;
        }
        if (numberRadio.isSelected()) {
            numberSpinner.requestFocus();
            if (pending != null) return;
        }
        if (thirdRadio.isSelected())
            thirdInput.requestFocus();

    }
    @Override
    public void actionPerformed(ActionEvent event) {
        Component comp = (Component) event.getSource();
        String[] pending = AppContext.getPending();
        // Each branch disables the other options' inputs before enabling and focusing its own.
        if (comp == firstRadio) {
            numberSpinner.setEnabled(false);
            thirdInput.setEnabled(false);
            firstInput.setEnabled(true);
            firstInput.requestFocus();
            if (pending != null) return;
        }
        if (comp == numberRadio) {
            firstInput.setEnabled(false);
            thirdInput.setEnabled(false);
            numberSpinner.setEnabled(true);
            numberSpinner.requestFocus();
            // Returning here when pending is set skips the remaining source test.
            if (pending != null) return;
        }
        if (comp == thirdRadio) {
            firstInput.setEnabled(false);
            numberSpinner.setEnabled(false);
            thirdInput.setEnabled(true);
            thirdInput.requestFocus();
        }
    }
}
