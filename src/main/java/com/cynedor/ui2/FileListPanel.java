/*
 * A wizard page that shows the owning import dialog's source list in a single-selection scrolling
 * list, with a progress bar above it and a choose button below it. The constructor puts a new
 * progress bar on the owner and reuses the owner's list model and renderer. refresh rebuilds the
 * owner's source list from a view picked by a settings value. It then indexes the matching
 * directory entries into a table and hands that table to a FileScanner worker, which it starts.
 * The static helpers let other classes in the package read the owner and the list and set the
 * valid flag.
 */
package com.cynedor.ui2;


import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

class FileListPanel extends LabeledFieldPanel 
		implements ActionListener,SelectionListener
{
	private JScrollPane listScroll;
	private SelectableList fileList;
	private LocalizedButton chooseButton;

	/**
	 * Set by refresh and kept so that isEditable can cancel it. It stays null until the first
	 * refresh gets past its early return.
	 */
	private ControlledWorker worker;

	/**
	 * The dialog whose progress bar, source list, directory, file path and task count this page
	 * reads and replaces.
	 */
	private final ImportDialog owner;
	/**
	 * Filled once by the static block. The constructor and the methods index into it for settings
	 * keys, messages and layout positions.
	 */
	private static final String[] strings;
	/**
	 * Walks encoded as a series of chunks. Each character of a chunk is XORed with key^mask, where
	 * the mask cycles through seven values by index mod 7. The character after a chunk gives the
	 * length of the next chunk. When the first block is used up, a second block with its own key
	 * and starting length is walked the same way, and lastPart ends the loop after that block.
	 */
	static
	{
		String[] decoded=new String[19];
		int count=0;
		String encoded="";
		int encodedLength=encoded.length();
		int chunkLength=18;
		int position=-1;
		int key=108;
		boolean lastPart=false;
		for(;;)
		{
			position++;
			char[] chars=encoded.substring(position,position+chunkLength).toCharArray();
			int index=0;
			do
			{
				int mask;
				switch(index%7)
				{
				case 0:
					mask=76;
					break;
				case 1:
					mask=87;
					break;
				case 2:
					mask=85;
					break;
				case 3:
					mask=61;
					break;
				case 4:
					mask=37;
					break;
				case 5:
					mask=25;
					break;
				default:
					mask=69;
					break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}
			while(index<chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[count++]=new String(chars).intern();
			position+=chunkLength;
			// each chunk is followed by the length of the next one
			if(position<encodedLength)
			{
				chunkLength=encoded.charAt(position);
				continue;
			}
			if(lastPart)
				break;
			// the second block is decoded with its own key and first chunk length
			encoded="";
			encodedLength=encoded.length();
			chunkLength=5;
			position=-1;
			key=91;
			lastPart=true;
		}
		strings=decoded;
	}
	public FileListPanel(ImportDialog optionsDialog)
	{
		// super must run first, so the two values passed to it are looked up through the shared
		// Settings instance before any field is set.
		super(Settings.getInstance().getString(strings[9]),Settings.getInstance().getString(strings[16]));
		String[] A=strings;
		this.owner=optionsDialog;
		JPanel panel=new JPanel();
		panel.setLayout(new BorderLayout());

		// add a progress bar to the panel
		optionsDialog.progressBar=new ProgressBar();
		optionsDialog.progressBar.setMessage(A[0]);
		panel.add(optionsDialog.progressBar,A[1]);

		// add a selectable list of files to the panel
		this.fileList=new SelectableList(optionsDialog.sourceList.getModel());
		this.fileList.setSelectionMode(0);
		// Sharing the owner's model and renderer makes this list show the same entries drawn the
		// same way, until refresh swaps the model.
		this.fileList.setItemRenderer(optionsDialog.listRenderer);
		this.listScroll=new JScrollPane(this.fileList);
		panel.add(this.listScroll,A[15]);

		// add a button bar to the panel
		JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		// The button label comes from ImportDialog's label settings, and actionPerformed handles
		// its clicks.
		this.chooseButton=new LocalizedButton(ImportDialog.labelSettings().getString(A[8]));
		this.chooseButton.addActionListener(this);
		buttonPanel.add(this.chooseButton);
		panel.add(buttonPanel,A[18]);

		this.add(panel,A[7]);
		// The page starts neither ready nor valid. In this class, only setPending changes valid
		// afterwards.
		this.ready=false;
		this.valid=false;
		ImportDialog.getImportWizard(optionsDialog).getModel().put(A[6],A[3]);
	}
	@Override
	public void refresh()
	{
		String[] A=AppContext.getFlags();
		// If any value is stored under this setting, refresh returns at once and leaves the list
		// and the worker as they are.
		if(this.getSettings().get(strings[5])!=null)
			return;
		// The integer setting picks the view that feeds the new source list: 1 uses the current
		// context's selected items, 2 uses all items of the dialog's application context, and 3
		// uses all items of the owner context. Any other value keeps the old source list.
		switch(((Integer)this.getSettings().get(strings[10])).intValue())
		{
		case 1:
			this.owner.sourceList=new SelectableList(AppContext.getCurrent().getView().getSelected(),1);
			if(A!=null)
				break;
		case 2:
			this.owner.sourceList=new SelectableList(ImportDialog.getAppContext(this.owner).getView().getAll(),1);
			if(A!=null)
				break;
		case 3:
			this.owner.sourceList=new SelectableList(ImportDialog.getOwnerContext(this.owner).getView().getAll(),1);
		}
		// Points the visible list at the rebuilt model so the page shows the new entries.
		this.fileList.setModel(this.owner.sourceList.getModel());

		// collect the matching file names into a table, keyed by the part
		// before the separator
		Hashtable matchingFiles=new Hashtable();
		Vector itemList=new Vector(java.util.Arrays.asList(this.owner.directory.list()));
		int itemCount=itemList.size();
		String suffix=strings[17];
		int I=0;
		while(I<itemCount)
		{
			String fileName=(String)itemList.elementAt(I);
			if(fileName.endsWith(suffix))
			{
				fileName=fileName.substring(fileName.indexOf("")+1);
				int splitPoint=fileName.indexOf("");
				String fileKey=fileName.substring(0,splitPoint);
				fileName=fileName.substring(splitPoint+1,fileName.length()-5);
				// If two names give the same key, the later one replaces the earlier one in the
				// table.
				matchingFiles.put(fileKey,fileName);
			}
			I++;
			if(A==null)
				break;
		}
		// size the owner's progress bar to the number of list entries
		this.owner.progressBar.setMaximum(this.owner.sourceList.getModel().getSize());
		// The worker gets this panel and the table, is tagged with this panel, and is kept in
		// worker so that isEditable can cancel it.
		this.worker=new FileScanner(this,matchingFiles);
		this.worker.setTag(this);
		this.worker.start();
	}
	static ImportDialog getOwner(FileListPanel panel)
	{
		return panel.owner;
	}
	@Override
	public String getHelpText()
	{
		return strings[2];
	}
	@Override
	public boolean validate(boolean entering)
	{
		// On entering the page, the owner's current file path is loaded into the list. The method
		// returns true in every case, so it never blocks the wizard.
		if(entering)
			this.owner.loadFile(this.fileList,this.owner.filePath);
		return true;
	}
	@Override
	public void itemRemoved(TaskEvent event)
	{
		// run the update on the event dispatch thread
		ProgressTask future=new ProgressTask(this,event);
		try
		{
			// invokeAndWait blocks the calling thread until the task has run on the event dispatch
			// thread. Any exception it throws, including an interruption, is caught and dropped.
			javax.swing.SwingUtilities.invokeAndWait(future);
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * The dialog title comes from ImportDialog's message settings, and the body is the event's
	 * message.
	 */
	@Override
	public void itemAdded(TaskEvent event)
	{
		// report the error to the user
		Dialogs.showError(this.owner.getWindow(),null,event.getMessage(),ImportDialog.messageSettings().getString(strings[11]));
	}
	@Override
	public Component getComponent()
	{
		return this.owner.getWindow();
	}
	@Override
	public void actionPerformed(ActionEvent event)
	{
		Component source=(Component)event.getSource();
		String[] A=AppContext.getFlags();
		if(source==this.chooseButton)
		{
			FileChooser selector=new FileChooser(this.owner.getWindow(),ImportDialog.titleSettings().getString(strings[12]),ImportDialog.promptSettings().getString(strings[4]));
			selector.setFilterType(2);
			selector.setDialogMode(2);
			selector.showDialog();
			if(selector.getSelectedPath()!=null)
			{
				String selectedFile=selector.getSelectedPath();
				// The chooser's directory is stored in the shared preferences as soon as a path is
				// chosen.
				ImportDialog.getPreferences().setValue(strings[13],selector.getDirectory().getPath());
				if(A!=null)
					this.owner.loadFile(this.fileList,selectedFile);
			}
		}
	}
	@Override
	public boolean isEditable()
	{
		// When the owner's task count is zero, the user is asked through confirmCancel. On yes,
		// the bar gets a new message and stops, the worker is cancelled if one was started, and
		// true is returned. On no, false is returned. A nonzero count returns true without asking.
		if(this.owner.taskCount==0)
		{
			if(this.owner.confirmCancel())
			{
				this.owner.progressBar.setMessage(strings[14]);
				this.owner.progressBar.stop();
				if(this.worker!=null)
					this.worker.cancel();
				return true;
			}
		}
		else
			return true;
		return false;
	}

	static SelectableList getList(FileListPanel panel)
	{
		return panel.fileList;
	}
	/**
	 * Writes valid and returns the argument, so a caller can use the call inside an expression.
	 */
	static boolean setPending(FileListPanel panel,boolean pending)
	{
		panel.valid=pending;
		return pending;
	}
}
