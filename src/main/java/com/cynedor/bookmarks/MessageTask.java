package com.cynedor.bookmarks;

import com.cynedor.ui.Dialogs;

/**
 * <code>Runnable</code> that shows an error message on behalf of a
 * {@link DatabaseManager}.
 */
class MessageTask implements Runnable {
	
	/** The outer object. */
   final DatabaseManager           owner;
   
   /** Message arguments. */
   final Object                 [] arguments;

	private static final String STRINGS [];

	static {
		final String[] decoded = new String[2];
		int count = 0;
		final String packed = "";
		final int packedLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 111;
						break;
					case 1:
						key = 66;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 91;
						break;
					case 4:
						key = 13;
						break;
					case 5:
						key = 15;
						break;
					default:
						key = 105;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (15 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}
   	
	/**
	 * Constructs a MessageTask.
	 * 
	 * @param owner The outer object.
	 * @param arguments Message arguments.
	 */
   MessageTask(DatabaseManager owner, Object [] arguments){
		super();
		this.owner = owner;
		this.arguments = arguments;
	}

   /**
    * Shows an error message built from the {@link #arguments}.
    */
	@Override
   public void run(){
		Dialogs.showError(null, null, 
		   DatabaseManager.settings.format(STRINGS[0], this.arguments), 
		   DatabaseManager.settings.getString(STRINGS[1]));
	}
}
