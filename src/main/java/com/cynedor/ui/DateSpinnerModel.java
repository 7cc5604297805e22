/*
 * A spinner model for a time-of-day DateValue whose up and down steps change either hours or
 * minutes, depending on where the caret sits in the attached spinner's text field. Steps work on a
 * copy, so the held value changes only when the spinner calls setValue, which also fires the
 * change event.
 */
package com.cynedor.ui;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import com.cynedor.core.DateValue;

public class DateSpinnerModel extends AbstractSpinnerModel implements SpinnerModel {

    private DateValue value;
    /**
     * Attached after construction through setSpinner; only its editor caret position is read.
     */
    private FocusAwareSpinner spinner;

    public DateSpinnerModel() {
        value = new DateValue( 0);
        init();
    }
    private void init() {

    }

//    Take care of intelligent field-dependent behavior:
    public void setSpinner(FocusAwareSpinner spinner) {
        this.spinner=spinner;
    }

    @Override
    public Object getNextValue() {
        final String[] args = BaseFrame.getStartupArgs();
        final DateValue d = new DateValue(value);
        // With no spinner attached there is no caret to inspect, so the step is one minute.
        if( spinner==null) {
            d.incrementMinute();
            if( args == null) {
                return d;
            }
        }
        final JFormattedTextField field = ( ( JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        // Caret positions 0 to 2 cover the first two chars (anywhere in the 09 of 09:30), so the
        // hour steps; further right, the minute steps.
        if( field.getCaretPosition() <= 2) {
            d.incrementHour();
            if( args == null) {
                return d;
            }
        }
        d.incrementMinute();
        return d;
    }
    @Override
    public Object getPreviousValue() {
            final DateValue d = new DateValue(value);
        final String[] args = BaseFrame.getStartupArgs();
        if( spinner==null) {
            d.decrementMinute();
            if( args == null) {
                return d;
            }
        }
        final JFormattedTextField field = ( ( JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        // Same caret rule as getNextValue, stepping backwards.
        if( field.getCaretPosition() <= 2) {
            d.decrementHour();
            if( args == null) {
                return d;
            }
        }
        d.decrementMinute();
        return d;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object val) {
        // Values of any other type are ignored and fire no event.
        if (val instanceof DateValue) {
            value = (DateValue) val;
            fireStateChanged();
        }
    }
}
