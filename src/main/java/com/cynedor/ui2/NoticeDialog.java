package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.LocalizedLabel;

//============================================================================
public class NoticeDialog extends ButtonDialog implements ActionListener
{
// ATTRIBUTES
private JPanel contentPanel;
protected LocalizedLabel messageLabel;
protected LocalizedLabel detailLabel;
protected int mode;
// argument for the detail message
protected String argument;
protected String message;
protected ChangeTrackingCheckBox reminderCheckBox;
// CONSTRUCTORS
//----------------------------------------------------------------------------
public NoticeDialog(MainWindow owner)
  {
  super(owner, strings[0], true);
  GridBagLayout gblContent = new GridBagLayout();
  GridBagConstraints gbcContent = new GridBagConstraints();
  contentPanel = new JPanel(gblContent);

  // body
  JPanel panel;
  panel = new JPanel();
  GridBagLayout gbl = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();
  panel.setLayout(gbl);
  panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

  // main message
  messageLabel = new LocalizedLabel();
  messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
  messageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
  detailLabel = new LocalizedLabel();
  detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
  detailLabel.setVerticalAlignment(SwingConstants.TOP);

  // message
  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.gridx = 0;
  gbc.gridy = 0;
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  gbc.gridheight = 1;
  gbc.fill = GridBagConstraints.BOTH;
  gbc.weightx = 0.1;
  gbc.weighty = 0.1;
  gbc.insets = new Insets(0, 0, 0, 0);
  gbl.setConstraints(messageLabel, gbc);
  panel.add(messageLabel);

  // sub-message
  gbc.anchor = GridBagConstraints.NORTHWEST;
  gbc.gridx = 0;
  gbc.gridy = 1;
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  gbc.gridheight = 1;
  gbc.fill = GridBagConstraints.BOTH;
  gbc.weightx = 0.1;
  gbc.weighty = 0.1;
  gbc.insets = new Insets(0, 0, 0, 0);
  gbl.setConstraints(detailLabel, gbc);
  panel.add(detailLabel);
  gbcContent.anchor = GridBagConstraints.NORTHWEST;
  gbcContent.gridx = 0;
  gbcContent.gridy = 0;
  gbcContent.gridwidth = GridBagConstraints.REMAINDER;
  gbcContent.gridheight = 1;
  gbcContent.fill = GridBagConstraints.BOTH;
  gbcContent.weightx = 0.1;
  gbcContent.weighty = 0.1;
  gbcContent.insets = new Insets(10, 10, 10, 10);
  gblContent.setConstraints(panel, gbcContent);
  contentPanel.add(panel);
    // option check-box
  reminderCheckBox = new ChangeTrackingCheckBox(strings[3]);
  gbcContent.anchor = GridBagConstraints.NORTHWEST;
  gbcContent.gridy = 1;
    gbcContent.gridx = 0;
  gbcContent.gridwidth = GridBagConstraints.REMAINDER;
  gbcContent.gridheight = 1;
  gbcContent.fill = GridBagConstraints.NONE;
  gbcContent.weighty = 0;
  gbcContent.weightx = 0;
  gbcContent.insets = new Insets(10, 10, 0, 0);
  gblContent.setConstraints(reminderCheckBox, gbcContent);
  contentPanel.add(reminderCheckBox , gbcContent);
  getContentPane().add(contentPanel, strings[7]);
  okButton.addActionListener(this);
  this.panel.remove(helpButton);
  this.panel.remove(cancelButton);
  setCenteredSize(400, 300);
  }
public void setMode(int mode)
{
	this.mode = mode;
}
public void setArgument(String argument)
{
	this.argument = argument;
}
public void buildMessage(String[] list)
{
	String[] flags = AppContext.getFlags();
	message = strings[4];
	int k = 0;
	while (k < list.length)
   {
    if (list[k] != null)
    {
    	message += list[k] + strings[6];
    }
     ++k;
    if (flags == null)
    	break;
	}
	message += strings[5];
}
//----------------------------------------------------------------------------
public void focusDefault()
  {
  okButton.requestFocus();
  }
// PUBLIC METHODS
//----------------------------------------------------------------------------
@Override
public void setVisible(boolean value)
{
String[] flags = AppContext.getFlags();
if(value)
   {
    Object[] args = new Object[1];
    args[0] = argument;

    // set text
    if (mode == 1)
      {
       messageLabel.setText(message);
       detailLabel.setText(settings.format(strings[9], args));
       if (flags == null) {
   		messageLabel.setText(message);
       	detailLabel.setText(settings.format(strings[8], args));
       }
      }
      else
      {
      	messageLabel.setText(message);
      	detailLabel.setText(settings.format(strings[8], args));
      }
    new NoticeFocusTask(this).start();
    }
  super.setVisible(value);
}

// EVENT HANDLING
//----------------------------------------------------------------------------
@Override
public void actionPerformed(ActionEvent evt) {
   String[] flags = AppContext.getFlags();
   Component source;
   source = (Component)evt.getSource();
   if (source==okButton)
   {
      setVisible(false);
      if (mode == 1)
      {
          if(!reminderCheckBox.isSelected())
             return;
          settings.setBoolean(strings[2], false);
          if (flags != null)
             return;
        }
        // update check-box setting
        if(reminderCheckBox.isSelected())
        {
          settings.setBoolean(strings[1], false);
        }
    }
}

 private static final String[] strings;
    static {
      // decode the two packed string tables
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\r';
      int offset = -1;
      int base = 127;
      boolean secondPart = false;
      while (true)
          {
                     offset++;
                     char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                     int index = 0;
                     do {
                        int mask;
                        switch(index % 7) {
                           case 0:
                              mask = 34;
                              break;
                           case 1:
                              mask = 48;
                              break;
                           case 2:
                              mask = 48;
                              break;
                           case 3:
                              mask = 83;
                              break;
                           case 4:
                              mask = 82;
                              break;
                           case 5:
                              mask = 127;
                              break;
                           default:
                              mask = 108;
                              break;
                        }
                        chars[index] = (char) (chars[index] ^ (base ^ mask));
                        index++;
                     } while (index < chars.length);
                     decoded[count++] = new String(chars).intern();
                     if ((offset += chunkLength) < packedLength)
                            {
                                  chunkLength = packed.charAt(offset);
                                  continue;
                            }
                     if (secondPart)
                            break;
                     packed = "";
                     packedLength = "".length();
                     chunkLength = '\u000e';
                     offset = -1;
                     base = 119;
                     secondPart = true;
   }
           strings = decoded;
    }
}
