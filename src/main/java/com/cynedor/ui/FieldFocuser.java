/*
 * Runnable that gives the held text field keyboard focus and selects all its text; the
 * SpinnerFocusTask passed in is only stored.
 */
package com.cynedor.ui;

import javax.swing.JTextField;

class FieldFocuser implements Runnable {
    final JTextField field;

    FieldFocuser(SpinnerFocusTask spinnerFocusTask, JTextField field) {
        super();
        this.owner = spinnerFocusTask;
        this.field = field;
    }

    @Override
    public void run() {
        field.requestFocus();
        field.selectAll();
    }

    final SpinnerFocusTask owner;
}
