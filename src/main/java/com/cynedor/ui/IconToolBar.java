package com.cynedor.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

/**
 * Adds methods to JToolBar to create buttons with icons and text taken from settings. Use the addButton method in
 * your toolbar panel to add buttons to your toolbar. Returns the button so that the
 * parent panel can add it as a listener if desired.
 */
public class IconToolBar extends JToolBar {
      protected static Settings settings;


      /**
       * constructor
       */
      public IconToolBar() {
        init();
      }


      /**
       * initializes component
       */
      private void init() {
        setFloatable(false);
        putClientProperty(s[4], Boolean.TRUE);
        putClientProperty(s[14], s[13]);
        settings = Settings.getInstance();
      }


      /**
       * Adds a button with text and icon to the toolbar. The button is not separated from other components. If you want
       * the button separated from other buttons, use addSeparatedButton.
       */
      public LocalizedButton addButton(String iconKey, String nameKey, String tipKey, String command, ActionListener listener) {
        LocalizedButton button = createButton(iconKey, nameKey, tipKey, command, listener);
        add(button);
        return button;
      }


      /**
       * Adds a label with text and optional icon to the toolbar. The label is not separated from other components.
       */
      public LocalizedLabel addLabel(String iconKey, String nameKey) {
        LocalizedLabel label = new LocalizedLabel();
        applyFont(label);
        if (settings.getBoolean(s[1], true) && !DateParser.isBlank(iconKey)) {
          String suffix = settings.getString(s[9], "");
          if (settings.getBoolean(s[1], true)) {
            label.setIcon(settings.getIcon(iconKey + suffix));
            label.setDisabledIcon(settings.getIcon(iconKey + s[0] + suffix));
          }
        }
        if (settings.getBoolean(s[17], true)) {
          label.setText(settings.localize(nameKey));
        }
        add(label);
        return label;
      }


      /**
       * Adds a toggle button with text and icon to the toolbar. The button is not separated from other components. If
       * you want the button separated from other buttons, use addSeparatedButton.
       */
      public ToggleButton addToggleButton(String iconKey, String nameKey, String tipKey, String command, ActionListener listener) {
        String suffix = settings.getString(s[9], "");
        ToggleButton toggle = new ToggleButton();
        toggle.putClientProperty(s[10], s[2]);
        toggle.setFocusPainted(false);
        toggle.setVerticalAlignment(SwingConstants.BOTTOM);
        toggle.setVerticalTextPosition(SwingConstants.BOTTOM);
        toggle.setHorizontalAlignment(SwingConstants.CENTER);
        toggle.setHorizontalTextPosition(SwingConstants.CENTER);
        applyFont(toggle);
        if (settings.getBoolean(s[1], true)) {
          toggle.setIcon(settings.getIcon(iconKey + suffix));
          toggle.setDisabledIcon(settings.getIcon(iconKey + s[0] + suffix));
          toggle.setRolloverIcon(settings.getIcon(iconKey + s[7] + suffix));
          toggle.setSelectedIcon(settings.getIcon(iconKey + s[7] + suffix));
        }
        if (settings.getBoolean(s[17], true)) {
          toggle.setText(settings.localize(nameKey));
        }
        toggle.setTip(tipKey, s[16]);
        toggle.setActionCommand(command);
        toggle.addActionListener(listener);
        add(toggle);
        return toggle;
      }


      /**
       * Adds a button with text and icon to the toolbar and separates the button from other components.
       */
      public LocalizedButton addSeparatedButton(String iconKey, String nameKey, String tipKey, String command, ActionListener listener) {
        LocalizedButton button = createButton(iconKey, nameKey, tipKey, command, listener);
        addSeparatedComponent(button);
        return button;
      }


      /**
       * Adds a component to the toolbar and adds a separation to the left.
       */
      public void addSeparatedComponent(JComponent comp) {
        //add blank filler component for spacing
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel filler = new JPanel(gridbag);
        JLabel fillLabel = new JLabel();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; //column number
        c.gridy = 0; //row number
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = .1;
        c.weighty = 0;
        c.insets = new Insets(0, 0, 0, 0); //clearout insets
        gridbag.setConstraints(fillLabel, c);
        filler.add(fillLabel);
        add(filler);
        addSeparator();
        //add the component
        add(comp);
      }


      /**
       * creates and returns a button but does not add it to toolbar. This method is for unusual cases. You typically
       * want to use addButton or addSeperatedButton.
       */
      public LocalizedButton createButton(String iconKey, String nameKey, String tipKey, String command, ActionListener listener) {
        String iconSuffix = settings.getString(s[5], "");
        LocalizedButton button = new LocalizedButton();
        button.setFocusPainted(false);
        button.setVerticalAlignment(SwingConstants.BOTTOM);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        applyFont(button);
        if (settings.getBoolean(s[18], true)) {
          button.setIcon(settings.getIcon(iconKey + iconSuffix));
          button.setDisabledIcon(settings.getIcon(iconKey + s[11] + iconSuffix));
          button.setRolloverIcon(settings.getIcon(iconKey + s[3] + iconSuffix));
        }
        if (settings.getBoolean(s[6], true)) {
          button.setText(settings.localize(nameKey));
        }
        button.setTooltip(tipKey, s[15]);
        button.setActionCommand(command);
        button.addActionListener(listener);
        return button;
      }


      /**
       * configures button applies appropriate icon and text.
       * use for creating buttons outside toolbar
       */
      public void configureButton(LocalizedButton button, String iconKey, String nameKey, String tipKey) {
        String[] args = BaseFrame.getStartupArgs();
        String iconSuffix = settings.getString(s[9], "");
        if (settings.getBoolean(s[1], true)) {
          button.setIcon(settings.getIcon(iconKey + iconSuffix));
          button.setDisabledIcon(settings.getIcon(iconKey + s[0] + iconSuffix));
          button.setRolloverIcon(settings.getIcon(iconKey + s[7] + iconSuffix));
          if (args != null) {
            button.setIcon(null);
            button.setDisabledIcon(null);
            button.setRolloverIcon(null);
          }
        } else {
          button.setIcon(null);
          button.setDisabledIcon(null);
          button.setRolloverIcon(null);
        }
        if (settings.getBoolean(s[17], true)) {
          button.setText(settings.localize(nameKey));
          if (args != null) {
            button.setText(null);
          }
        } else {
          button.setText(null);
        }
        button.setTooltip(tipKey, s[16]);
        applyDefaultFont(button);
      }


      /**
       * configures toggle button by applying appropriate icon and text
       * use for creating buttons outside toolbar
       */
      public void configureToggleButton(ToggleButton toggle, String iconKey, String nameKey, String tipKey) {
        String[] args = BaseFrame.getStartupArgs();
        String iconSuffix = settings.getString(s[9], "");
        if (settings.getBoolean(s[1], true)) {
          toggle.setIcon(settings.getIcon(iconKey + iconSuffix));
          toggle.setDisabledIcon(settings.getIcon(iconKey + s[0] + iconSuffix));
          toggle.setRolloverIcon(settings.getIcon(iconKey + s[7] + iconSuffix));
          toggle.setSelectedIcon(settings.getIcon(iconKey + s[7] + iconSuffix));
          if (args != null) {
            toggle.setIcon(null);
            toggle.setDisabledIcon(null);
            toggle.setRolloverIcon(null);
            toggle.setSelectedIcon(null);
          }
        } else {
          toggle.setIcon(null);
          toggle.setDisabledIcon(null);
          toggle.setRolloverIcon(null);
          toggle.setSelectedIcon(null);
        }
        if (settings.getBoolean(s[17], true)) {
          toggle.setText(settings.localize(nameKey));
          if (args != null) {
            toggle.setText(null);
          }
        } else {
          toggle.setText(null);
        }
        toggle.setTip(tipKey, s[16]);
        applyDefaultFont(toggle);
      }


      /**
       * configures label by applying appropriate icon and text
       * use for creating labels outside toolbar
       */
      public void configureLabel(LocalizedLabel label, String iconKey, String nameKey) {
        String[] args = BaseFrame.getStartupArgs();
        String iconSuffix = settings.getString(s[9], "");
        if (settings.getBoolean(s[1], true) && !DateParser.isBlank(iconKey)) {
          label.setIcon(settings.getIcon(iconKey + iconSuffix));
          if (args != null) {
            label.setIcon(null);
          }
        } else {
          label.setIcon(null);
        }
        if (settings.getBoolean(s[17], true)) {
          label.setText(settings.localize(nameKey));
          if (args != null) {
            label.setText(null);
          }
        } else {
          label.setText(null);
        }
        applyDefaultFont(label);
      }


      /**
       * returns the icon size suffix
       */
      public String getIconSuffix() {
        return settings.getString(s[9], "");
      }


      /**
       * returns the font to be used by a Label in the toolbar
       */
      public static Font getLabelFont() {
        LocalizedLabel label = new LocalizedLabel();
        return label.getFont();
      }


      /**
       * returns the font to be used by a button in the toolbar
       */
      public static Font getToolbarFont() {
        //return label font unless overriden
        Font font = Settings.getInstance().getFont(s[8]);
        if (font != null) {
          return font;
        }
        return getLabelFont();

      }


      /**
       * sets the passed component's font
       */
      public void applyFont(Component comp) {
        //configure custom default font for toolbar buttons
        Font font = settings.getFont(s[12]);
        if (font != null) {
          comp.setFont(font);
        }
      }


      /**
       * sets the passed component's font to a default value taken from settings or label if not available
       */
      public void applyDefaultFont(Component comp) {
        String[] args = BaseFrame.getStartupArgs();
        if (comp == null) {
          return;
        }
        Font font = settings.getFont(s[12]);
        if (font != null) {
          comp.setFont(font);
          if (args == null) {
            return;
          }
        }
        comp.setFont(getLabelFont());

      }

      private static final String[] s;

      static {
            String[] table = new String[19];
            int count = 0;
            String data = "";
            int length = data.length();
            char chunkLength = '\u0002';
            int key = 69;
            int pos = -1;
            //each chunk after the first is preceded by its length
            while (true) {
                  pos++;
                  table[count++] = decode(data.substring(pos, pos + chunkLength), key);
                  pos += chunkLength;
                  if (pos < length) {
                        chunkLength = data.charAt(pos);
                        continue;
                  }
                  if (key == 84) {
                        break;
                  }
                  //second encoded block
                  data = "";
                  length = data.length();
                  chunkLength = '\r';
                  key = 84;
                  pos = -1;
            }
            s = table;
      }

      private static String decode(String chunk, int key) {
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                  int mask;
                  switch (i % 7) {
                  case 0:
                        mask = 66;
                        break;
                  case 1:
                        mask = 35;
                        break;
                  case 2:
                        mask = 100;
                        break;
                  case 3:
                        mask = 108;
                        break;
                  case 4:
                        mask = 122;
                        break;
                  case 5:
                        mask = 117;
                        break;
                  default:
                        mask = 123;
                        break;
                  }
                  chars[i] ^= key ^ mask;
                  i++;
            } while (i < chars.length);
            return new String(chars).intern();
      }

}
