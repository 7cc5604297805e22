/*
 * Renders each table header cell as a centred, bevel-bordered label whose text comes from column
 * names copied out of the table's RowTableModel. The constructor fills that name array once
 * through updateHeaders. Each render maps the view column back to its model index before the
 * lookup, so reordered columns keep their names, and it picks up per-column icons and the table's
 * row font when they are available.
 */
package com.cynedor.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * HeaderRenderer renders table column headers using the model's column names.
 */
class HeaderRenderer extends JLabel implements TableCellRenderer {

    /**
     * Indexed by model column; it must be refilled through updateHeaders when the model's column
     * count or names change, or lookups can run out of range.
     */
    private String[] headers;
    final ReaderTable table;

    public HeaderRenderer(ReaderTable table) {
        super();
        this.table = table;
        configure();
    }

    private void configure() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
        setBorder(BorderFactory.createRaisedBevelBorder());
        updateHeaders(table.self());
    }

    public void updateHeaders(ReaderTable table) {
        RowTableModel model = (RowTableModel) table.getModel();
        int columns = model.getColumnCount();
        String[] startupArgs = BaseFrame.getStartupArgs();
        headers = new String[columns];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = model.getColumnName(i);
            if (startupArgs != null) break;
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // Names are stored by model index, so a column dragged to view position 0 that is model
        // column 2 shows headers[2].
        column = table.convertColumnIndexToModel(column);

        setText(headers[column]);
        if (table instanceof IconHeaderTable) {
            setIcon(((IconHeaderTable) table).getColumnIcon(column));
        }
        // The table passed to the constructor supplies the font, not the table argument of this
        // call.
        if (this.table.rowFont != null) {
            setFont(this.table.rowFont);
        }
        return this;
    }

}
