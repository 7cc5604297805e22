/*
 * Wraps the Swing file chooser so a caller can pick a file and then read back a full path built
 * from the chosen directory and name. setDialogType sets the Swing mode and approve-button text,
 * and setFilterType installs one or more extension filters. approveSelection joins parent and
 * name, appends the filter's extension when the name lacks one, runs existence checks for the
 * dialog type, and stores the result in savePath. The dialog stays open whenever a check returns
 * early. Call the constructor first, since it sets the shared resources, then configure and call
 * showChooser, and read getSavePath afterwards.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

/**
 * File chooser that builds a save path from the selection and checks it before approving.
 */
public class ReaderFileChooser extends JFileChooser {
	/**
	 * Static and shared by every instance: each constructor reassigns it. Static code such as
	 * getFilterLabel depends on it having been set by at least one constructor.
	 */
	protected static Settings resources;
	
	private Window owner;
	
	/**
	 * Filled once by the static initializer, and used only through fixed indexes into the 89
	 * slots.
	 */
	private static final String[] STRINGS;
	
	static {
		String[] strings = new String[89];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\b';
		// position starts one before the first char, because each pass increments it before
		// reading a segment.
		int position = -1;
		int mask = 95;
		boolean secondBlock = false;
		
		while (true) {
			position++;
			// A segment is segmentLength chars long, and the char right after it holds the length
			// of the next segment.
			String segment = packed.substring(position, position + segmentLength);
			strings[count++] = decode(segment, mask);
			
			// Moves position onto that length char; the position++ at the top of the next pass
			// then steps past it.
			position += segmentLength;
			
			// While the current block still has chars, read the next length and keep going. When
			// the block runs out, switch to the second block, or stop if that was the second.
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			
			if (secondBlock)
				break;
			
			// the remaining strings come from a second packed block with another mask
			secondBlock = true;
			packed = "";
			packedLength = packed.length();
			// The second block gets its own starting segment length and mask. Its strings continue
			// in the array after the first block's, because count is not reset.
			segmentLength = '\u0016';
			position = -1;
			mask = 89;
		}
		
		STRINGS = strings;
	}
	
	/**
	 * XORs each char with mask ^ key, where key cycles through seven constants by index mod 7. For
	 * example, index 8 gives 8 % 7 = 1 and key 67, and with mask 95 the char is XORed with 95 ^ 67
	 * = 28. The do-while touches chars[0] before it tests the length, so a segment must hold at
	 * least one char.
	 */
	private static String decode(String segment, int mask) {
		char[] chars = segment.toCharArray();
		int index = 0;
		
		do {
			int key;
			
			switch (index % 7) {
				case 0 :
					key = 27;
					break;
				case 1 :
					key = 67;
					break;
				case 2 :
					key = 78;
					break;
				case 3 :
					key = 69;
					break;
				case 4 :
					key = 21;
					break;
				case 5 :
					key = 45;
					break;
				default :
					key = 96;
					break;
			}
			
			chars[index] = (char) (chars[index] ^ (mask ^ key));
			index++;
		} while (index < chars.length);
		
		// Interned, so equal strings share one instance.
		return new String(chars).intern();
	}
	
	public ReaderFileChooser(Window owner, String dialogTitle, String directory) {
		this.owner = owner;
		
		// Must come before setDialogType, which reads button text from resources.
		resources = Settings.getInstance();
		
		// Type 1 sets up the open mode; callers switch to save mode by calling setDialogType
		// again.
		setDialogType(1);
		setDialogTitle(dialogTitle);
		resetChoosableFileFilters();
		
		if (directory != null) {
			setDirectory(directory);
		}
		
		// Checks in approveSelection run by default until setConfirmOverwrite(false).
		confirmOverwrite = true;
	}
	
	public void setDirectory(String directory) {
		setCurrentDirectory(new File(directory));
	}
	
	private int dialogType;
	
	// 1 opens, 2 and 3 use the save dialog with different approve button texts
	@Override
	public void setDialogType(int dialogType) {
		// Stored even for values outside 1 to 3. Such values leave the Swing mode and button text
		// unchanged, and approveSelection then sets no savePath.
		this.dialogType = dialogType;
		
		switch (dialogType) {
			case 1 :
				super.setDialogType(JFileChooser.OPEN_DIALOG);
				setApproveButtonText(resources.getString(STRINGS[21]));
				break;
			case 2 :
				super.setDialogType(JFileChooser.SAVE_DIALOG);
				setApproveButtonText(resources.getString(STRINGS[61]));
				break;
			case 3 :
				super.setDialogType(JFileChooser.SAVE_DIALOG);
				setApproveButtonText(resources.getString(STRINGS[19]));
				break;
			default :
				break;
		}
	}
	
	private int filterType;
	
	/**
	 * Filters are added without clearing earlier ones, so repeated calls pile them up. Types 1, 20
	 * and 23 add three filters and select the first. Type 15 adds two and selects the second.
	 * Types 9 and unknown values add nothing. Type 5 adds a filter only when the platform code is
	 * 1.
	 */
	public void setFilterType(int filterType) {
		this.filterType = filterType;
		
		FileFilter fileFilter = null;
		
		switch (filterType) {
			case 1 :
				ExtensionFileFilter firstFilter = new ExtensionFileFilter(STRINGS[75], STRINGS[78]);
				addChoosableFileFilter(firstFilter);
				addChoosableFileFilter(new ExtensionFileFilter(STRINGS[23], STRINGS[32]));
				addChoosableFileFilter(new ExtensionFileFilter(STRINGS[22], STRINGS[27]));
				setFileFilter(firstFilter);
				break;
			case 2 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[29]);
				break;
			case 3 :
				fileFilter = new ExtensionFilter(getFilterLabel(filterType), STRINGS[46]);
				break;
			case 4 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[55]);
				break;
			case 5 :
				if (resources.getPlatformCode() == 1)
					fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[64]);
				break;
			case 6 :
				String[] extensions = {STRINGS[83], STRINGS[86]};
				fileFilter = new ExtensionFilter(extensions, STRINGS[13]);
				break;
			case 7 :
				String[] allExtensions = {STRINGS[44], STRINGS[31], STRINGS[10], STRINGS[71]};
				fileFilter = new ExtensionFilter(allExtensions, STRINGS[58]);
				break;
			case 8 :
				String[] pairExtensions = {STRINGS[31], STRINGS[10]};
				fileFilter = new ExtensionFilter(pairExtensions, STRINGS[53]);
				break;
			case 10 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[18]);
				break;
			case 11 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[74]);
				break;
			case 12 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[80]);
				break;
			case 13 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[6]);
				break;
			case 14 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[30]);
				break;
			case 15 :
				addChoosableFileFilter(new ExtensionFileFilter(STRINGS[70], STRINGS[51]));
				fileFilter = new ExtensionFileFilter(STRINGS[76], STRINGS[49]);
				break;
			case 16 :
				fileFilter = new ExtensionFileFilter(STRINGS[23], STRINGS[82]);
				break;
			case 17 :
				fileFilter = new ExtensionFileFilter(STRINGS[75], STRINGS[2]);
				break;
			case 18 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[3]);
				break;
			case 19 :
				fileFilter = new ExtensionFileFilter(getFilterLabel(filterType), STRINGS[28]);
				break;
			case 20 :
				ExtensionFileFilter databaseFilter = new ExtensionFileFilter(STRINGS[48], STRINGS[36]);
				addChoosableFileFilter(databaseFilter);
				addChoosableFileFilter(new ExtensionFileFilter(STRINGS[72], STRINGS[66]));
				addChoosableFileFilter(new ExtensionFileFilter(STRINGS[88], STRINGS[65]));
				setFileFilter(databaseFilter);
				break;
			case 21 :
				fileFilter = new ExtensionFileFilter(STRINGS[72], STRINGS[12]);
				break;
			case 22 :
				fileFilter = new ExtensionFileFilter(STRINGS[48], STRINGS[73]);
				break;
			case 23 :
				ExtensionFileFilter libraryFilter = new ExtensionFileFilter(STRINGS[0], STRINGS[38]);
				addChoosableFileFilter(libraryFilter);
				addChoosableFileFilter(new ExtensionFileFilter(STRINGS[62], STRINGS[24]));
				addChoosableFileFilter(new ExtensionFileFilter(STRINGS[37], STRINGS[16]));
				setFileFilter(libraryFilter);
				break;
			case 24 :
				fileFilter = new ExtensionFileFilter(STRINGS[62], STRINGS[11]);
				break;
			case 25 :
				fileFilter = new ExtensionFileFilter(STRINGS[0], STRINGS[14]);
				break;
			case 26 :
				fileFilter = new ExtensionFileFilter(STRINGS[79], STRINGS[5]);
				break;
			default :
				break;
		}
		
		// Covers the single-filter cases: the filter is both added to the list and made current.
		if (fileFilter != null) {
			addChoosableFileFilter(fileFilter);
			setFileFilter(fileFilter);
		}
	}
	
	/**
	 * When false, the existence checks in approveSelection are skipped and the path is accepted
	 * directly.
	 */
	protected boolean confirmOverwrite;
	
	public void setConfirmOverwrite(boolean value) {
		confirmOverwrite = value;
	}
	
	/**
	 * Returns null for types without a label (7, 15 and unknown values), and for type 5 off
	 * platform 1. A null here leads getFilterExtension, and so approveSelection, to append no
	 * extension.
	 */
	public static String getFilterLabel(int filterType) {
		String filterLabel = null;
		
		switch (filterType) {
			case 1 :
				filterLabel = STRINGS[34];
				break;
			case 2 :
				filterLabel = STRINGS[85];
				break;
			case 3 :
				filterLabel = STRINGS[67];
				break;
			case 4 :
				filterLabel = STRINGS[40];
				break;
			case 5 :
				if (resources.getPlatformCode() == 1)
					filterLabel = STRINGS[63];
				break;
			case 6 :
				filterLabel = STRINGS[54];
				break;
			case 8 :
				filterLabel = STRINGS[47];
				break;
			case 9 :
				filterLabel = STRINGS[69];
				break;
			case 10 :
				filterLabel = STRINGS[43];
				break;
			case 11 :
				filterLabel = STRINGS[1];
				break;
			case 12 :
				filterLabel = STRINGS[52];
				break;
			case 13 :
				filterLabel = STRINGS[41];
				break;
			case 14 :
				filterLabel = STRINGS[60];
				break;
			case 16 :
				filterLabel = STRINGS[56];
				break;
			case 17 :
				filterLabel = STRINGS[75];
				break;
			case 18 :
				filterLabel = STRINGS[68];
				break;
			case 19 :
				filterLabel = STRINGS[4];
				break;
			case 20 :
				filterLabel = STRINGS[35];
				break;
			case 21 :
				filterLabel = STRINGS[9];
				break;
			case 22 :
				filterLabel = STRINGS[48];
				break;
			case 23 :
				filterLabel = STRINGS[8];
				break;
			case 24 :
				filterLabel = STRINGS[42];
				break;
			case 25 :
				filterLabel = STRINGS[0];
				break;
			case 26 :
				filterLabel = STRINGS[26];
				break;
			default :
				break;
		}
		
		return filterLabel;
	}
		
	/**
	 *	Returns the extension for the current filter type; for type 15 it is taken from
	 *	the description of the selected filter.
	 */
	public String getFilterExtension() {
		// Type 15 offers two filters, so the extension depends on which one the user picked.
		if (filterType == 15) {
			String filterExtension = null;
			
			String description = getFileFilter().getDescription();
			
			if (description.indexOf(STRINGS[70]) != -1)
				filterExtension = STRINGS[70];
			// If the description contains both strings, this later check wins. If it contains
			// neither, null is returned.
			if (description.indexOf(STRINGS[76]) != -1)
				filterExtension = STRINGS[76];
			
			return filterExtension;
		}
		
		return getFilterLabel(filterType);
	}
	
	/**
	 * Captured on each approve attempt, including attempts that fail a check.
	 */
	private File selectedFile;
	
	/**
	 * Non-null only after a successful approve in dialog types 1 to 3.
	 */
	private String savePath;
	
	public void showChooser() {
		// Cleared so that a cancelled dialog does not leave the previous run's path readable.
		savePath = null;
		
		super.showDialog(null, null);
	}
	
	@Override
	public void approveSelection() {
		// A null selection is approved as is, with savePath left null.
		selectedFile = getSelectedFile();
		
		if (selectedFile == null) {
			super.approveSelection();
			
			return;
		}
		
		String path = selectedFile.getParent();
		
		// A blank parent leaves just the file name. Otherwise the separator string is appended
		// unless the parent already ends with it.
		if (DateParser.isBlank(path)) {
			path = "";
		} else if (!path.endsWith(resources.getString(STRINGS[17]))) {
			path += resources.getString(STRINGS[84]);
		}
		
		path += selectedFile.getName();
		
		// The tail from the found marker is checked for the separator, so a marker inside a
		// directory name is not taken for an extension. When no extension is found, the filter's
		// extension is appended.
		if (getFilterExtension() != null) {
			int extensionIndex = path.lastIndexOf("");
			
			if (extensionIndex != -1) {
				if (path.substring(extensionIndex).indexOf(resources.getString(STRINGS[84])) != -1)
					extensionIndex = -1;				
			}
			
			if (extensionIndex == -1)
				path += "" + getFilterExtension();
		}
						
		switch (dialogType) {
			case 1 :
				// Open mode. The database filter groups require the file to exist, as checked by
				// existsWithSuffix with the group's base type. Any other filter offers to create a
				// missing file.
				if (confirmOverwrite) {
					if (filterType == 1 
						|| filterType == 16 
						|| filterType == 17) {
						if (!DatabaseManager.existsWithSuffix(path, 1)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[20]), 
								resources.getString(STRINGS[45]));
							
							// Returning without super.approveSelection keeps the chooser open so
							// the user can pick again.
							return;
						}
					} else if (filterType == 20 
						|| filterType == 21 
						|| filterType == 22) {
						if (!DatabaseManager.existsWithSuffix(path, 20)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[7]), 
								resources.getString(STRINGS[81]));
							
							return;
						}
					} else if (filterType == 23 
						|| filterType == 24 
						|| filterType == 25) {
						if (!DatabaseManager.existsWithSuffix(path, 23)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[7]), 
								resources.getString(STRINGS[81]));
							
							return;
						}
					} else if (filterType == 26) {
						if (!DatabaseManager.existsWithSuffix(path, 26)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[7]), 
								resources.getString(STRINGS[81]));
							
							return;
						}
					} else {
						File file = new File(path);
						
						// a missing file is only accepted once the user agrees to create it
						if (!file.exists()) {
							int choice = Dialogs.confirmYesNoCancel(this, resources.getString(STRINGS[33]), 
								resources.getString(STRINGS[50]));
							
							// No, Cancel or closing the prompt all keep the dialog open without
							// creating anything.
							if (choice != JOptionPane.YES_OPTION)
								return;
							
							try {
								file.createNewFile();
							} catch (Exception error) {
								// If file creation throws, an error is shown and the selection is
								// not approved.
								Dialogs.showError(this, null, resources.getString(STRINGS[87]), 
									resources.getString(STRINGS[25]));
								
								return;
							}
						}
					}
				}
				
				savePath = path;
				break;
			case 2 :
				// Save mode is the reverse of open mode: for the database groups, an existing
				// target is refused outright.
				if (confirmOverwrite) {
					if (filterType == 1 
						|| filterType == 16 
						|| filterType == 17) {
						if (DatabaseManager.existsWithSuffix(path, 1)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[59]), 
								resources.getString(STRINGS[81]));
							
							return;
						}
					} else if (filterType == 23 
						|| filterType == 24 
						|| filterType == 25) {
						if (DatabaseManager.existsWithSuffix(path, 23)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[77]), 
								resources.getString(STRINGS[81]));
							
							return;
						}
					} else if (filterType == 20 
						|| filterType == 21 
						|| filterType == 22) {
						if (DatabaseManager.existsWithSuffix(path, 20)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[77]), 
								resources.getString(STRINGS[81]));
							
							return;
						}
					} else if (filterType == 26) {
						if (DatabaseManager.existsWithSuffix(path, 26)) {
							Dialogs.showError(this, null, resources.getString(STRINGS[77]), 
								resources.getString(STRINGS[81]));
							
							return;
						}
					} else {
						File file = new File(path);
						
				        // For other filters, an existing file triggers a three-way prompt. Yes
				        // overwrites, No keeps the dialog open, and Cancel closes the whole
				        // chooser through cancelSelection.
				        if (file.exists()) {
				        	int choice = Dialogs.confirmYesNoCancel(this, 
				        		resources.getString(STRINGS[39]), 
				        		resources.getString(STRINGS[57]));
				        	
				        	if (choice == JOptionPane.YES_OPTION) {
				        		// replace the existing file
				        	} else if (choice == JOptionPane.NO_OPTION)
				        		return;
				        	else {
				        		cancelSelection();
				        		
				        		return;
				        	}
				        }
					}
				}
				
				savePath = path;
				break;
			// Type 3 accepts the built path with no checks, whatever confirmOverwrite says.
			case 3 :
				savePath = path;
				break;
			default :
				break;
		}
				
		// Reached only when every check passed, which closes the dialog with the approve result.
		super.approveSelection();
	}

	public String getSavePath() {
		return savePath;
	}
	
	/**
	 * Uses the file captured by the last approve attempt, so it throws NullPointerException if
	 * called before any approve.
	 */
	public String getSelectedFileName() {
		return selectedFile.getName();
	}
	
	@Override
	protected JDialog createDialog(Component parent) {		
		JDialog dialog = super.createDialog(parent);
		
		// The icon is looked up from resources by key; a NoSuchMethodError from this call is
		// swallowed.
		try {
			dialog.setIconImage(resources.getIcon(STRINGS[15]).getImage());
		} catch (NoSuchMethodError error) {
			// the dialog is left without its icon
		}
		
		return dialog;
	}
}
