package com.cynedor.ui2;

/**
 * The state of the lending client's open document: its status (0 open, 1 read only, 2 locked),
 * kept by the frame, and the password that unlocks it, as the password page stores it.
 */
public class SessionState {
    private final AppContext frame;

    SessionState(AppContext frame) {
        this.frame = frame;
    }

    public int getStatus() {
        // The status is kept by the frame. This class only passes it through.
        return frame.getStatus();
    }

    public void setStatus(int status) {
        frame.setStatus(status);
    }

    /** The stored password, encoded; "" if none is stored. */
    public String getPassword() {
        // Read from the settings on every call, so a password just stored by the password page is
        // seen at once.
        return PasswordPanel.getPassword(AppContext.getSettings());
    }
}
