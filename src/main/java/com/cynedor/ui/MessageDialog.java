package com.cynedor.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import com.cynedor.core.Settings;

public class MessageDialog extends ButtonDialog implements java.awt.event.ActionListener {

   // Fields
   private static Settings resources;

   protected String key;

   protected int mode;

   protected int iconType;

   protected String message;

   protected String detail;

   protected ChangeTrackingCheckBox detailCheckBox;

   protected int result;

   protected LocalizedButton extraButton;

   private final static String[] labels;
   static {
      String[] decoded = new String[20];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0002';
      int offset = -1;
      int key = 83;
      boolean secondPart = false;
      // two packed blocks; each chunk is prefixed by its length and xored with a rotating key
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0: mask = 26; break;
            case 1: mask = 3; break;
            case 2: mask = 31; break;
            case 3: mask = 61; break;
            case 4: mask = 4; break;
            case 5: mask = 17; break;
            default: mask = 53; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         if (secondPart) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0004';
         offset = -1;
         key = 77;
         secondPart = true;
      }
      labels = decoded;
      resources = Settings.getInstance();
   }

   public MessageDialog(com.cynedor.ui.BaseFrame owner, String myKey, String myDetail, int myMode, int myIconType, String myMessage) {
      super(owner, resources.getString(myKey), true);

      mode = myMode;
      key = myKey;
      iconType = myIconType;
      message = myMessage;
      detail = myDetail;
      result = 4;
      buildLayout();
   }

   /**
    * Layout the dialog
    * 
    */
   private void buildLayout() {

	   	String[] args = com.cynedor.ui.BaseFrame.getStartupArgs();
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gridc = new GridBagConstraints();
      javax.swing.JPanel panel = new javax.swing.JPanel(gb);
      int row = 0, col = 0;
      LocalizedLabel localizedLabel;
      String iconName;
      switch (iconType) {
      case 1: {
         iconName = labels[11];
         break;
      }
      case 2: {
         iconName = labels[6];
         break;
      }
      case 3: {
         iconName = labels[12];
         break;
      }
      case 4: {
         iconName = labels[16];
         break;
      }
      default: {
         iconName = labels[4];
         break;
      }
      }

      // add the icon
      javax.swing.JLabel iconLabel = new javax.swing.JLabel(javax.swing.UIManager.getDefaults().getIcon(iconName));
      gridc.anchor = GridBagConstraints.NORTHWEST;
      gridc.gridy = row;
      gridc.gridx = col;
      gridc.gridwidth = 1;
      gridc.gridheight = 1;
      gridc.fill = GridBagConstraints.NONE;
      gridc.weighty = 0.0;
      gridc.weightx = 0.0;
      gridc.insets = new java.awt.Insets(10, 10, 5, 10);
      gb.setConstraints(iconLabel, gridc);
      panel.add(iconLabel, gridc);

      // add the message
      col++;
      localizedLabel = new LocalizedLabel(message);
      gridc.anchor = GridBagConstraints.NORTHWEST;
      gridc.gridy = row;
      gridc.gridx = col;
      gridc.gridwidth = GridBagConstraints.REMAINDER;
      gridc.gridheight = 1;
      gridc.fill = GridBagConstraints.BOTH;
      gridc.weighty = 0.0;
      gridc.weightx = 0.1;
      gridc.insets = new java.awt.Insets(10, 10, 5, 10);
      gb.setConstraints(localizedLabel, gridc);
      panel.add(localizedLabel, gridc);

      
      if (!com.cynedor.core.DateParser.isBlank(detail)) {
         row++;
         col = 0;
         detailCheckBox = new ChangeTrackingCheckBox(labels[3]);
         gridc.anchor = GridBagConstraints.NORTHWEST;
         gridc.gridy = row;
         gridc.gridx = col;
         gridc.gridwidth = GridBagConstraints.REMAINDER;
         gridc.gridheight = 1;
         gridc.fill = GridBagConstraints.NONE;
         gridc.weighty = 0.0;
         gridc.weightx = 0.0;
         gridc.insets = new java.awt.Insets(10, 10, 0, 0);
         gb.setConstraints(detailCheckBox, gridc);
         panel.add(detailCheckBox, gridc);

      }

      // empty label that takes up the remaining space
      row++;
      col = 0;
      localizedLabel = new LocalizedLabel();
      gridc.anchor = GridBagConstraints.NORTHWEST;
      gridc.gridy = row;
      gridc.gridx = col;
      gridc.gridwidth = GridBagConstraints.REMAINDER;
      gridc.gridheight = GridBagConstraints.REMAINDER;
      gridc.fill = GridBagConstraints.VERTICAL;
      gridc.weighty = 0.2;
      gridc.weightx = 0.1;
      gridc.insets = new java.awt.Insets(0, 0, 20, 0);
      gb.setConstraints(localizedLabel, gridc);
      panel.add(localizedLabel, gridc);

      // Customize the dialog, buttons etc.
      getContentPane().add(panel, labels[9]);

      okButton.setActionCommand(labels[13]);
      okButton.addActionListener(this);

      helpButton.setActionCommand(labels[19]);
      helpButton.addActionListener(this);

      switch (mode) {
      case 1:
         okButton.setLocalizedText(labels[7]);

         helpButton.setLocalizedText(labels[8]);
         if (args == null) break;
      case 2:
         okButton.setLocalizedText(labels[1]);
         extraButton =  addExtraButton(labels[17]);
         extraButton.setActionCommand(labels[10]);
         extraButton.addActionListener(this);
         if (args == null) break;
      case 3:
         if (args == null) break;
      case 4:
         helpButton.setVisible(false);
      }
      cancelButton.setActionCommand(labels[2]);
      cancelButton.addActionListener(this);
      cancelButton.setVisible(false);
      setMinimumSize(new java.awt.Dimension(300, 100));
      pack();
      centerOnOwner();
   }

   /**
    * Process button press
    * 
    * @param event notation of action
    */
   public void actionPerformed(java.awt.event.ActionEvent event) {

      // Get action command
      String command = event.getActionCommand();
      String[] args = com.cynedor.ui.BaseFrame.getStartupArgs();
      // Process the command
      if (command.equals(labels[0])) {

         result = 3;

         // if checked, save the setting
         if (!com.cynedor.core.DateParser.isBlank(detail) && detailCheckBox.isSelected()) {
            resources.setBoolean(detail, false);
         }
         dispose();
         if( args == null) return;
      }
      if (command.equals(labels[14])) {

         result = 2;
         dispose();
         if( args == null) return;
      }

      if (command.equals(labels[5])) {

         switch (mode) {
         case 1: {
            result = 2;
            if( args == null) break;
         }
         case 2: {
            result = 4;
            if( args == null) break;
         }
         case 3: {
            result = 4;
            if( args == null) break;
         }
         default: {
            result = 4;
            if( args == null) break;
         }
         }
         dispose();
         if( args == null) return;

      }
     if (command.equals(labels[18])) {

         com.cynedor.help.HelpManager.runAltDialogTaskWithText(this, labels[15]);

      }
   }

}
