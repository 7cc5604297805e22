/*
 * Runnable that, when run, stores the project's next selection in its owning UpdateTask's invokeOk
 * field.
 */
package com.cynedor.ui2;

// helper class
class DeferredLoader implements Runnable {
    DeferredLoader(UpdateTask owner) {
        parent = owner;
    }

    public void run() {
        parent.invokeOk = parent.project.nextSelection();
    }

    final com.cynedor.ui2.UpdateTask parent;
}
