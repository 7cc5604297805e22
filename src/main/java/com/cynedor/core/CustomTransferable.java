package com.cynedor.core;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

class CustomTransferable implements Transferable {
	private DataFlavor flavor;
	private String customData;
	private String textData;
	private final static String[] messages;
	static {
		// two packed strings, each segment decoded by XOR with its own seed
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0012';
		int offset = -1;
		int seed = 4;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 17;
					break;
				case 4:
					key = 86;
					break;
				case 5:
					key = 110;
					break;
				default:
					key = 68;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0015';
			offset = -1;
			seed = 25;
			secondPart = true;
		}
		messages = decoded;
	}

	public CustomTransferable(String customData, String litTitle) {
		this.customData = customData;
		this.textData = litTitle;
		try {
			flavor = new DataFlavor(messages[3]);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Returns an array of DataFlavor objects indicating the flavors the data
	// can be provided in. The array should be ordered according to preference
	// for providing the data (from most richly descriptive to least
	// descriptive).
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[] { flavor,
				DataFlavor.stringFlavor };
		return flavors;
	}

	// Returns whether or not the specified data flavor is supported for
	// this object.
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(this.flavor)) {
			return true;
		}
		if (flavor.equals(DataFlavor.stringFlavor)) {
			return true;
		}

		return false;
	}

	// Returns an object which represents the data to be transferred.
	// The class of the object returned is defined by the representation
	// class of the flavor.
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {

		if (flavor.equals(this.flavor)) {
			LogConfig.rootLogger.debug(messages[1]);
			return customData;
		}

		if (flavor.equals(DataFlavor.stringFlavor)) {
			LogConfig.rootLogger.debug(messages[2]);
			return textData;
		}

		LogConfig.rootLogger.debug(messages[0]);
		throw new UnsupportedFlavorException(flavor);
	}

}
