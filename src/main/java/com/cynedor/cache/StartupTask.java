/*
 * Runnable that shows an error dialog for a profile's view, built from a task event's message and
 * a settings string looked up by a key decoded once when the class initializes. The constructor
 * only stores the owner and callback, and all the work happens when run is called.
 */
package com.cynedor.cache;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TaskEvent;

class StartupTask implements Runnable {

    private final static String key;

    // Decodes the message key
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 54;
                    break;
            }
            // Each character is XORed with 90 combined with a mask picked by its position modulo
            // 7, so the mask pattern repeats every seven characters.
            chars[index] = (char) (chars[index] ^ (90 ^ mask));
            index++;
        } while (index < chars.length);
        key = new String(chars).intern();
    }

    Object[] args;
    final TaskEvent callback;
    final Profile owner;

    /**
     * Both references are kept as given; args starts with two empty slots.
     */
    StartupTask(Profile owner, TaskEvent callback) {
        this.owner = owner;
        this.callback = callback;
        this.args = new Object[2];
    }

    @Override
    public void run() {
        // The dialog's parent comes from the owner's view through SettingsDialog, and the last
        // argument is whatever the shared settings hold under the decoded key.
        Dialogs.showError(SettingsDialog.dialogOf(owner.view), null, callback.getMessage(),
                SettingsDialog.getSettings().getString(key));
    }
}
