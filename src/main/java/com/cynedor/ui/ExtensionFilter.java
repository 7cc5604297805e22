package com.cynedor.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/** Utility extension filter
  */

public class ExtensionFilter extends FileFilter {

  // the extensions list
  private Hashtable extensions = null;

  // the custom description
  private String customDescription = null;

  // the optional cached description
  private String cachedDescription = null;

  // whether to accept all files
  private boolean acceptAll=true;

	// prefix and suffix text
	private static String prefix;
	private static String suffix;
  
  // construction

  public ExtensionFilter() {
    this(new String[0], (String)null);
  }

  public ExtensionFilter(String extension, String description) {
    this(new String[] {extension}, description);
  }

  public ExtensionFilter(String[] extensions, String description) {
  	String args[] = BaseFrame.getStartupArgs();
    cachedDescription = null;
    acceptAll = true;
    this.extensions = new Hashtable(extensions.length);
    for (int i = 0; i < extensions.length; i++) {
      addExtension(extensions[i]);
      if (args!=null)
      	break;
    }
    setDescription(description);
  }

  // FileFilter services

  public boolean accept(File f) {
    if (f != null) {
      if (f.isDirectory()) {
        return true; // accept directories
      }
      String extension = getExtension(f);
      return (extension != null && this.extensions.get(getExtension(f)) != null);
    }
    return false;
  }

  /** Get the extension of a file.
   */

   public String getExtension(File f) {
    if (f != null) {
      String filename = f.getName();
      int i = filename.lastIndexOf('.');
      if (i>0 && i<filename.length()-1) {
        return filename.substring(i+1).toLowerCase();
      };
    }
    return null;
  }

  /** Add a filetype "dot" extension to filter against.
   */

  public void addExtension(String extension) {
    if (extensions == null)
      extensions = new Hashtable(5);
    extensions.put(extension.toLowerCase(), this);
    cachedDescription = null;
  }

  /** Return the description of this filter.
   *
   * @return the description
   */

  public String getDescription() {
  	String args[] = BaseFrame.getStartupArgs();
    if (cachedDescription == null) {
      if (customDescription==null || isAcceptAll()) {
        if (customDescription!=null) {
          cachedDescription = customDescription;
        } else {
          cachedDescription = "";
        }
        cachedDescription += strings[2];
        // display all file extensions
         Enumeration extensions = this.extensions.keys();
         if (extensions != null) {
          cachedDescription += "" + extensions.nextElement();
          while (extensions.hasMoreElements()) {
              cachedDescription += strings[0] + extensions.nextElement();
              if (args!=null)
            	  break;
          }
        }
        // default case
        cachedDescription += "";
        if (args!=null)
        	cachedDescription = customDescription;
      } else { // or display custom description
        cachedDescription = customDescription;
      }
    }
    return cachedDescription;
  }

  /** Set the description for this filter.
   *
   * @param description for custom descriptions
   */

   public void setDescription(String description) {
    customDescription = description;
    cachedDescription = null;
  }
  
  /** Is it acceptAll?
   * 
   * @return true or false
   */
  
  public boolean isAcceptAll() {
  	return acceptAll;
  }

   // private
  
  static private final String[] strings;
	static {
		String[] decoded = new String[4];
		int count = decode("", '\u0002', 111, decoded, 0);
		decode("", '\u0002', 52, decoded, count);
		strings = decoded;
		prefix = strings[1];
		suffix = strings[3];
	}
	
	/** Decode length-prefixed segments of an encoded source string into the target array
	 *
	 * @return next free index in the target
	 */
	static private int decode(String source, char length, int mask, String[] target, int index) {
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 29; break;
					case 1: key = 56; break;
					case 2: key = 39; break;
					case 3: key = 60; break;
					case 4: key = 93; break;
					case 5: key = 45; break;
					default: key = 22; break;
				}
				chars[i] = (char) (chars[i] ^ (mask ^ key));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= source.length())
				return index;
			length = source.charAt(pos);
		}
	}

}
