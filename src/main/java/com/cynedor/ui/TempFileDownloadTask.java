package com.cynedor.ui;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.http.HTTPConnection;

import java.io.File;
import java.net.URL;

class TempFileDownloadTask extends ControlledWorker {

	final ImagePasteLabel owner;

	TempFileDownloadTask(ImagePasteLabel owner) {
		this.owner = owner;
	}

	/**
	 * <p>
	 * Downloads the URL given as tag into a temporary file.
	 * </p>
	 * 
	 * @return the path of the downloaded file, or null when nothing was
	 *         downloaded
	 */
	@Override
	public Object compute() {
		String fn = null;
		File tmpfile = null;
		try {
			tmpfile = File.createTempFile(strings[1], strings[2]);
			tmpfile.deleteOnExit();
			HTTPConnection hc = new HTTPConnection();
			hc.setKeepBase(true);
			hc.resetReferer();
			URL u = new URL(((String) getTag()));
			hc.download(u, tmpfile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		boolean downloaded = tmpfile != null && tmpfile.exists()
				&& tmpfile.length() != 0;
		if (downloaded)
			fn = tmpfile.getPath();
		return fn;
	}

	/**
	 * <p>
	 * Loads the downloaded image into the owner, or shows an error when the
	 * download failed.
	 * </p>
	 */
	@Override
	public void focus() {

		String fn = (String) getResult();
		String[] os = BaseFrame.getStartupArgs();
		if (DateParser.isNullOrEmpty(fn)) {
			Object[] params = { getTag() };
			Dialogs.showError(null, null, ImagePasteLabel
					.getSettings().format(strings[3],
							params), ImagePasteLabel
					.getSettings().getString(strings[0]));
			if (os == null)
				return;
		}
		owner.loadImage(fn);
	}

	private static final String[] strings;

	// decodes the packed string table: length-prefixed segments of two
	// strings, each xor-ed with its own key
	static {
		String[] s = new String[4];
		int i = 0;
		String str = "";
		int l = str.length();
		char c = '\u0011';
		int sh = -1;
		int m = 19;
		boolean last = false;
		while (true) {
			sh++;
			String segment = str.substring(sh, sh + c);
			char[] array = segment.toCharArray();
			int y = 0;
			do {
				int k;
				switch (y % 7) {
				case 0:
					k = 16;
					break;
				case 1:
					k = 14;
					break;
				case 2:
					k = 32;
					break;
				case 3:
					k = 47;
					break;
				case 4:
					k = 4;
					break;
				case 5:
					k = 25;
					break;
				default:
					k = 13;
					break;
				}
				array[y] ^= m ^ k;
				y++;
			} while (y < array.length);
			String asset = new String(array).intern();
			s[i++] = asset;
			if ((sh += c) < l) {
				c = str.charAt(sh);
				continue;
			}
			if (last)
				break;
			str = "";
			l = str.length();
			c = 3;
			sh = -1;
			m = 36;
			last = true;
		}
		strings = s;
	}

}
