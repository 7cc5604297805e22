package com.cynedor.ui;

import java.awt.Component;

import com.cynedor.core.ControlledWorker;

/**
 * Task that requests focus on a component after a short delay.
 * 
 */
final class FocusRequestTask extends ControlledWorker {
    final Component component;

    /**
     * Defines a focus request of a specific component.
     * 
     */
    FocusRequestTask( final Component component ) {
        this.component = component;
    }

    /**
     * Causes a time delay to execute once started and then transfers control to focus().
     */
    @Override
    public Object compute() {
        try {
            Thread.sleep( 300 );
        } catch ( InterruptedException ignore ) {}
        return null;
    }

    /**
     * Causes the specified component to request the focus.
     */
    @Override
    public void focus() {
        this.component.requestFocus();
    }
}
