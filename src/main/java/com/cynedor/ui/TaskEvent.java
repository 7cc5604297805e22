/*
 * Carries progress details about a task from its source: start and end offsets, an index, a
 * message, an error and a cancelled flag. The constructor takes only the source. Every other value
 * is set through plain setters and starts at the Java default of zero, false or null. toString
 * shows just the two offsets, each after a label decoded when the class loads.
 */
package com.cynedor.ui;

import java.util.EventObject;

/** event for showing task update status
*/
public class TaskEvent extends EventObject {
	private int startOffset;
	private int endOffset;
	private int index;
	/**
	 * Explicitly false, which is the same as the default, so a new event always reads as not
	 * cancelled.
	 */
	private boolean cancelled = false;
	private String message;
	private Exception error;
    private static final String[] strings;

    static {
        // A single decode call fills both label slots used by toString.
        String[] decoded = new String[2];
        decodeStrings("", 4, 117, decoded, 0);
        strings = decoded;
    }

    /** decodes the length-prefixed segments of an encoded string into target, returns the next free index */
    private static int decodeStrings(String encoded, int length, int key, String[] target, int count) {
        int pos = 0;
        while (true) {
            // A segment runs length characters from pos, and the character after it holds the next
            // segment's length.
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                // Each character is XORed with key ^ mask, the mask cycling by position modulo 7,
                // so applying it again gives back the input.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length())
                return count;
            length = encoded.charAt(pos);
            pos++;
        }
    }

    public TaskEvent(Object source) {
		super(source);
	}

	/**
	 * None of the setters validate their input: offsets may be negative or out of order, and a
	 * message or error may be null.
	 */
	public void setCancelled(boolean b) { cancelled = b; }
	public boolean isCancelled() { return cancelled; }
	public void setStartOffset(int offset) { startOffset = offset; }
	public int getStartOffset() { return startOffset; }
	public void setEndOffset(int offset) { endOffset = offset; }
	public int getEndOffset() { return endOffset; }
	public void setIndex(int i) { index = i; }
	public int getIndex() { return index; }
	public void setMessage(String msg) { message = msg; }
	public String getMessage() { return message; }
	public void setError(Exception ex) { error = ex; }
	public Exception getError() { return error; }

	@Override
	public String toString() {
		// Output is label, start, label, end; offsets 3 and 9 give strings[1] + "3" + strings[0] +
		// "9", and the index, message, error and flag are left out.
		StringBuffer sb = new StringBuffer();
        sb.append(strings[1]);
        sb.append(startOffset);
        sb.append(strings[0]);
        sb.append(endOffset);
		return sb.toString();
	}
}
