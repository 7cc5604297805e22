/*
 * Runs a modal dialog that builds a list model of book codes or ISBNs from a text file. The file
 * is one the user fetches through a SerialDownloadDialog. The constructor picks a data file path
 * from the application mode. chooseFile runs the download dialog and passes an accepted temp file
 * to openFile, which marks the dialog busy and starts an UpdateListModelTask. loadLines reads the
 * file line by line, checks each line according to the editable flag and asks the user about
 * invalid entries. It returns the model, or null on cancel or I/O error. saveLines writes a list
 * back out, one entry per line.
 */
package com.cynedor.ui2;

import com.cynedor.core.Settings;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.SelectableList;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.FileUtils;
import com.cynedor.core.IsbnTools;
import com.cynedor.core.LogConfig;
import com.cynedor.core.SerialDownloadDialog;

public class FileListDialog extends EscapeDialog 
{
    protected FileChooser content;
	protected boolean editable;
	protected String path;
	/**
	 * Read only by loadLines, where true makes resolved book codes go in with grouped digits under
	 * type 8; the constructor clears it.
	 */
	protected boolean skipFlag;
	protected SelectableList panel;
	protected DefaultListModel listModel;
	protected JScrollPane scrollPane;
	protected EditMenuField buttonPanel;
    private static final String[] messages;
    // decodes the string table: length-prefixed chunks, each XORed with a key and a rotating mask
    static
    {
		final String[] strings=new String[12];
		int count=0;
		String encoded="";
		int length=encoded.length();
		int chunkLength=2;
		int key=18;
		boolean lastPart=false;
		int pos=-1;
		while (true)
		{
			pos++;
			final char[] chars=encoded.substring(pos,pos+chunkLength).toCharArray();
			int index=0;
			do
			{
				int mask;
				switch (index%7)
				{
					case 0:
						mask=99;
						break;
					case 1:
						mask=106;
						break;
					case 2:
						mask=3;
						break;
					case 3:
						mask=24;
						break;
					case 4:
						mask=86;
						break;
					case 5:
						mask=88;
						break;
					default:
						mask=127;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}
			while (index<chars.length);
			strings[count++]=new String(chars).intern();
			pos+=chunkLength;
			if (pos<length)
			{
				chunkLength=encoded.charAt(pos);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			lastPart=true;
			encoded="";
			length=encoded.length();
			chunkLength=17;
			key=11;
			pos=-1;
		}
		messages=strings;
    }   
	public FileListDialog(BaseFrame parent, String strTitle)
	{
		super(parent,strTitle,true);
		// This local array shadows the static table, which is why the static entries below are
		// qualified with the class name.
		final String[] messages=AppContext.getStrings();
		editable=true;
		// Each of modes 1 to 3 names a different file in the data directory, and any other mode
		// leaves path null.
		switch (AppContext.getMode())
		{
         	case 1:
				path=FileUtils.joinPath(Settings.getDataDir(),FileListDialog.messages[5]);
				break;
         	case 2:
				path=FileUtils.joinPath(Settings.getDataDir(),FileListDialog.messages[4]);
				break;
			case 3:
				path=FileUtils.joinPath(Settings.getDataDir(),FileListDialog.messages[6]);
				break;
        }
		skipFlag=false;
	}
	/**
	 * Returns this dialog, which is passed as the parent of the sub-dialogs and of the ISBN
	 * lookups.
	 */
	protected FileListDialog self()
	{
		return this;
	}
	/**
	 * @param editable The editable to set.
	 */
	public void setEditable(boolean editable)
	{
		this.editable=editable;
	}
	protected void chooseFile()
	{
        // The download dialog is modal, so setVisible returns only after it closes, and only an
        // accepted download is loaded.
        final SerialDownloadDialog dialog=new SerialDownloadDialog(self());
		dialog.setVisible(true);
		if (dialog.isAccepted())
			openFile(dialog.getTempFilePath());		
	}
	protected void openFile(String absolutePath)
	{
		self().setBusy(true);
        // The path travels to the task as its tag, and the dialog is set busy before the task
        // starts.
        final ControlledWorker task=new UpdateListModelTask(this);
        task.setTag(absolutePath);
        task.start();	
	}
	protected DefaultListModel loadLines(String strFile)
	{
        final String[] messages=AppContext.getStrings();
        // Lines are collected in a fixed 300-byte buffer, and bytes beyond that are dropped (see
        // the overflow handler below).
        final int MAX_LINE_LENGTH=300;
        LogConfig.rootLogger.debug(FileListDialog.messages[11]+strFile);
        boolean promptFlag=false;
        int nAnswer=ConfirmDialog.RESULT_YES;
		final DefaultListModel listModel=new DefaultListModel();
        final File file=new File(strFile);
        final byte line[]=new byte[MAX_LINE_LENGTH];
        FileInputStream stream=null;
		final Object[] args={""};
        try 
        {
        	stream=new FileInputStream(file);
          	// Starts at -1 because the loop increments it before each byte, so the first byte
          	// lands at index 0.
          	int lineLength=-1;
          	while (true) 
          	{ 
              int nextByte=-1;
              ++lineLength;
          		// available() serves as the end-of-file test, and when bytes are pending without a
          		// final newline a synthetic '\n' flushes that last line; with nothing pending the
          		// loop ends.
          		if (stream.available()!=0) 
          		{
                    nextByte=stream.read();
          		}
          		else if (lineLength==0)
          		{
          			// end of input with no pending line
          			break;
          		}
          		else
        		{
	          		nextByte='\n';
        		}
          		// Both CR and LF end a line, so a CRLF pair yields an empty second line that is
          		// skipped below.
          		if (nextByte=='\n' || nextByte=='\r') 
          		{ 
                    String bookLine=new String(line,0,lineLength);
					// Everything from the first occurrence of the marker string onward is cut from
					// the line.
					final int index=bookLine.indexOf(FileListDialog.messages[7]);
					if (index!=-1)
                    {
                        bookLine=bookLine.substring(0,index);
                    }
					if (bookLine.endsWith("\r"))
                    {
                        bookLine=bookLine.substring(0,bookLine.length()-1);
                    }
					lineLength=-1;
                  	// Blank lines, including those left after cutting at the marker, add nothing
                  	// to the model.
                  	if ("".equals(bookLine)) 
                    {
                       	lineLength=-1; 
     	                continue;
                  	}
                  	ListItem item=null;
                    String isbn=null;
                    String canonicalIsbn=null;
                    boolean bCode=false;
                    if (editable)
					{
						// In editable mode a book code is tried first, and ISBN resolution runs
						// only when no code is found.
						isbn=IsbnTools.resolveBookCode(self(),bookLine);
						if (isbn!=null)
						{
	                		bCode=true;
						}						
                        else                  	
						{	
                    		isbn=IsbnTools.resolveIsbn(self(),bookLine);
							canonicalIsbn=IsbnTools.normalizeIsbn(isbn);
							if (canonicalIsbn!=null)
							{
								isbn=canonicalIsbn;
							}
							else
							{
								// Once the dialog's check box is set, no further prompts appear
								// and the last answer applies to every later invalid line.
								if (!promptFlag)
								{
				                    args[0]=isbn;
				                    ConfirmDialog dialog=new ConfirmDialog(self(),FileListDialog.messages[10],
				                    	Settings.getInstance().format(FileListDialog.messages[3],args));
									dialog.setVisible(true);
									nAnswer=dialog.getResult();
			                        promptFlag=dialog.isChecked();
								}	
			                    if (nAnswer==ConfirmDialog.RESULT_NO)
			                    {
			                    	lineLength=-1; 
			     	                continue;
			                    } 
			                    if (nAnswer==ConfirmDialog.RESULT_CANCEL)
			                    {
			                    	// Cancel abandons the whole load and returns null instead of a
			                    	// partial list.
			                    	return null;
			                    }
							}
						}
                    }	
                    else	
					{	
	                    // In read-only mode the line is completed as an ISBN and then validated,
	                    // with the same prompt handling as above.
	                    isbn=IsbnTools.completeIsbn(bookLine);
						if (!IsbnTools.isValidIsbn(isbn))
						{
							if (!promptFlag)
							{
			                    args[0]=isbn;
			                    ConfirmDialog dialog=new ConfirmDialog(self(),FileListDialog.messages[8],
			                    	Settings.getInstance().format(FileListDialog.messages[9],args));
								dialog.setVisible(true);
								nAnswer=dialog.getResult();
		                        promptFlag=dialog.isChecked();
							}	
		                    if (nAnswer==ConfirmDialog.RESULT_NO)
		                    {
		                    	lineLength=-1; 
		     	                continue;
		                    } 
		                    if (nAnswer==ConfirmDialog.RESULT_CANCEL)
		                    {
		                    	return null;
		                    }
						}
                    }		
					if (editable)
                    {
						item=new ListItem(isbn,1);
						if (bCode)
						{
							// A resolved book code stays type 1 with its raw text unless skipFlag
							// is set.
							if (skipFlag)
							{
		                        item=new ListItem(IsbnTools.groupIsbnDigits(isbn),8);
							}
						}	
						else
						{						
							// An ISBN whose formatted form differs from the stored text becomes
							// type 7, with its key appended after a separator when that key
							// differs from the ISBN.
							String formattedIsbn=IsbnTools.formatIsbn(isbn);
		                    if (!formattedIsbn.equals(isbn))
		                    {
			                    final String isbn10=IsbnTools.toIsbnKey(IsbnTools.stripSeparators(isbn));
		                    	if (!isbn10.equals(isbn))
		            			{
		                    		formattedIsbn+=FileListDialog.messages[0]+isbn10+"";
		            			}	
		                        item=new ListItem(formattedIsbn,7);
		                    }
						}
                    }
					else
					{
	                    item=new ListItem(isbn,1);
						// In read-only mode only valid ISBNs get type 7, and all others stay type
						// 1.
						if (IsbnTools.isValidIsbn(isbn))
						{
	                        item=new ListItem(isbn,7);
						}
					}
                    listModel.addElement(item);
            		continue; 
          		} 
          		try
                {
              		// Writing at index 300 throws, which is the only overflow check.
              		line[lineLength]=(byte)nextByte;
                }
          		catch(ArrayIndexOutOfBoundsException e) 
                { 
                    LogConfig.rootLogger.debug(new StringBuilder().append(FileListDialog.messages[2]).append(line.length).append(FileListDialog.messages[1]).toString()); 
                    // Stepping back keeps the index at 300, so each extra byte is dropped and
                    // logged; a 305-byte line keeps its first 300 bytes and logs five times.
                    --lineLength; 
                }
          	} 
            stream.close();
          }
          catch(IOException e) 
          { 
            LogConfig.rootLogger.debug(e,e); 
			// A read error also returns null, so the caller gets the same result as for a
			// cancelled load.
			return null;
          }
	      return listModel;
	}
	/** Writes the entries of the list to the file, one a line; false (the error shown) if it cannot be written. */
	protected boolean saveLines(SelectableList list, String strFile)
	{
		final javax.swing.ListModel model=list.getModel();
		try (java.io.PrintWriter out=new java.io.PrintWriter(new java.io.FileWriter(strFile)))
		{
			for (int i=0; i<model.getSize(); i++)
				out.println(model.getElementAt(i));
			// PrintWriter does not throw on write errors, so checkError is turned into an
			// IOException to reach the single handler.
			if (out.checkError())
				throw new IOException(strFile);
			return true;
		}
		catch(IOException e)
		{
			LogConfig.rootLogger.debug(e,e);
			com.cynedor.ui.Dialogs.showError(this, null, e.getMessage(), strFile);
			return false;
		}
	}
}
