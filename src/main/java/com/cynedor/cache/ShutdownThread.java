/*
 * A thread that stops its owner and then saves AppLauncher.settings, but only when the owner's
 * ready flag is set. It logs a message before and after the stop.
 */
package com.cynedor.cache;

import com.cynedor.core.LogConfig;

class ShutdownThread extends Thread {

	ShutdownThread(AppLauncher owner) {
		this.owner = owner;
	}
	public void run() {
		try {
	
			LogConfig.rootLogger.debug(strings[0]);
			this.owner.stop();
			// Before ready is set, only the stop runs and nothing is saved.
			if (this.owner.ready) {
				AppLauncher.settings.save();
			}
			LogConfig.rootLogger.debug(strings[1]);

		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
	}

	final AppLauncher owner;

    private static final String[] strings;
    // decodes the message strings
    static
    {
        String[] values = new String[2];
        int count = 0;
        String value = "";int offset = value.length();
        char key = '\013';int index = -1;
        while (true)
        {
            // Each segment is XORed with 0x65 combined with a mask repeating every 7 positions;
            // the character after a segment sets the next segment's length.
            char[] value2 = value.substring(++index, index + key).toCharArray();
            int count2 = value2.length;
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                case 0: 
                    mask = 0x54;
                    break;
                case 1: 
                    mask = 0x29;
                    break;
                case 2: 
                    mask = 0x52;
                    break;
                case 3: 
                    mask = 0x4;
                    break;
                case 4: 
                    mask = 0x23;
                    break;
                case 5: 
                    mask = 0x4C;
                    break;
                default: 
                    mask = 0x10;
                    break;
                }
                value2[pos] = ((char)(value2[pos] ^ (0x65 ^ mask)));
                pos++;
            } while (count2 > pos);
            values[(count++)] = new String(value2).intern();
            if ((index += key) >= offset) {
                break;
            }
            key = value.charAt(index);
        }
        strings = values;
    }
}
