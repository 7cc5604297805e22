/*
 * Parses a cookie header string into name, value, domain, path, expiry and secure fields, checking
 * the domain against the host of the request URL. The constructor splits off the name/value part
 * and passes it to parseNameValue. It then searches the upper-cased attribute text for keywords
 * held in messages, cuts each value at the separator and passes it to the matching setter. A
 * failed domain check throws out of the constructor. The keyword, label and error strings in
 * messages are decoded once in the static initializer.
 */
package com.cynedor.http;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.io.Serializable;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Cookie implements Serializable {

    public String name;
    public String value;
    public String domain;
    public String path;
    public Date expires;
    public String expiresText;
    public boolean secure;

    /**
     * When the separator is not found, only name and value are set, and no domain check runs.
     */
    public Cookie(URL url, String s) throws Exception {
        Settings[] settingsArray = HTTPConnection.getFallbacks();
        int equalsIndex = s.indexOf("");
        if (equalsIndex == -1) {
            parseNameValue(s);
            return;
        }
        parseNameValue(s.substring(0, equalsIndex));
        String attributes = s.substring(equalsIndex + 1);
        int i = attributes.toUpperCase().indexOf(messages[14]);
        if (i != -1) {
            // The fixed offset 7 skips past the keyword matched at i. The offsets 5 and 8 below do
            // the same for the path and expiry keywords.
            String domainText = attributes.substring(i + 7);
            equalsIndex = domainText.indexOf("");
            if (equalsIndex == -1) {
                checkDomain(url, domainText);
            } else {
                checkDomain(url, domainText.substring(0, equalsIndex));
            }
        } else
            checkDomain(url, url.getHost());
        i = attributes.toUpperCase().indexOf(messages[2]);
        if (i != -1) {
            String pathText = attributes.substring(i + 5);
            equalsIndex = pathText.indexOf("");
            if (equalsIndex == -1) {
                setPath(pathText);
            } else {
                setPath(pathText.substring(0, equalsIndex));
            }
        }
        i = attributes.toUpperCase().indexOf(messages[9]);
        if (i != -1) {
            String expiresValue = attributes.substring(i + 8);
            equalsIndex = expiresValue.indexOf("");
            if (equalsIndex == -1) {
                setExpires(expiresValue);
            } else {
                setExpires(expiresValue.substring(0, equalsIndex));
            }
        }
        // The secure flag is set only when its keyword appears. The whole attribute text, not the
        // text after the keyword, goes to setSecure.
        if (attributes.toUpperCase().indexOf(messages[1]) == -1) {
            return;
        }
        String secureText = attributes;
        equalsIndex = secureText.indexOf("");
        if (equalsIndex == -1) {
            setSecure(secureText);
        } else {
            setSecure(secureText.substring(0, equalsIndex));
        }
    }

    private void parseNameValue(String nv) {
        Settings[] settingsArray = HTTPConnection.getFallbacks();
        int equalsIndex = nv.indexOf("");
        if (equalsIndex == -1) {
            name = nv;
        } else {
            name = nv.substring(0, equalsIndex);
            value = nv.substring(equalsIndex + 1);
        }
    }

    private void checkDomain(URL url, String d) throws Exception {
        String host = url.getHost();
        Settings[] settingsArray = HTTPConnection.getFallbacks();
        if (d.startsWith(".")) d = d.substring(1);
        if (host.equals(d) || d.indexOf('.') > 0 && host.endsWith("." + d)) {
            domain = d;
        } else {
            // The message is logged before the throw, which aborts construction of the cookie.
            Exception ex = new Exception(messages[5] + d + messages[0] + host);
            LogConfig.rootLogger.debug(ex.getMessage());
            throw ex;
        }
    }

    private void setPath(String p) {
        path = p;
    }

    private void setExpires(String exp) {
        expiresText = exp;
        SimpleDateFormat format = new SimpleDateFormat(messages[3]);
        // The ParsePosition form of parse returns null instead of throwing when the text does not
        // match, so expires can be null while expiresText keeps the raw value.
        expires = format.parse(exp, new ParsePosition(0));
    }

    private void setSecure(String secureText) {
        Settings[] settingsArray = HTTPConnection.getFallbacks();
        // The flag is true only when the upper-cased text equals this one entry exactly.
        if (secureText.toUpperCase().equals(messages[6]))
            secure = true;
        else
            secure = false;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is domain, path and name; value, expiry and secure are ignored.
        Cookie cookieToTest = (Cookie) obj;
        if (domain.equals(cookieToTest.domain) &&
                path.equals(cookieToTest.path) &&
                name.equals(cookieToTest.name)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        Settings[] settingsArray = HTTPConnection.getFallbacks();
        String s =
                messages[4] + name +
                        messages[8] + value + messages[7] + domain +
                        messages[11] + path + messages[13] + expires +
                        messages[10] + expiresText + messages[12] + secure;
        // This call also has a side effect: when Settings has no flags, it replaces the fallback
        // settings with a one-element array.
        if (Settings.getFlags() == null) {
            HTTPConnection.setFallbacks(new Settings[1]);
        }
        return s;
    }

    private static final String[] messages;

    // Decodes the message strings, first from one encoded text, then from a second one.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\n';
        int key = 44;
        boolean secondPart = false;
        int pos = -1;
        // Each chunk's characters are XORed with key ^ mask, where mask cycles through seven
        // values by position. The decoded chunk becomes the next entry in decoded.
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character just after the current chunk gives the length of the next chunk. Once
            // the first text is used up, the second text is read with a new key and starting
            // length.
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            partLength = '\r';
            pos = -1;
            key = 41;
        }
        messages = decoded;
    }

}
