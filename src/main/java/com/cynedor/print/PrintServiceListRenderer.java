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
    public Component getListCellRendererComponent(final JList arg0, final Object value, final int arg2, final boolean arg3, final boolean arg4) {
        Object nuVal=value;
        if (value != null) {
            nuVal = ((PrintService) value).getName();
        }
        return super.getListCellRendererComponent(arg0, nuVal, arg2, arg3, arg4);
    }
}
