package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.core.LogConfig;

public abstract class EntryListPanel extends com.cynedor.ui.TitledFormPanel {
    protected static Vector entries;
    private static final String[] strings;

    static {
        String[] table = new String[19];
        int count = 0;
        // two packed blocks, each a run of length-prefixed chunks
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 32;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            boolean checkEnd = chars.length > 1;
            while (!checkEnd || index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkEnd = true;
            }
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            pos = -1;
            key = 67;
            secondBlock = true;
        }
        strings = table;
    }

    protected String getField(int index) {
        if (entries == null) return "";
        String entry = (String) entries.elementAt(index);
        int delim = entry.indexOf("");
        if (delim == -1) return "";
        String field = entry.substring(0, delim);
        return field;
    }
    protected int getNumber(int index) {
        if (entries == null) return -1;
        String entry = (String) entries.elementAt(index);
        int delim = entry.indexOf("");
        if (delim == -1) return -1;
        entry = entry.substring(delim + 1);
        delim = entry.indexOf("");
        if (delim == -1) return -1;
        String field = entry.substring(0, delim);
        int number = -1;
        try {
            number = Integer.parseInt(field);
        }
        catch (NumberFormatException e) {
            LogConfig.rootLogger.debug(e, e);
        }
        return number;
    }
    protected void loadEntries() {
        entries = new Vector();
        String[] sessionval = AppContext.lookup();
        String entry;
        String[] fields;
        int x = 0;
        do {
            int type = this.settings.getInt(strings[5] + x + strings[16], -1);
            if (type == -1 && sessionval != null) {
                return;
            }
            entry = this.settings.getString(strings[6] + x, "");
            LogConfig.rootLogger.debug(strings[2] + entry);
            fields = new String[]{
                    entry,
                    String.valueOf(type),
                    this.settings.getString(strings[6] + x + strings[7], ""),
                    this.settings.getString(strings[6] + x + strings[13], ""),
                    this.settings.getString(strings[6] + x + strings[11], ""),
                    this.settings.getString(strings[6] + x + strings[18], ""),
                    this.settings.getString(strings[6] + x + strings[1], ""),
                    this.settings.getString(strings[6] + x + strings[10], ""),
                    this.settings.getString(strings[6] + x + strings[12], "")
            };
            entry = fields[0] + "" + fields[1] + "" + fields[2] + "" +
                    fields[3] + "" + fields[4] + "" + fields[5] + "" +
                    fields[6] + "" + fields[7] + "" + fields[8];
            entries.addElement(entry);
            x++;
        } while (sessionval != null);
    }
    public EntryListPanel(String name, String title) {
        super(name, title);
    }
    @Override
    public boolean isComplete() {
        int type;
        String[] sessionval = AppContext.lookup();
        int x = 0;
        do {
            type = this.settings.getInt(strings[6] + x + strings[15], -1);
            if (type == -1) {
                break;
            }
            this.settings.remove(strings[6] + x);
            this.settings.remove(strings[6] + x + strings[15]);
            this.settings.remove(strings[6] + x + strings[9]);
            this.settings.remove(strings[6] + x + strings[14]);
            this.settings.remove(strings[6] + x + strings[8]);
            this.settings.remove(strings[6] + x + strings[0]);
            this.settings.remove(strings[6] + x + strings[4]);
            this.settings.remove(strings[6] + x + strings[3]);
            this.settings.remove(strings[6] + x + strings[17]);
            x++;
        } while (sessionval != null);
        int count = 0;
        if (entries != null) count = entries.size();
        int index = 0;
        while (index < count) {
            String entry = (String) entries.elementAt(index);
            int delim = entry.indexOf("");
            String field;
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index, field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[15], field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[9], field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[14], field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[8], field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[0], field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[4], field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry = entry.substring(delim + 1);
                delim = entry.indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[3], field);
            }
            if (delim != -1) {
                field = entry.substring(0, delim);
                entry.substring(delim + 1).indexOf("");
                if (!field.equals("")) this.settings.setString(strings[6] + index + strings[17], field);
            }
            index++;
            if (sessionval == null) break;
        }
        return true;
    }
}
