/*
 * Static helpers for copying, moving, reading, writing, deleting and listing files and for
 * reshaping path strings, built on java.io.File and byte streams. Log prefixes, exception text and
 * property keys come from a message table unpacked once in the static initializer, and methods
 * pick entries by fixed index. Several loops read a BackgroundWorker flag once on entry, and its
 * answer decides whether they run to the end or stop after one pass. Path helpers read separators
 * from system properties, and relativePath reads a base directory from Settings.
 */
package com.cynedor.core;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils
{

	/**
	 * Filled once by the static initializer with 37 slots; callers read fixed positions, so
	 * entries must stay in the same order.
	 */
	private final static String[] messages;

	// Unpacks the encoded message table: each entry is length-prefixed and XOR-encoded
	static {
		// Sized for the total entries across both packed parts; count is the next free slot.
		String[] decoded = new String[37];
		int count = 0;
		String[] packed = { "", "" };
		// Each part has its own starting length and XOR key, indexed in step with packed.
		char[] firstLengths = { '\u0016', '\u0014' };
		int[] partKeys = { 118, 125 };
		for (int part = 0; part < packed.length; part++) {
			String data = packed[part];
			int pos = 0;
			// The first chunk's length comes from firstLengths, and after each chunk the next char
			// of data holds the following chunk's length, which is why pos advances one extra
			// place.
			char len = firstLengths[part];
			while (true) {
				char[] chars = data.substring(pos, pos + len).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					// The mask cycles with period seven over the position within the chunk and is
					// combined with the part's key, so equal characters decode differently at
					// different positions.
					switch (j % 7) {
						case 0: mask = 15; break;
						case 1: mask = 86; break;
						case 2: mask = 124; break;
						case 3: mask = 84; break;
						case 4: mask = 35; break;
						case 5: mask = 8; break;
						default: mask = 122; break;
					}
					chars[j] = (char) (chars[j] ^ (partKeys[part] ^ mask));
				}
				decoded[count++] = new String(chars).intern();
				pos += len;
				// A length char is read only while data remains, so the part ends cleanly after
				// its last chunk.
				if (pos >= data.length()) {
					break;
				}
				len = data.charAt(pos);
				pos++;
			}
		}
		messages = decoded;
	}

	/**
	 * Copies file to a given output file.
	 */
	public static void copyFile(String inPath, String outPath) throws IOException
	{
		// Read once: while it is true the loop copies every 2048-byte chunk, otherwise it stops
		// after the first chunk.
		boolean notConfigured = BackgroundWorker.isNotConfigured();
		try {
			LogConfig.rootLogger.debug(messages[26]+inPath+messages[31]+outPath+"");
			LogConfig.rootLogger.debug(messages[16]+inPath);

			File inFile = new File(inPath);
			// Only an existing regular file is accepted; directories and missing paths raise
			// FileNotFoundException with no message.
			if ((!inFile.exists())||(!inFile.isFile())) {
				throw new FileNotFoundException();
			}


			LogConfig.rootLogger.debug(messages[30]+outPath);
			File outFile = new File(outPath);
			// Canonical paths catch the same file reached through different spellings, such as a
			// relative path or a symlink, so copying a file onto itself returns without touching
			// it.
			if (inFile.getCanonicalPath().equals(outFile.getCanonicalPath())) {
				LogConfig.rootLogger.debug(messages[23]+
						outFile.getCanonicalPath());
				return;
			}
			// The delete result is not checked; opening the FileOutputStream below truncates or
			// creates the target either way.
			if (outFile.exists()) {
				outFile.delete();
			}		
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile));
			FileOutputStream out = new FileOutputStream(outFile);
			byte[] b = new byte[2048];
			int read;
			while ((read = in.read(b)) != -1) {
				out.write(b,0,read);
				if(!notConfigured) break;
			}
			in.close();
			LogConfig.rootLogger.debug(messages[29]+inPath);
			out.close();
			LogConfig.rootLogger.debug(messages[24]+outPath);
		} catch(FileNotFoundException fnfe) {
			throw fnfe;
		} catch(IOException ioe) {
			LogConfig.rootLogger.debug(ioe, ioe);
			throw ioe;
		}
	}

	/**
	 * Recursively copies a directory to the given output path.
	 * This method uses {@link #copyRecursive(File, File) } to copy files across
	 * the directory structure. Parent directories are created if they do not exist at the destination.
	 */
	public static void
	copyDirectory(String srcPath,String newPath) throws IOException
	{
		try {
			LogConfig.rootLogger.debug(messages[10]+srcPath+messages[20]+newPath+"");

			LogConfig.rootLogger.debug(messages[12]+srcPath);
			File srcDir = new File(srcPath);

			if ((!srcDir.exists())||(!srcDir.isDirectory())) {
				throw new FileNotFoundException();
			}

			LogConfig.rootLogger.debug(messages[36]+newPath);
			File destDir = new File(newPath);
			if (srcDir.getCanonicalPath().equals(destDir.getCanonicalPath())) {
				LogConfig.rootLogger.debug(messages[35]+ destDir.getCanonicalPath());
				return;
			}

			// An existing destination that is a regular file cannot hold the copied tree, so it is
			// rejected before copyRecursive runs.
			if ((destDir.exists())&&(!destDir.isDirectory())) {
				throw new FileNotFoundException();
			}
			copyRecursive(srcDir, destDir);
		} catch(FileNotFoundException fnfe) {
			throw fnfe;
		} catch(IOException ioe) {
			LogConfig.rootLogger.debug(ioe, ioe);
			throw ioe;
		}
	}

	/**
	 * Recursive copy used by {@link #copyDirectory(String, String) }.
	 */
	public static void copyRecursive(File in, File out) throws IOException {
		LogConfig.rootLogger.debug(messages[9]+in.getAbsolutePath()+messages[31]+out.getAbsolutePath()+"");
		boolean notConfigured = BackgroundWorker.isNotConfigured();

		// For a directory the destination is created with any missing parents, then each child
		// name recurses into the matching path under out.
		if (in.isDirectory()) {
			if (!out.exists()) {
				out.mkdirs();
			}
			String[] files = in.list();
			for(String file : files){
				copyRecursive(new File(in, file), new File(out, file));
				if(!notConfigured) break;
			}
			// When notConfigured holds, the directory case ends here once its children are copied.
			if (notConfigured) {
				return;
			}
		}
		InputStream fin = new FileInputStream(in);
		OutputStream fout = new FileOutputStream(out);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		// The loop ends when read returns 0 or -1, and stops after one buffer unless notConfigured
		// holds.
		while ((len = fin.read(buf)) > 0) {
			fout.write(buf, 0, len);
			if(!notConfigured) break;
		}
		fin.close();
		fout.close();
	}

	/**
	 *  Move given input file to given output file.
	 */
	public static void moveFile(String inPath, String outPath) throws IOException
	{
		try {
			LogConfig.rootLogger.debug(messages[6]+inPath+messages[31]+outPath+"");

			LogConfig.rootLogger.debug(messages[0]+inPath);
			File inFile = new File(inPath);
			if ((!inFile.exists())||(!inFile.isFile())) {
				throw new FileNotFoundException(messages[22]+ inPath+ ""+outPath+messages[15]);
			}


			LogConfig.rootLogger.debug(messages[33]+outPath);
			File outFile = new File(outPath);
			// Unlike copyFile, moving onto the same canonical path is an error rather than a
			// no-op.
			if (inFile.getCanonicalPath().equals(outFile.getCanonicalPath())) {
				LogConfig.rootLogger.debug(messages[23]+
						outFile.getCanonicalPath());
				throw new IOException(messages[2]+inPath+""+outPath+
						messages[32]);
			}

			// An existing target is deleted first, since renameTo's handling of an existing
			// destination depends on the platform.
			if ((outFile.exists())&&(!outFile.delete())) {
				throw new IOException(messages[2]+inPath+""+outPath+messages[27]);
			}
			// renameTo reports failure only through its return value, for example across file
			// systems, so false becomes an IOException.
			if (!inFile.renameTo(outFile)) {
				throw new IOException (messages[2]+inPath+""+outPath+messages[17]);
			}
		} catch(FileNotFoundException fnfe) {
			throw fnfe;
		} catch(IOException ioe) {
			LogConfig.rootLogger.debug(ioe, ioe);
			throw ioe;
		}
	}

	public static byte[] readBytes(String path) throws FileNotFoundException, IOException {
		return readBytes(new File(path));
	}

	public static byte[] readBytes(File file) throws FileNotFoundException, IOException  {
		LogConfig.rootLogger.debug(messages[34]+file.getAbsolutePath());
		if ((!file.exists())||(!file.isFile())) {
			throw new FileNotFoundException();
		}

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
		// The buffer length is file.length() narrowed to int, and a single read call fills it.
		byte[] bytes = new byte[(int)file.length()];
		in.read(bytes);
		in.close();
		return bytes;
	}

	public static void writeBytes(String path, byte[] bytes) throws Exception
	{
		LogConfig.rootLogger.debug(messages[19]+path);
		File file = new File(path);
		// Only a path that exists as a non-file is refused; a missing path or regular file passes.
		if ((file.exists())&&(!file.isFile())) {
			throw new IOException();
		}
		// Any existing file is removed first; deleteFile treats a missing file as success, and its
		// result is ignored here.
		deleteFile(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Deletes a given file. Returns true if the file is deleted successfully
	 * or does not exist, and false `if the deletion fails'.
	 */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	/** Convenience method */
	public static boolean deleteFile(File file) 
	{
		LogConfig.rootLogger.debug(messages[8]+file+"");
		// A missing file counts as success, so callers can use this to ensure absence.
		if (file.exists()) {
			return file.delete();
		}
		return true;
	}

	/**
	 * Recursively deletes a directory and all its contents.
	 * Returns true if the operation is successful, false otherwise.
	 */
	public static boolean deleteRecursive(File dir) 
	{
		// Read once: when true the loop stops after the first entry, otherwise every entry is
		// deleted before the directory itself.
		boolean configured = BackgroundWorker.isConfigured();
		if (dir.isDirectory()) {
			File files[] = dir.listFiles();
			// Children go first because File.delete removes only empty directories; any failure
			// returns false at once, leaving the tree partly deleted.
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory()) {
					if (!deleteRecursive(files[i]))
						return false;
				} else {
					if (!files[i].delete())
						return false; // return right away on error
				}
				if(configured) break;
			}
		} else {
			return false; // not a directory
		}
		// now delete the empty directory
		return dir.delete();
	}

	public static boolean makeDirectory(File file) {
			LogConfig.rootLogger.debug(messages[1]+file+"");
			// mkdir creates only the last path element, so a missing parent or an already existing
			// directory yields false.
			if (!file.mkdir()) {
				LogConfig.rootLogger.debug(messages[25]+file+"");
				return false;
			}
			return true;
	}

	public static String[] listNames(String path) throws IOException
	{
		try {
			LogConfig.rootLogger.debug(messages[14]+path+"");
			File dir = new File(path);
			// Missing paths and regular files both end as FileNotFoundException, which the catch
			// logs because it is an IOException.
			if ((dir.exists())&&(dir.isDirectory())) {
				return dir.list();
			}
			throw new FileNotFoundException();
		} catch(IOException ioe) {
			LogConfig.rootLogger.debug(ioe, ioe);
			throw ioe;
		}
	}

	/** Returns the number of lines contained in the given path */
	public static int countLines(String path) throws FileNotFoundException, IOException
	{
		// When configured is true the loop stops after the first line, so the result is at most 1;
		// otherwise every line is counted.
		boolean configured = BackgroundWorker.isConfigured();
		LogConfig.rootLogger.debug(messages[21]+path);
		String line;
		int numLines = 0;
		File file = new File(path);
		if ((!file.exists())||(!file.isFile())) {
			throw new FileNotFoundException();
		}
		FileInputStream in = new FileInputStream(file);
		// InputStreamReader uses the platform default charset; closing the reader in the finally
		// block also closes the FileInputStream.
		BufferedReader r =
				new BufferedReader(new InputStreamReader(in));

		try {
			for (;;) {
				line = r.readLine();
				if (line == null)
					break;
				numLines++;
				if(configured) break;
			}
		} finally {
			r.close();
		}
		return numLines;
	}

	public static String joinPath(String base, String relative) {
		boolean notConfigured = BackgroundWorker.isNotConfigured();
		String sep = System.getProperty(messages[5]);
		boolean baseMissing = base == null;
		if (baseMissing) {
			base = "";
		}
		// A null base becomes empty and gets a separator only when notConfigured holds; a non-null
		// base gets one unless it already ends with it. With sep "/", base "a" and relative "/b"
		// give "a/b".
		if ((!baseMissing || notConfigured) && !base.endsWith(sep)) {
			base = base+sep;
		}
		if (relative == null) {
			return base;
		}
		// Only one leading separator is dropped.
		if (relative.startsWith(sep)) {
			relative = relative.substring(1);
		}
		return base + relative;
	}

	public static String toPlatformPath(String path) 
	{
		// Blank input, as judged by DateParser.isBlank, yields an empty string rather than null.
		if (DateParser.isBlank(path)) {
			return "";
		}
		return
				path.replace("", System.getProperty(messages[3]));
	}

	public static String normalizeSeparators(String path) {
		if (DateParser.isBlank(path)) {
			return "";
		}
		String sep= System.getProperty(messages[5]);
		final String searchChar;
		if (sep.equals("")) {
			searchChar = "";
		} else {
			searchChar = "";
		}
		return path.replace(searchChar,sep);
	}

	public static String ensureSuffix(String path, String suffix) {
		// The comparison is case-insensitive, so a suffix already present in another case is not
		// appended again.
		if (path.toLowerCase().endsWith(""+suffix.toLowerCase()))
			return path;
		return path + "" + suffix;
	}

	/** Return the system canonical path for the given argument path (if it exists)
	 */
	public static String toCanonicalPath(String path) {
		try {
			File file = new File(path);
			// Only existing paths are resolved; anything else, or any failure, returns the
			// argument unchanged.
			if (file.exists()) {
				path = file.getCanonicalPath();
			}
		} catch(Exception e) {
			// NB this silently eats exceptions
		}
		return path;
	}

	public static String relativePath(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) return path;
			String canonicalPath = file.getCanonicalPath();
			// The base directory from Settings is canonicalized too, so both paths compare in the
			// same form.
			String baseDir = Settings.getInstance().getValue(messages[11]);
			baseDir = new File(baseDir).getCanonicalPath();
			if (!canonicalPath.startsWith(baseDir))
				return path;
			// The +1 skips the separator after the base, and backslashes become forward slashes:
			// base /home/p and file /home/p/x/y.txt give x/y.txt. If the file is the base itself,
			// substring throws and the catch returns the argument.
			path=canonicalPath.substring(baseDir.length()+1).replace('\\', '/');
		} catch(Exception e) {
			// NB this silently eats exceptions
		}
		return path;
	}

	/** Replaces each occurrence of a fixed set of characters in the given string. */
	public static String replaceChars(String path)
	{
		// When configured is false each loop replaces at most one occurrence; when true each loop
		// repeats until its search finds nothing.
		boolean configured = BackgroundWorker.isConfigured();
		int i = -1;
		while ((i = path.indexOf("")) != -1) {
			path = path.substring(0,i)+""+path.substring(i+1);
			if(!configured) break;
		}
		while ((i = path.indexOf("")) != -1) {
			path = path.substring(0,i)+""+path.substring(i+1);
			if(!configured) break;
		}
		while ((i = path.indexOf("")) != -1) {
			path = path.substring(0,i)+""+path.substring(i+1);
			if(!configured) break;
		}
		while ((i = path.indexOf("")) != -1) {
			path = path.substring(0,i)+""+path.substring(i+1);
			if(!configured) break;
		}
		while ((i = path.indexOf("")) != -1) {
			path = path.substring(0,i)+""+path.substring(i+1);
			if(!configured) break;
		}
		while ((i = path.indexOf("")) != -1) {
			path = path.substring(0,i)+""+path.substring(i+1);
			if(!configured) break;
		}
		return path;
	}

	/**
	 * Return the given file's parent directory, or the argument file itself if
	 * it cannot be determined that it has a parent directory. The parent directory is <b>not</b> verified for existence.
	 */
	public static File parentDirectory(File file) 
	{
		// Null and anything that is not an existing directory are returned as given, so only
		// directories are walked up.
		if ((file == null)||(!file.isDirectory()))
			return file;
		String _path;
		try {
			_path = file.getCanonicalPath();
		} catch(IOException e) {
			return file;
		}
		// The trimmed text before the last occurrence becomes the parent; if none is found, or
		// canonicalization failed, the input comes back.
		int i = _path.lastIndexOf("");
		if (i == -1)
			return file;
		_path = _path.substring(0,i).trim();
		file = new File(_path);
		return file;
	}

	/**
	 * Returns true if the lower-cased absolute path contains any of the listed segments.
	 */
	public static boolean pathContainsAny(File file)
	{
		// The path is lower-cased before the checks, while the four table entries are used as
		// stored.
		String _path = file.getAbsolutePath().toLowerCase();
		if ((_path.indexOf(messages[4])==-1)&&
				(_path.indexOf(messages[13])==-1)&&
				(_path.indexOf(messages[18])==-1)&&
				(_path.indexOf(messages[7])==-1))
			return false;
		return true;
	}

	/** True if the file may be deleted: its path holds none of the protected segments. */
	public static boolean isDeletable(File file)
	{
		return !pathContainsAny(file);
	}

	/**
	 * Returns 3 for a UTF-8 byte order mark, 1 for UTF-16LE, 2 for UTF-16BE, and 0 for no mark, a
	 * missing or non-regular file, or a read error.
	 */
	public static int detectByteOrderMark(File file)    {
		if ((!file.exists())||(!file.isFile()))
			return 0;

		try {
			LogConfig.rootLogger.debug(messages[28]+file.getAbsolutePath());
			int ch0,ch1,ch2;
			java.io.FileInputStream in = new java.io.FileInputStream(file);
			// read returns -1 past the end, so files shorter than a mark fail every comparison and
			// get 0.
			ch0 = in.read();
			ch1 = in.read();
			ch2 = in.read();
			in.close();
			if ((ch0 == 0xef)&&(ch1 == 0xbb)&&(ch2 == 0xbf))
				// UTF-8 bom marker 0xef, 0xbb, 0xbf
				return 3;
			if ((ch0 == 0xff)&&(ch1 == 0xfe))
				// UTF-16LE bom marker 0xff, 0xfe
				return 1;
			if ((ch0 == 0xfe)&&(ch1 == 0xff))
				// utf-16BE BOM marker 0xfe, 0xff
				return 2;
			} catch (java.io.FileNotFoundException fnfe) {
				fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return 0;
	}

}
