/*
 * Routes the macOS application menu's About, Preferences and Quit events to the owner's
 * controller.
 */
package com.cynedor.ui2;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

class MacAppHandler extends ApplicationAdapter {

    final MacAppSupport owner;

    MacAppHandler(MacAppSupport owner) {
        this.owner = owner;
    }

    public void handleAbout(ApplicationEvent event) {
        // About and Preferences are marked handled only when the controller is an AppContext.
        // Otherwise the event stays unhandled, and quit is forwarded without setting the flag.
        if (owner.controller instanceof AppContext) {
            ((AppContext) owner.controller).showAbout();
            event.setHandled(true);
        }
    }

    public void handlePreferences(ApplicationEvent event) {
        if (owner.controller instanceof AppContext) {
            ((AppContext) owner.controller).showOptions(0);
            event.setHandled(true);
        }
    }

    public void handleQuit(ApplicationEvent event) {
        owner.controller.quit();
    }
}
