package com.cynedor.ui2;

/**
 * {@link Runnable} that asks the session's worker to refresh.
 */
class RefreshTask implements Runnable {
    final AppContext owner;

    RefreshTask(AppContext owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.refresh();
    }
}
