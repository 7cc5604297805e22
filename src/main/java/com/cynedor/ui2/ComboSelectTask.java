package com.cynedor.ui2;

/**
 * Selects the panel's remembered mode in its combo box.
 */
class ComboSelectTask implements Runnable {

    final PasswordPanel target;

    ComboSelectTask(
        final PasswordPanel instance
    ) {
        this.target = instance;
    }

    @Override
    public void run() {
        target.getModeCombo().setSelectedIndex(target.getLastMode());
    }
}
