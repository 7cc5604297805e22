package com.cynedor.chapter;

import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.InventoryRow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
 * Shows the book summary dialog, which consists of a statistics panel and button panel and implements
 * ActionListener to respond to button presses.
 */

public class BookSummaryDialog extends ButtonDialog implements ActionListener
{
  public BookSummaryDialog(AppContext context, Vector books)
  {
    super(context, Settings.getInstance().getString(labels[3]), true);
    Settings[] settings= ChapterStore.getAllSettings();
    int docCount= 0, entryCount= 0, rowCount= 0, availRowCount= 0, noLoanCount= 0, copyCount= 0;
    docCount= ((books != null) ? books.size() : 0);
    for(int i= 0; i < docCount; i++)
    {
      BookObject book= (BookObject)books.elementAt(i);
      int copies= book.getCopies();
      copyCount= copyCount + copies;
      entryCount+= book.getVolumeCount() * copies;
      if(book.getLoanCount() == 0)
      {
        noLoanCount++;
      }
      Vector rows= ((ChapterStore) AppContext.currentStore()).getRows(book.getRowKey());
      final int size= rows.size();
      rowCount+= size;
      for(int j= 0; j < size; j++)
      {
        InventoryRow row= (InventoryRow)rows.elementAt(j);
        if(row.isAvailable())
        {
          availRowCount++;
        }
        if(settings != null)
        {
          break;
        }
      }
      if(settings != null)
      {
        break;
      }
    }
    //ok, set up stats panel
    LocalizedLabel statsLabel=
      new LocalizedLabel(translator.format(labels[5], new Object[] { new Integer(docCount), new Integer(copyCount),
          new Integer(entryCount), new Integer(rowCount), new Integer(availRowCount), new Integer(noLoanCount) }));
    statsLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statsLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    getContentPane().add(statsLabel, labels[0]);
    //initialize the button panel
    //set OK button
    okButton.setActionCommand(labels[7]);
    okButton.addActionListener(this);
    //set help button
    helpButton.setActionCommand(labels[9]);
    helpButton.addActionListener(this);
    panel.remove(helpButton);
    //cancel
    cancelButton.setActionCommand(labels[8]);
    cancelButton.addActionListener(this);
    //initialize dialog
    pack();
    centerOnOwner();
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    Settings[] settings= ChapterStore.getAllSettings();
    if(event.getActionCommand().equals(labels[1]))
    {
      dispose();
      if(settings == null)
      {
        return;
      }
    }
    if(event.getActionCommand().equals(labels[4]))
    {
      dispose();
      if(settings == null)
      {
        return;
      }
    }
    if(event.getActionCommand().equals(labels[6]))
    {
      HelpManager.runAltDialogTaskWithText(this, labels[2]);
    }
  }

  //localized strings
  private static final String[] labels;

  static
  {
    String[] decoded= new String[10];
    int count= unpack(decoded, 0, "", '\u0006', 81);
    unpack(decoded, count, "", '\u0004', 7);
    labels= decoded;
  }

  /**
   * Decode a packed run of strings into the target array; every string after the first is preceded by its length.
   *
   * @return the next free index in the target array
   */
  private static int unpack(String[] target, int count, String packed, int length, int seed)
  {
    int start= 0;
    while(true)
    {
      char[] chars= packed.substring(start, start + length).toCharArray();
      for(int k= 0; k < chars.length; k++)
      {
        chars[k]^= seed ^ mask(k);
      }
      target[count++]= new String(chars).intern();
      start+= length;
      if(start >= packed.length())
      {
        return count;
      }
      length= packed.charAt(start);
      start++;
    }
  }

  private static int mask(int index)
  {
    switch(index % 7)
    {
      case 0:
        return 110;
      case 1:
        return 33;
      case 2:
        return 80;
      case 3:
        return 19;
      case 4:
        return 57;
      case 5:
        return 67;
      default:
        return 112;
    }
  }
}
