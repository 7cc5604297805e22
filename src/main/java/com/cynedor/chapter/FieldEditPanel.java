package com.cynedor.chapter;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.core.DateParser;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.DataTable;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.RowItem;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui2.Colors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class FieldEditPanel extends TitledFormPanel
{
  //components
  private ChangeTrackingCheckBox flagBox;
  private DataTable table;
  private PropertyTableModel model;

  /**
   * Instantiate a field -type edit panel.
   */
  public FieldEditPanel()
  {
    super(strings[4], strings[2]);
    JPanel panel= new JPanel();
    int gridY= 0;
    int gridX= 0;
    GridBagConstraints constraints;
    GridBagLayout layout= new GridBagLayout();
    constraints= new GridBagConstraints();
    panel.setLayout(layout);

    //flag panel
    TitledPanel flagPanel= new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[3]);
    flagBox= new ChangeTrackingCheckBox(strings[9], strings[10]);
    flagPanel.add(flagBox);
    constraints.anchor= GridBagConstraints.NORTHWEST;
    constraints.gridx= gridX;
    constraints.gridy= gridY;
    constraints.gridwidth= 1;
    constraints.gridheight= 1;
    constraints.insets= new Insets(10, 10, 10, 10);
    constraints.fill= GridBagConstraints.HORIZONTAL;
    constraints.weightx= 0.1;
    constraints.weighty= 0.0;
    layout.setConstraints(flagPanel, constraints);
    panel.add(flagPanel);
    gridY++;

    //table panel
    TitledPanel tablePanel= new TitledPanel(new BorderLayout(), strings[7]);
    model= new PropertyTableModel(this);
    table= new DataTable(model);
    table.setSelectionBackground(Colors.selectionBackground);
    table.getTableHeader().setReorderingAllowed(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setPreferredScrollableViewportSize(new Dimension(10, 10));
    table.beginColumnSetup();
    RowItem p= new RowItem(0);
    table.addRowItem(p);
    table.setColumnFlags(0, 64L);
    table.endColumnSetup();
    tablePanel.add(new JScrollPane(table), strings[16]);
    constraints.anchor= GridBagConstraints.NORTHWEST;
    constraints.gridx= gridX;
    constraints.gridy= gridY;
    constraints.gridwidth= 1;
    constraints.gridheight= 1;
    constraints.insets= new Insets(10, 10, 10, 10);
    constraints.fill= GridBagConstraints.BOTH;
    constraints.weightx= 0.1;
    constraints.weighty= 0.1;
    layout.setConstraints(tablePanel, constraints);
    panel.add(tablePanel);

    add(panel, strings[14]);
  }

  @Override
  public String getValue2()
  {
    return strings[12];
  }

  /**
   * Obtain whether data is ready for validation
   *
   * @return whether current editing state is complete
   */
  @Override
  public boolean isReady()
  {
    Settings[] settings= ChapterStore.getAllSettings();
    //stop editing
    if(table.isEditing())
    {
      if(!table.getCellEditor().stopCellEditing())
      {
        return false;
      }
    }
    final int rowCount= model.getRowCount();
    for(int i= 0; i < rowCount; i++)
    {
      //verify key
      final String keyValue= (String)model.getValueAt(i, 0);
      //allow for blank keys
      String valueValue= (String)model.getValueAt(i, 1);
      if(!DateParser.isBlank(keyValue) && !(DateParser.isBlank(valueValue) && settings == null))
      {
        try
        {
          Long.parseLong(keyValue);
        }
        catch(NumberFormatException e)
        {
          LogConfig.rootLogger.debug(e, e);
          Dialogs.showError(null, null, this.settings.getString(strings[17]), this.settings.getString(strings[1]));
          //select tables value
          int modelRow= table.getViewRow(i);
          table.setRowSelectionInterval(modelRow, modelRow);
          return false;
        }
        if(keyValue.length() != 6)
        {
          Dialogs.showError(null, null, this.settings.getString(strings[5]), this.settings.getString(strings[8]));
          //select tables value
          int modelRow= table.getViewRow(i);
          table.setRowSelectionInterval(modelRow, modelRow);
          return false;
        }
        //verify that values parse as array of longs
        Vector values= new Vector();
        //split multiple values
        if(valueValue.indexOf("") != -1)
        {
          for(int j= 0; (j= valueValue.indexOf("")) != -1; )
          {
            final String value= valueValue.substring(0, j);
            valueValue= valueValue.substring(j + 1);
            if(!DateParser.isBlank(value))
            {
              values.addElement(value);
            }
            if(settings != null)
            {
              break;
            }
          }
          if(!DateParser.isBlank(valueValue))
          {
            values.addElement(valueValue);
          }
          if(settings != null)
          {
            values.addElement(valueValue);
          }
        }
        else
        {
          values.addElement(valueValue);
        }
        for(int j= 0; j < values.size(); j++)
        {
          valueValue= (String)values.elementAt(j);
          try
          {
            Long.parseLong(valueValue);
          }
          catch(NumberFormatException e)
          {
            Dialogs.showError(null, null, this.settings.getString(strings[6]), this.settings.getString(strings[8]));
            //select tables value
            int modelRow= table.getViewRow(i);
            table.setRowSelectionInterval(modelRow, modelRow);
            return false;
          }
          //verify key is 3 to 8 char
          if(keyValue.length() < 3 || keyValue.length() > 8)
          {
            Dialogs.showError(null, null, this.settings.getString(strings[13]), this.settings.getString(strings[8]));
            //select tables value
            int modelRow= table.getViewRow(i);
            table.setRowSelectionInterval(modelRow, modelRow);
            return false;
          }
          if(settings != null)
          {
            break;
          }
        }
      }
      if(settings != null)
      {
        break;
      }
    }
    return true;
  }

  /**
   * Obtain whether data is valid and complete
   *
   * @return wether data is complete
   */
  @Override
  public boolean isComplete()
  {
    Settings[] settings= ChapterStore.getAllSettings();
    if(!isReady())
    {
      return false;
    }
    //store configuration
    this.settings.setBoolean(strings[15], flagBox.isSelected());
    //remove existing key/value pairs
    Enumeration i= this.settings.getKeys(strings[11]);
    while(i.hasMoreElements())
    {
      final String key= (String)i.nextElement();
      this.settings.remove(key);
      if(settings != null)
      {
        break;
      }
    }
    //add new key/value pairs
    final int rowCount= model.getRowCount();
    for(int row= 0; row < rowCount; row++)
    {
      final String key= (String)model.getValueAt(row, 0);
      final String value= (String)model.getValueAt(row, 1);
      if(!DateParser.isBlank(key) && !(DateParser.isBlank(value) && settings == null))
      {
        this.settings.setString(strings[0] + key, value);
      }
      if(settings != null)
      {
        break;
      }
    }
    return true;
  }

  static private final String[] strings;

  static
  {
    String[] decoded= new String[18];
    int count= unpack(decoded, 0, "", '\f', 113);
    unpack(decoded, count, "", '\u0006', 45);
    strings= decoded;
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
        return 99;
      case 1:
        return 18;
      case 2:
        return 91;
      case 3:
        return 105;
      case 4:
        return 90;
      case 5:
        return 83;
      default:
        return 5;
    }
  }
}
