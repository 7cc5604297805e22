package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.LabeledFieldPanel;

class CacheStatusPage extends LabeledFieldPanel {
   public CacheStatusPage(final MainFrame wizard) {
      super(com.cynedor.core.Settings.getInstance().getString(strings[10]), com.cynedor.core.Settings.getInstance().getString(strings[12]));
      this.wizard = wizard;
      final GridBagLayout layout = new GridBagLayout();
      final GridBagConstraints constraints = new GridBagConstraints();
      final JPanel panel = new JPanel(layout);
      // empty border around the panel
      panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
      // keep track of row index as we configure components in panel
      int row = 0;
      // status label
      statusLabel = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(statusLabel, constraints);
      panel.add(statusLabel);
      statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
      statusLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
      statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      row++;
      // vertical filler
      final LocalizedLabel filler = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = row;
      constraints.gridwidth = 1;
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.0;
      constraints.weighty = 0.1;
      layout.setConstraints(filler, constraints);
      panel.add(filler);
      // add panel to self
      add(panel, strings[6]);
      // set the wizard caption
      MainFrame.getTabPane12(wizard).getModel().put(strings[13], "");
   }

   @Override
   public void refresh() {
      AppContext.checkState();
      if (!(Boolean)getSettings().get(strings[2])) {
         // don't register
         setCaption(strings[5]);
         return;
      }

      switch ((Integer)getSettings().get(strings[4])) {
         case 0 : statusLabel.setIcon(MainFrame.getMessages31().getIcon(strings[11]));
                 break;
         case 1 : statusLabel.setIcon(MainFrame.getMessages32().getIcon(strings[9]));
                 break;
         case 2 : statusLabel.setIcon(MainFrame.getMessages33().getIcon(strings[0]));
                 break;
      }
      final Object rdsName = getSettings().get(strings[3]);
      statusLabel.setText(TextUtils.abbreviate(statusLabel, MainFrame.getMessages34().format(strings[8], new Object[]{rdsName})));
   }

   @Override
   public String getHelpText() {
      return strings[1];
   }

   @Override
   public boolean isReady() {
      // remember the wizard's size
      MainFrame.getMessages35().putSize(strings[7], MainFrame.getFrame(wizard).getSize());
      return true;
   }

   private LocalizedLabel statusLabel;
   final MainFrame wizard;
   private static final String strings[];
   static {
      final String[] decoded = new String[14];
      int count = 0;
      // two packed blocks of length-prefixed entries, each decoded with its own key
      String packed = "";
      int packedLength = ""
            .length();
      char entryLength = '\u000e';
      int position = -1;
      int key = 36;
      boolean lastBlock = false;
      while (true) {
         position++;
         final char[] chars = packed.substring(position, position + entryLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0 : mask = 5;
                    break;
               case 1 : mask = 119;
                    break;
               case 2 : mask = 31;
                    break;
               case 3 : mask = 4;
                    break;
               case 4 : mask = 100;
                    break;
               case 5 : mask = 94;
                    break;
               default : mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += entryLength;
         if (position < packedLength) {
            entryLength = packed.charAt(position);
            continue;
         }
         if (lastBlock)
            break;
         packed = "";
         packedLength = "".length();
         entryLength = '\u000f';
         position = -1;
         key = 49;
         lastBlock = true;
      }
      strings = decoded;
   }
}
