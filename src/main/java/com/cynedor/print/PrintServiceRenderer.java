/*
 * Labels PrintService entries in a list by their names, swapping the value before the default
 * renderer draws it; null values pass through.
 */
package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrintServiceRenderer extends DefaultListCellRenderer {
    final PrintDialog owner;

    PrintServiceRenderer(PrintDialog owner_) {
        owner = owner_;
    }

    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != null) {
            // Reassigning the parameter hands the name string, not the service, to the superclass,
            // which displays it as the cell text.
            value = ((PrintService) value).getName();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
