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
            JList arg0, Object value, int arg2, boolean arg3, boolean arg4) {
        if (value != null) {
            value = ((PrintService) value).getName();
        }
        return super.getListCellRendererComponent(arg0, value, arg2, arg3, arg4);
    }
}
