package com.cynedor.ui2;

/**
 * {@link Runnable} that applies the panel's adjuster to both of its targets.
 */
class ColumnRefreshTask implements Runnable {
    final ColumnPanel owner;

    ColumnRefreshTask(ColumnPanel owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.table.adjuster.adjust(ColumnPanel.getPrimaryTarget(owner));
        owner.table.adjuster.adjust(ColumnPanel.getSecondaryTarget(owner));
    }
}
