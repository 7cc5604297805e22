package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;

public class ProxySettingsPanel extends TitledFormPanel implements ItemListener
{
   private ChangeTrackingCheckBox enableCheckBox;
   private EditMenuField hostField, portField, secureHostField, securePortField;

   @Override
   public String getValue2()
   {
      return strings[10];
   }

   public ProxySettingsPanel( )
   {
      super( strings[22], strings[11] );
      JPanel panel = new JPanel();
      // Layout the panel
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout( layout );
      // Row 1
      int row = 0;
      int col = 0;
      enableCheckBox = new ChangeTrackingCheckBox( strings[13], strings[18] );
      enableCheckBox.addItemListener( this );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 10, 10, 10 );
      layout.setConstraints( enableCheckBox, constraints );
      panel.add( enableCheckBox );
      row++;
      col = 1;
      LocalizedLabel columnHeader = new LocalizedLabel( strings[17], 0 );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 0, 5, 0 );
      layout.setConstraints( columnHeader, constraints );
      panel.add( columnHeader );
      columnHeader = new LocalizedLabel( strings[1], 0 );
      constraints.gridx = col++;
      layout.setConstraints( columnHeader, constraints );
      panel.add( columnHeader );
      // Row 3
      row++;
      col = 0;
      LocalizedLabel label = new LocalizedLabel( strings[20] );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 50, 5, 0 );
      layout.setConstraints( label, constraints );
      panel.add( label );
      hostField = new EditMenuField( settings.getString( strings[3] ), 20 );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 5, 5, 10 );
      layout.setConstraints( hostField, constraints );
      panel.add( hostField );
      portField = new EditMenuField( settings.getString( strings[7] ), 5 );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 10, 5, 10 );
      layout.setConstraints( portField, constraints );
      panel.add( portField );
      // Add invisible filler to take up any extra space
      label = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.2;
      constraints.weighty = 0;
      constraints.insets = new Insets( 0, 0, 0, 0 );
      layout.setConstraints( label, constraints );
      panel.add( label );
      // Row 4
      row++;
      col = 0;
      label = new LocalizedLabel( strings[6] );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 50, 5, 0 );
      layout.setConstraints( label, constraints );
      panel.add( label );
      secureHostField = new EditMenuField( settings.getString( strings[2] ), 20 );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 5, 5, 10 );
      layout.setConstraints( secureHostField, constraints );
      panel.add( secureHostField );
      securePortField = new EditMenuField( settings.getString( strings[4] ), 5 );
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets( 10, 10, 5, 10 );
      layout.setConstraints( securePortField, constraints );
      panel.add( securePortField );
      // Row 5 (invisible filler)
      row++;
      col = 0;
      label = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = col++;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0;
      constraints.weighty = 0.1;
      constraints.insets = new Insets( 0, 0, 0, 0 );
      layout.setConstraints( label, constraints );
      panel.add( label );
      add( panel, strings[24] );
      if ( !enableCheckBox.isSelected() )
      {
         hostField.setEnabled( false );
         portField.setEnabled( false );
         secureHostField.setEnabled( false );
         securePortField.setEnabled( false );
      }
   }

   // Implement ItemListener
   @Override
   public void itemStateChanged( ItemEvent e )
   {
      Component source = (Component) e.getSource();
      if ( source == enableCheckBox )
      {
         if ( enableCheckBox.isSelected() )
         {
            hostField.setEnabled( true );
            portField.setEnabled( true );
            secureHostField.setEnabled( true );
            securePortField.setEnabled( true );
            hostField.requestFocus();
         }
         else
         {
            hostField.setEnabled( false );
            portField.setEnabled( false );
            secureHostField.setEnabled( false );
            securePortField.setEnabled( false );
         }
      }
   }

   @Override
   public boolean isComplete()
   {
      if ( !isReady() )
      {
         return false;
      }
      settings.setBoolean( strings[5], enableCheckBox.isSelected() );
      settings.setString( strings[8], hostField.getText() );
      settings.setString( strings[19], portField.getText() );
      settings.setString( strings[21], secureHostField.getText() );
      settings.setString( strings[23], securePortField.getText() );
      if ( enableCheckBox.isSelected() )
      {
         System.setProperty( strings[12], settings.getString( strings[8] ) );
         System.setProperty( strings[0], settings.getString( strings[19] ) );
         System.setProperty( strings[16], settings.getString( strings[21] ) );
         System.setProperty( strings[15], settings.getString( strings[23] ) );
      }
      else
      {
         Properties props = System.getProperties();
         props.remove( strings[14] );
         props.remove( strings[9] );
         props.remove( strings[21] );
         props.remove( strings[23] );
      }
      return true;
   }

   private static final String[] strings;

   static
   {
      String[] decoded = new String[25];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u000e';
      int position = -1;
      int key = 78;
      boolean secondPart = false;
      while ( true )
      {
         position++;
         char[] chars = data.substring( position, position + chunkLength ).toCharArray();
         int index = 0;
         // Unmask each character with the key and a repeating seven-value pattern
         do
         {
            int mask;
            switch ( index % 7 )
            {
            case 0:
               mask = 3;
               break;

            case 1:
               mask = 11;
               break;

            case 2:
               mask = 84;
               break;

            case 3:
               mask = 54;
               break;

            case 4:
               mask = 91;
               break;

            case 5:
               mask = 119;
               break;

            default:
               mask = 50;
               break;
            }
            chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
            index++;
         }
         while ( index < chars.length );
         decoded[count++] = new String( chars ).intern();
         position += chunkLength;
         if ( position < dataLength )
         {
            chunkLength = data.charAt( position );
            continue;
         }
         if ( secondPart )
         {
            break;
         }
         // Continue with the second packed table
         data = "";
         dataLength = data.length();
         chunkLength = '\u0011';
         position = -1;
         key = 96;
         secondPart = true;
      }
      strings = decoded;
   }
}
