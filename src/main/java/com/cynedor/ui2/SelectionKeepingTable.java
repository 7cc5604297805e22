package com.cynedor.ui2;

import com.cynedor.ui.ListTable;
import com.cynedor.ui.SortableTableModel;

/**
 * List table that selects the previously selected item again after a refresh.
 */
class SelectionKeepingTable extends ListTable {
    final Host host;

    public SelectionKeepingTable(Host owner, BookListModel model, SortableTableModel sortable) {
        super(model, sortable);
        host = owner;
    }
    @Override
    public void refresh() {
        long priorId = -1;
        if (getSelectedRow() > 0) priorId = host.getSelectedId();
        super.refresh();
        // select the previously selected item again
        if (priorId != -1) {
            host.selectId(priorId, true);
        }
    }
    public void refreshWithoutSelection() {
        super.refresh();
    }
}
