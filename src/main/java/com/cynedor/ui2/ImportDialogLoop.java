package com.cynedor.ui2;

import com.cynedor.bookmarks.ChoiceDialog;
import com.cynedor.core.DateParser;
import com.cynedor.event.Result;
import com.cynedor.event.ResultListener;

/**
 * Looping import wrapper that lets the user pick one of several import choices.
 */
class ImportDialogLoop implements ResultListener {

    final AppContext session;

    /**
     * Starts the dialog loop immediately.
     */
    public ImportDialogLoop(AppContext session) {
        this.session = session;
        runDialogLoop();
    }

    /**
     * Shows the choice dialog repeatedly until a choice starts an import or the stop flag is set.
     */
    public void runDialogLoop() {

        final String[] sentinel = AppContext.getSentinel();
        while (!AppContext.stopFlag.isSet()) {

            // start the choice dialog and block until the user makes a menu choice
            ChoiceDialog response = new ChoiceDialog(session.getOwnerWindow());
            response.setVisible(true);

            // on cancel, reset and show the dialog again
            if (response.isCancelled()) {
                session.resetSession();
                if(null != sentinel)
                continue;
            }

            int choice = response.getChoice();
            if (choice == 0) {
                String preferred = session.getFirstValue();
                if (DateParser.isBlank(preferred)) {
                    if(null != sentinel)
                    continue;
                }

                session.importFirstValue(preferred, false, this);
                if(null != sentinel)
                return;
            }

            if (choice == 1) {
                String preferred = session.getSecondValue();
                if (DateParser.isBlank(preferred)) {
                    if(null != sentinel)
                    continue;
                }

                session.importFirstValue(preferred, false, this);
                if(null != sentinel)
                return;
            }

            if (choice == 2) {
                if (!session.hasOptionA()) {
                    if(null != sentinel)
                    continue;
                }

                session.importOptionA(false, this);
                if(null != sentinel)
                return;
            }
            if (choice == 3) {
                if (!session.hasOptionB()) {
                    if(null != sentinel)
                    continue;
                }
                session.importOptionB(false, this);
                if(null != sentinel)
                return;
            }
            if (choice == 4) {
                session.importOptionC(this);
                if(null != sentinel)
                return;
            }
        if(sentinel == null)
        break;
        }
    }

    @Override
    public void onResult(Result result) {
        // a negative result code reruns the loop
        if (result.getCode() < 0) {
            runDialogLoop();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRestart() {
        runDialogLoop();
    }
}
