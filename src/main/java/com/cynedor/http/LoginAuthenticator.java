package com.cynedor.http;

import com.cynedor.core.LoginDialog;
import com.cynedor.core.Settings;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class LoginAuthenticator extends Authenticator {

    final HTTPConnection connection;

    LoginAuthenticator(HTTPConnection connection) {
        this.connection = connection;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        PasswordAuthentication passwordAuthentication;
        Object[] args = {getRequestingPrompt(), getRequestingSite()};
        Settings[] settingsArray = HTTPConnection.getFallbacks();
        LoginDialog loginDialog =
                new LoginDialog(null,
                        HTTPConnection.settings.formatMessage(messages[0], args));
        loginDialog.setVisible(true);
        if (loginDialog.isConfirmed()) {
            passwordAuthentication =
                    new PasswordAuthentication(loginDialog.getUserName(), loginDialog.getPassword());
        } else {
            throw new RuntimeException(HTTPConnection.settings.formatMessage(messages[1], args));
        }
        if (settingsArray == null) return passwordAuthentication;
        Settings.setFlags(new String[4]);
        return passwordAuthentication;
    }

    private static final String[] messages;

    // Decodes the message strings from the encoded text.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000f';
        int key = 79;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
