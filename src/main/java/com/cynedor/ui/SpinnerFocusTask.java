/*
 * Delays briefly, then prepares a FocusAwareSpinner for keyboard input. The compute method only
 * sleeps for 10 ms. The focus method enables the spinner and, for default editors, queues a
 * FieldFocuser on the Swing event thread.
 */
package com.cynedor.ui;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import com.cynedor.core.ControlledWorker;

/**
 * Task that requests focus on the spinner editor using a time delay.
 * 
 */
class SpinnerFocusTask extends ControlledWorker {

    final FocusAwareSpinner spinner;

    SpinnerFocusTask( final FocusAwareSpinner spinner ) {
        this.spinner = spinner;
    }

    /** @inheritDoc */
    @Override
    public Object compute() {
        try {
            // An interrupt is ignored, so the wait just ends early and null is still returned.
            Thread.sleep( 10 );
        } catch ( InterruptedException ignore ) {}
        return null;
    }

    /** @inheritDoc */
    @Override
    public void focus() {
        // A disabled component cannot take keyboard focus, so the spinner is enabled first.
        spinner.setEnabled( true );
        final JComponent editor = spinner.getEditor();
        // Custom editors that are not a DefaultEditor are left alone.
        if ( editor instanceof JSpinner.DefaultEditor ) {
            final JFormattedTextField ftf = ( ( JSpinner.DefaultEditor ) editor ).getTextField();
            if ( ftf != null ) {
                // invokeLater runs the focuser on the event dispatch thread.
                SwingUtilities.invokeLater( new FieldFocuser( this, ftf ) );
            }
        }
    }
}
