/*
 * Mouse adapter holding the dialog it was built for; overrides no handlers.
 */
package com.cynedor.ui;

import java.awt.event.MouseAdapter;

class DialogMouseListener extends MouseAdapter {

    final BaseDialog dialog;

    DialogMouseListener( BaseDialog dialog )
    { this.dialog = dialog;
    }

} /* end class DialogMouseListener */
