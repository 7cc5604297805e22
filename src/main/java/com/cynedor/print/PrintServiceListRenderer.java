/*
 * Shows each PrintService entry in a Swing list by its service name, then lets the default
 * renderer apply selection and focus styling; a null value is passed through unchanged.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrintServiceListRenderer extends DefaultListCellRenderer {
    final PrintDialog owner;

    PrintServiceListRenderer(final PrintDialog owner_) {
        this.owner = owner_;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        Object shownValue=value;
        if (value != null) {
            // Every non-null entry must be a PrintService, or this cast throws ClassCastException.
            shownValue = ((PrintService) value).getName();
        }
        return super.getListCellRendererComponent(list, shownValue, index, isSelected, cellHasFocus);
    }
}
