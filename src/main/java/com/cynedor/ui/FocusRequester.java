package com.cynedor.ui;

/**
 * This class requests focus on the drop down's list and turns on its focus armed flag.
 */
class FocusRequester implements Runnable {

    final DropDownBox owner;

    FocusRequester(DropDownBox owner) {
        this.owner = owner;
    }     //constructor

    @Override
    public void run() {
        DropDownBox.getList(owner).requestFocus();
        DropDownBox.setFocusArmed(owner, true);
    }
}
