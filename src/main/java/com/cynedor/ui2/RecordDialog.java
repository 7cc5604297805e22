package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;

/**
 * Dialog for editing a single media item.
 */

public class RecordDialog
extends ButtonDialog
implements ActionListener {


	// the edit panel
	private MediaEditPanel editor;
	
	// the title of the media item
	private String name;

    // save button
    private LocalizedButton saveButton;
private RecordEditPanel editPanel;
private LocalizedButton deleteButton;

    // decoded string table
    private static final String[] keys;

	// dialog ctor
	public RecordDialog(BaseFrame owner,long itemId,int pageMode) {
		super(owner,Settings.getInstance().getString(keys[11]),true);
		initComponents();
		loadRecord(itemId,pageMode);
	}
	
	// dialog ctor
	public RecordDialog(BaseFrame owner,String key,int pageMode) {
		super(owner,Settings.getInstance().getString(keys[3]),true);
		this.name=key;
		initComponents();
		loadRecord(name,pageMode);
	}	
	
	// set up the dialog
	private void initComponents() {
		// configure the button dialog
        okButton.addActionListener(this);
        helpButton.addActionListener(this);
        String[] flags = AppContext.getFlags();
        cancelButton.addActionListener(this);
        String[] strings = RecordDialog.keys;
        this.saveButton = addExtraButton(strings[1]);
        this.saveButton.addActionListener(this);
		// add the edit panel
		editor=new MediaEditPanel((AppContext) parent,this);
		this.getContentPane().add(this.editor,strings[8]);
		
		// set up our bounds
		Rectangle bounds=translator.getRectangle(strings[9],null);
		if(bounds==null) {
			pack();
			this.centerOnOwner();
            if(flags != null) {
                return;
            }
		}
		this.setBounds(bounds);

	}
	// load a MediaItem by identifier
	public void loadRecord(long itemId,int pageMode) {
        String[] strings = AppContext.getFlags();
		// load the record
		this.editor.loadItemById(itemId,pageMode);
		// keep the record title
		this.name=editor.getTitle();
		
		// set the new title
		int format=this.editor.getFormatCode();
		title: {
			if(format==-1 ) {
				setTitle(translator.getString(keys[3]));
				if(strings != null) {
					break title;
				}
			}
			setTitle(translator.getString(keys[10]+(format-1))+keys[7]+this.name);
		}
		
		// enable the OK and save buttons depending on the state
        if(AppContext.getCurrent().getState()==0 ) {
            okButton.setEnabled(true);
            saveButton.setEnabled(true);
            if (strings == null) {
                okButton.setEnabled(false);
                saveButton.setEnabled(false);
            }
        } else {
            okButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
		// if we are on a new item we disable the save button
		if(this.editor.getItemId()==-1 ) {
			saveButton.setEnabled(false);
		}
	}
	// load a MediaItem by title
	public void loadRecord(String title,int pageMode) {
		// load the record
		this.editor.loadItem(title,pageMode);
		// keep the record title
		this.name=editor.getTitle();
        String[] strings2 = AppContext.getFlags();
		// set the new title
		int format=this.editor.getFormatCode();
		title: {
			if(format==-1 ) {
				setTitle(translator.getString(keys[3]));
				if(strings2 != null) {
					break title;
				}
			}
			setTitle(translator.getString(keys[6]+(format-1))+keys[2]+this.name);
		}
		
		// set enabled depending on the state
        if(AppContext.getCurrent().getState()==0 ) {
            okButton.setEnabled(true);
            saveButton.setEnabled(true);
            if (strings2 == null) {
                okButton.setEnabled(false);
                saveButton.setEnabled(false);
            }
        } else {
            okButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
		// if we are on a new item we disable the save button
		if(this.editor.getItemId()==-1 ) {
			this.saveButton.setEnabled(false);
		}
	}
	
	// if the record has changed, confirm cancel
	public boolean confirmCancel() {
        if(!editor.hasChanges()) {
            return false;
        }
        return !Dialogs.confirmYesNo(RecordDialog.this,translator.formatString(keys[4],new Object[] {this.name}),translator.getString(keys[15]));
    }
	
	// return true if saved
	public boolean canSave() {
		return editor.isSaved();
	}
	
	// preclude close
	protected boolean canClose() {
		return this.editor.validateRange();
	}
	public boolean canApply() {
        return editor.save();
    }
    public void deleteItem() {
        editor.delete();
    }
	
	// return the record identifier
	public long getId() {
		return editor.getItemId();
	}

    @Override
    public void actionPerformed(ActionEvent event) {
        if (editPanel != null) {
            recordEditActionPerformed(event);
            return;
        }
        String[] strings2 = AppContext.getFlags();
        Component source = (Component)event.getSource();
        String[] strings = strings2;
        if(source==this.okButton) {
            // preclude close if the form contents are invalid
            if(!this.canClose()) {
                return;
            }
            // set the cancelled flag
            this.cancelled=true;
            // preclude close
            if(!this.canApply()) {
                return;
            }
            // if enabled, save our bounds
            if(translator.getBoolean(keys[13])) {
                translator.putRectangle(keys[14],this.getBounds());
            }
            this.dispose();
            if(strings != null) {
                return;
            }
        }
        if(source==this.saveButton) {
            // ask for confirmation first
            Object[] delParms = {name};
            if(!Dialogs.confirmYesNo(RecordDialog.this,translator.formatString(keys[5],delParms),translator.getString(keys[16]))) {
                return;
            }
            // set the cancelled flag
            this.cancelled=true;
            this.deleteItem();
            // if enabled, save our bounds
            if(translator.getBoolean(keys[12])) {
                translator.putRectangle(keys[9],this.getBounds());
            }
            this.dispose();
            if(strings != null) {
                return;
            }
        }
        if(source==this.helpButton) {
            if(this.confirmCancel()) {
                return;
            }
            if(translator.getBoolean(keys[12])) {
                translator.putRectangle(keys[9],this.getBounds());
            }
            this.dispose();
            if(strings != null) {
                return;
            }
        }
        if(source==this.cancelButton) {
            HelpManager.runAltDialogTaskWithText(RecordDialog.this,keys[0]);
        }
    }

// CONSTRUCTORS
//----------------------------------------------------------------------------
public RecordDialog(BaseFrame owner)
  {
  super(owner,Settings.getInstance().getText(strings[6]), true);
  okButton.addActionListener(this);
  helpButton.addActionListener(this);
  cancelButton.addActionListener(this);
  deleteButton = addExtraButton(strings[2]);
  deleteButton.addActionListener(this);
  editPanel = new RecordEditPanel((AppContext) parent, this);
  getContentPane().add(editPanel, strings[7]);
  pack();
  centerOnOwner();
  }
// PUBLIC METHODS
//----------------------------------------------------------------------------
public Book getRecord()
{
return editPanel.getRecord();
}
//----------------------------------------------------------------------------
public void openNamed(String name)
  {
  this.name = name;
  editPanel.openNamed(this.name);
  Object[] args = new Object[1];
  args[0] = this.name;
  setTitle(settings.format(strings[8], args));
  deleteButton.setEnabled(false);
  }
//----------------------------------------------------------------------------
public void openRecord(long id)
  {
  editPanel.loadRecord(id);
  name = editPanel.getSubtitle();
  Object[] args = new Object[1];
  args[0] = name;
  setTitle(settings.format(strings[4], args));
  deleteButton.setEnabled(true);
  }
//----------------------------------------------------------------------------
public boolean checkUnsavedChanges()
  {
  Object[] args;
  boolean cancel = false;
  if(editPanel.hasChanges())
     {
      args = new Object[1];
      args[0] = name;
      cancel = !Dialogs.confirmYesNo(this,settings.format(strings[9], args),
                settings.getText(strings[10]));
     }
  return cancel;
  }
//----------------------------------------------------------------------------
public boolean saveRecord()
  {
  return editPanel.save();
  }
//----------------------------------------------------------------------------
public void deleteRecord()
  {
  editPanel.delete();
  }
// EVENT HANDLING
//----------------------------------------------------------------------------
@Override
public void setVisible(boolean visible)
{
    if (visible)
        {
            new DelayedFocusTask(this).start();
        }
    super.setVisible(visible);
}
//----------------------------------------------------------------------------
private void recordEditActionPerformed(ActionEvent event)
  {
  String[] flags = AppContext.getFlags();
  Component component;
  component = (Component) event.getSource();
  // "OK" button
  if (component == okButton)
    {
    cancelled = true;
    // stay open if the record can't be saved
    if (!saveRecord())
      return;
      if(settings.getBoolean(strings[1]))
        {
        Rectangle bounds = getBounds();
        settings.setRectangle(strings[11], bounds);
        }
    dispose();
    if (flags != null)
      return;
    }
  if (component == deleteButton)
    {
    cancelled = true;
    deleteRecord();
    if(settings.getBoolean(strings[0]))
      {
      Rectangle bounds = getBounds();
      settings.setRectangle(strings[5], bounds);
      }
    dispose();
    if (flags != null)
      return;
    }
  if (component == helpButton)
    {
    // stay open if the user keeps the unsaved changes
    if(checkUnsavedChanges())
      return;
    dispose();
    if (flags != null)
      return;
    }
  if (component == cancelButton)
    {
    // show help
    HelpManager.runAltDialogTaskWithText(this, strings[3]);
    }
  }
//----------------------------------------------------------------------------
static RecordEditPanel getEditPanel(RecordDialog dialog)
  {
  return dialog.editPanel;
  }
    // decode the string table from its length-prefixed segments
    static {
        String[] table = new String[17];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 8;
        int offset = -1;
        int key = 118;
        boolean lastBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < blobLength) {
                segmentLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = 16;
            offset = -1;
            key = 115;
            lastBlob = true;
        }
        keys = table;
    }

private static final String[] strings;
static {
    // decode the two packed string tables
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = ""
            .length();
    char chunkLength = '\u000e';
    int offset = -1;
    int base = 73;
    boolean secondPart = false;
    while (true)
    {
        offset++;
        char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 78;
                break;
            case 1:
                mask = 123;
                break;
            case 2:
                mask = 31;
                break;
            case 3:
                mask = 60;
                break;
            case 4:
                mask = 103;
                break;
            case 5:
                mask = 100;
                break;
            default:
                mask = 29;
                break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ mask));
            index++;
        }
        while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        if ((offset += chunkLength) < packedLength)
        {
            chunkLength = packed.charAt(offset);
            continue;
        }
        if (secondPart)
            break;
        packed = "";
        packedLength = ""
                .length();
        chunkLength = '\u0010';
        offset = -1;
        base = 2;
        secondPart = true;
    }
    strings = decoded;
}
}
