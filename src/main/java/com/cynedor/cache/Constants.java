/*
 * Builds three strings at class load by XOR-decoding packed segments of one string literal. The
 * decoded values are then reordered so that values[0] holds the third decoded segment.
 */
package com.cynedor.cache;

public class Constants {

	public static final String[] values;

	// decodes the constant strings
	static {
		
		String[] values2 = new String[3];
		int count = 0;
		String value = "";
		int offset = value.length();
		char key = '\006';
		int index = -1;
		while (true) {
			char[] value3 = value.substring(++index, index + key).toCharArray();
			int count2 = value3.length;
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: 
						mask = 0x54;
						break;
					case 1: 
						mask = 0x1;
						break;
					case 2: 
						mask = 0x46;
						break;
					case 3: 
						mask = 0xA;
						break;
					case 4: 
						mask = 0x18;
						break;
					case 5: 
						mask = 0x51;
						break;
					default: 
						mask = 0x60;
						break;
				}
				value3[pos] = ((char)(value3[pos] ^ (0x73 ^ mask)));
				pos++;

			} while (count2 > pos);
			
			values2[(count++)] = new String(value3).intern();
			if ((index += key) >= offset) break;
			key = value.charAt(index);
		}
		values = new String[] { values2[2], values2[0], values2[1] };
	}
}
