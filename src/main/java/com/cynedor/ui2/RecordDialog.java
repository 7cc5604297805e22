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

//============================================================================
public class RecordDialog extends ButtonDialog implements ActionListener
{
// ATTRIBUTES
private RecordEditPanel editPanel;
private String name;
private LocalizedButton deleteButton;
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
  editPanel = new RecordEditPanel((Session) ownerFrame, this);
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
  setTitle(settings.formatText(strings[8], args));
  deleteButton.setEnabled(false);
  }
//----------------------------------------------------------------------------
public void openRecord(long id)
  {
  editPanel.loadRecord(id);
  name = editPanel.getSubtitle();
  Object[] args = new Object[1];
  args[0] = name;
  setTitle(settings.formatText(strings[4], args));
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
      cancel = !Dialogs.confirmYesNo(this,settings.formatText(strings[9], args),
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
            new DelayedFocusTask(this).schedule();
        }
    super.setVisible(visible);
}
//----------------------------------------------------------------------------
@Override
public void actionPerformed(ActionEvent event)
  {
  String[] flags = Session.getFlags();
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
