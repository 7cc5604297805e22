package com.cynedor.ui2;

import com.cynedor.ui.ListTable;

/**
 * List table that selects the previously selected item again after a refresh.
 */
class SelectionKeepingSortTable extends ListTable {
    final ResultListPanel panel;

    public SelectionKeepingSortTable(ResultListPanel owner, CellValues superOwner, MediaTableModel model) {
        super(superOwner, model);
        panel = owner;
    }

    @Override
    public void refresh() {
        long priorId = -1;
        if (getSelectedRow() > 0) priorId = panel.getSelectedId();
        super.refresh();
        // select the previously selected item again
        if (priorId != -1) {
            panel.selectId(priorId, true);
        }
    }
    public void refreshWithoutSelection() {
        super.refresh();
    }
}
