package com.cynedor.ui2;

import com.cynedor.ui.MarkableList;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EntryListPanel2 extends LabeledFieldPanel implements ActionListener, ListSelectionListener {
  private Vector entries;
  private MarkableList entryList;
  private RadioButton primaryButton;
  private RadioButton secondaryButton;
  final OptionsDialog owner;

  public EntryListPanel2(OptionsDialog owner) {
    //set label and description
    super(com.cynedor.core.Settings.getInstance().getString(stringTable[23]),
          com.cynedor.core.Settings.getInstance().getString(stringTable[5]));
      this.owner= owner;
    //initialize layout components
    String str = "";
    final String[] flags= AppContext.getFlags();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    JPanel panel = new JPanel(layout);

    int row = 0;
    int col = 0;
      //initialize entry list
      entries = new Vector();
      String[] servers = AppContext.getInstance().getServers(false);
      String server;
      String key;
      String value;
      for (int i = 0; i < servers.length; i++) {
          server = servers[i];
          key = OptionsDialog.getLabels().getString(stringTable[12]+server);
          if (DateParser.isBlank(key))
                  LogConfig.rootLogger.debug(stringTable[8]+server);
          if( !server.equals(stringTable[32]) &&
              ( !server.equals(stringTable[33]) || flags== null)) {
              do {
                  value= OptionsDialog.getValues().getString(stringTable[7]+server);
                  if( value!= null) {
                      str= stringTable[28];
                    entries.addElement(key+ "" + server + ""+ value + "" + str);
                      if( flags!= null)
                      break;
                  }
                  entries.addElement(key + "" + server + "" + "" + "" +
                                     stringTable[25]);
              }
              while(false);
          }
          if( flags== null) break;
      }
      do {
          String lid = OptionsDialog.getLidStore().getString(stringTable[20]);
          if (lid != null) {
              str= stringTable[27];
              entries.addElement(OptionsDialog.getLidLabels().getString(stringTable[16]) + "" +
                        str + "" + lid + "" + stringTable[26]);
              if( flags!= null) break;
          }
          entries.addElement(OptionsDialog.getDefaultLabels().getString(stringTable[3]) +""+
                             stringTable[0]+""+""+""+
                             stringTable[21]);
      }
    while(false);
    if (AppContext.getInstance().isCurrent(stringTable[29])) {
        do {
            String uid= OptionsDialog.getUidStore().getString(stringTable[24]);
            if( uid!= null) {
                str= stringTable[19];
                entries.addElement(OptionsDialog.getUidLabels().getString(stringTable[1]) + "" + str + "" +
                                   uid + "" + stringTable[26]);
                if( flags!= null) break;
            }
            entries.addElement(OptionsDialog.getUidDefaults().getString(stringTable[14]) + ""+
                               stringTable[6]+""+""+""+
                               stringTable[21]);
        }
        while(false);
    }
    //sort entries by key
    Collections.sort(entries, new KeyComparator2(owner));

    //initialize entry list box
    entryList = new MarkableList(null, entries);
    entryList.addSelectionListener(this);

    //position list in layout container
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;

    constraints.gridwidth = 2;
    constraints.gridheight = 1;

    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(10, //top
                                    10, //left
                                    0, //bottom
                                    0);//right
    constraints.weightx = 0.1;
    constraints.weighty = 0.1;

    layout.setConstraints(entryList, constraints);
    panel.add(entryList);

    //initialize list item type buttons
    row++;
    col=0;

    //initialize exclusive button group
    ButtonGroup buttonGroup = new ButtonGroup();
    //initialize and position primary button
    primaryButton = new RadioButton(stringTable[4], false);
    primaryButton.addActionListener(this);
    buttonGroup.add(primaryButton);

    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;

    constraints.gridwidth = 1;
    constraints.gridheight = 1;

    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(3, //top
                                    10, //left
                                    0, //bottom
                                    0);//right
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;

    layout.setConstraints(primaryButton, constraints);
    panel.add(primaryButton);
    col++;

    secondaryButton = new RadioButton(stringTable[30],
                                      false);
    secondaryButton.addActionListener(this);
    buttonGroup.add(secondaryButton);

    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;

    constraints.gridwidth = 1;
    constraints.gridheight = 1;

    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(3, //top
                                    10, //left
                                    0, //bottom
                                    0);//right
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;

    layout.setConstraints(secondaryButton, constraints);
    panel.add(secondaryButton);

    //add layout container to component tree
    add(panel,stringTable[15]);

      OptionsDialog.getStoreOwner(owner).getModel().put(stringTable[34],
                            stringTable[22]);
      entryList.setSelectedIndex(0);

  }

  /**
   * <p>Deactivates the analysis panel and updates the validity from the marked entries.</p>
   */
  @Override
  public void refresh() {
      OptionsDialog.getPanelOwner(owner).getButtonBar().setFinishEnabled(false);
      String[] flags= AppContext.getFlags();
    if (entryList.countMarked() == 0) {
      valid = false;
        if( flags!= null) return;
    }
    valid = true;
  }

  /**
   * <p>Stores the completion status in the local settings.</p>
   * @return always true
   */
  @Override
  public boolean validate(boolean closing) {
      String[] flags= AppContext.getFlags();
      if ((Integer)
      getSettings().get(stringTable[9])==4) {
          OptionsDialog.getStoreHost(owner).getModel().store(stringTable[34],
                  stringTable[18]);
          if( flags!= null) return true;
      }
      OptionsDialog.getStoreParent(owner).getModel().store(stringTable[34],
                                    stringTable[11]);
      return true;
  }

  /**
  * <p>Returns the context help text for this panel.</p>
  * @return the help text
  */
  @Override
  public String getHelpText() {
      return stringTable[10];
  }
  @Override
  public boolean isEditable()  {return owner.isEditable();}
  /**
  * <p>Returns the entry vector.</p>
  * @return the entry vector
  */
  public Vector getEntries() {
    return entries;
  }

  /**
   * <p>Saves the values in the entry list.</p>
   */
  public void saveEntries() {
      int size= entries.size();
      String entry;
      String rest;
      int index;
      String key;
      String str;
      String[] flags= AppContext.getFlags();
      String unparsed= stringTable[17];
      for (int i =0; i < size; i++) {
          entry= (String)entries.elementAt(i);
          rest = entry.substring(entry.indexOf("") + 1);
          index= rest.indexOf("");
          key = rest.substring(0, index);
          //entries with the marker suffix are stored, the others removed
          do {
              if (rest.endsWith(unparsed) ) {
                  str= rest.substring(index+1, rest.length()-5);
                  OptionsDialog.getWriteStore().setString(stringTable[13] + key,
                                       str);

                  if( flags!= null) break;
              }
              OptionsDialog.getRemoveStore().remove(stringTable[7] + key);
          }
          while(false);
          if( flags== null)break;
      }
  }

  /**
  * <p>Sets the type of the selected list element.</p>
  *
  * @param index the index of the changed element
  * @param str the new type
  */
  public void setEntry(int index, String str) {
    //extract entry fields
    String entry = (String) entries.elementAt(index);
    int pos = entry.indexOf("");
    String key = entry.substring(0, pos);
    String rest = entry.substring(pos + 1);

    pos = rest.indexOf("");
    String server = rest.substring(0, pos);
    rest = rest.substring(pos + 1);

    pos = rest.indexOf("");
    rest.substring(0, pos);
    String status = rest.substring(pos + 1);

    //construct new entry
    entry = key + "" + server + ""+ str + "" + status;
    entries.setElementAt(entry, index);
  }

  /**
  * <p>Handler for list item type button events.</p>
  *
  * @param event the event object
  */
  @Override
  public void actionPerformed(ActionEvent event) {
      String[] flags= AppContext.getFlags();
      Component source = (Component) event.getSource();
    if (source == primaryButton) {
        setEntry(entryList.getSelectedIndex(), "");
        if( flags!= null) return;
    }
    if (source == secondaryButton) {
      setEntry(entryList.getSelectedIndex(), "");
    }
  }

  /**
  * <p>Handler for list selection events.  Updates the state of the panel to reflect the current list element.</p>
  *
  * @param event contains information about the event
  */
  @Override
  public void valueChanged(ListSelectionEvent event) {
      int index = entryList.getSelectedIndex();
      String[] flags= AppContext.getFlags();
      if (index != -1) {
      String entry = (String) entries.elementAt(index);
          if( entry.indexOf(stringTable[2]) != -1) {
            primaryButton.setSelected(true);
              if( flags== null) secondaryButton.setSelected(true);
      }
          else secondaryButton.setSelected(true);
          if( flags== null) primaryButton.setSelected(true);
      }
      else primaryButton.setSelected(true);
      if (entryList.countMarked() == 0) {
          valid = false;
          if( flags== null) valid= true;
      }
    else valid = true;
    OptionsDialog.getPanelHost(owner).getButtonBar().refreshButtons(stringTable[31]);

  }


    private static final char[] keyChars= { '8', '\u0005', 'f', '7', 'G', '\u001f', 'p' };
    private static final String[] stringTable;
    //decode the string table
    static {
        final String[] strings= new String[35];
        int count= 0;
        String data= "";
        int dataLength= data.length();
        int segmentLength= 6;
        int pos= -1;
        int seed= 116;
        boolean secondPart= false;
        while( true ) {
            pos++;
            char[] chars= data.substring( pos, pos+ segmentLength ).toCharArray();
            int index= 0;
            do {
                chars[ index ]= (char)( chars[ index ]^ ( seed^ keyChars[ index% 7 ] ) );
                index++;
            }
            while( index< chars.length );
            strings[ count++ ]= new String( chars ).intern();
            pos+= segmentLength;
            if( pos< dataLength ) {
                segmentLength= data.charAt( pos );
                continue;
            }
            if( secondPart )
                break;
            data= "";
            dataLength= data.length();
            segmentLength= 6;
            pos= -1;
            seed= 109;
            secondPart= true;
        }
        stringTable= strings;
    }


}
