/*
 * Builds a form panel with a checkbox that enables a day-count spinner, a titled area showing a
 * summary, status and result text, and Start and Browse buttons. The instance listens to its own
 * controls and tells them apart by event source. Start reads a URL from the settings and runs a
 * `SyncWorker` that is given this panel. `isComplete` writes the checkbox and spinner values back
 * into the settings once `isReady` passes. All text and setting keys come from a static table that
 * is filled once when the class loads.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.http.HTTPConnection;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class RemoteSyncPanel extends TitledFormPanel implements ActionListener, ItemListener {

   protected String summary;
   protected LocalizedLabel statusLabel;
   protected LocalizedLabel resultLabel;
   private ChangeTrackingCheckBox enableCheckBox;
   private FocusAwareSpinner daysSpinner;
   private LocalizedButton startButton;
   private LocalizedButton browseButton;
   /**
    * Set by each successful `startFetch` from the settings and left unchanged when parsing fails.
    */
   protected URL url;
   /**
    * Replaced on every `startFetch`, so a second Start drops the reference to the earlier worker.
    */
   protected ControlledWorker worker;
   protected HTTPConnection connection;

   /**
    * Every block below sets all fields of the one shared `GridBagConstraints`, so values from the
    * previous component never carry over into the next one's constraints.
    */
   public RemoteSyncPanel(String summary) {
      super(strings[9], strings[5]);
      this.summary = summary;

      JPanel panel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      panel.setLayout(gbl);

      int row = 0;
      int col = 0;

      // the days spinner is only enabled while this box is checked
      this.enableCheckBox = new ChangeTrackingCheckBox(strings[10], strings[6]);
      this.enableCheckBox.addItemListener(this);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col;
      // Outer rows are counted by `row`: the checkbox takes row 0, the spinner line row 1,
      // `innerPanel` row 2 and the bottom filler row 3.
      gbc.gridy = row++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 10, 0, 10);
      gbl.setConstraints(this.enableCheckBox, gbc);
      panel.add(this.enableCheckBox);

      col = 0;
      LocalizedLabel leadingLabel = new LocalizedLabel(strings[11]);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = row;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(0, 30, 10, 0);
      gbl.setConstraints(leadingLabel, gbc);
      panel.add(leadingLabel);
      // days
      this.daysSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 365, 1));
      this.daysSpinner.setColumns2(Colors.spinnerColumns());
      this.daysSpinner.setValue(this.settings.getInt(strings[17]));
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = row;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(0, 2, 10, 2);
      gbl.setConstraints(this.daysSpinner, gbc);
      panel.add(this.daysSpinner);
      LocalizedLabel trailingLabel = new LocalizedLabel(strings[1]);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = row;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(0, 0, 10, 10);
      gbl.setConstraints(trailingLabel, gbc);
      panel.add(trailingLabel);
      // panel grows
      LocalizedLabel l = new LocalizedLabel();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = row;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0.1;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbl.setConstraints(l, gbc);
      panel.add(l);

      TitledPanel innerPanel = new TitledPanel(gbl, strings[16]);
      // `innerRow` counts the inner panel's rows apart from `row`: summary at 0, status at 1,
      // result at 2 and buttons at 3.
      int innerRow = 0;
      col = 0;
      LocalizedLabel innerLabel = new LocalizedLabel(strings[8]);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = innerRow;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbl.setConstraints(innerLabel, gbc);
      innerPanel.add(innerLabel);

      LocalizedLabel summaryLabel = new LocalizedLabel(summary);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = innerRow++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0.1;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbl.setConstraints(summaryLabel, gbc);
      innerPanel.add(summaryLabel);

      col = 0;
      LocalizedLabel startLabel = new LocalizedLabel(strings[20]);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = innerRow;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(0, 10, 10, 10);
      gbl.setConstraints(startLabel, gbc);
      innerPanel.add(startLabel);
      this.statusLabel = new LocalizedLabel(strings[3]);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = innerRow++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0.1;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(0, 10, 10, 10);
      gbl.setConstraints(this.statusLabel, gbc);
      innerPanel.add(this.statusLabel);

      col = 0;
      this.resultLabel = new LocalizedLabel();
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.gridx = col++;
      gbc.gridy = innerRow++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0.1;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbl.setConstraints(this.resultLabel, gbc);
      innerPanel.add(this.resultLabel);

      // Start/Browse buttons
      JPanel buttonPanel = new JPanel(new FlowLayout());
      this.startButton = new LocalizedButton(strings[18]);
      this.startButton.addActionListener(this);
      this.startButton.setDefaultCapable(true);
      buttonPanel.add(this.startButton);
      this.browseButton = new LocalizedButton(strings[13]);
      this.browseButton.addActionListener(this);
      this.browseButton.setDefaultCapable(true);
      // Browse starts disabled and `refresh` disables it again, so only code holding the button,
      // for example through `getBrowseButton`, can turn it on.
      this.browseButton.setEnabled(false);
      buttonPanel.add(this.browseButton);
      col = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = innerRow++;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0.1;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbl.setConstraints(buttonPanel, gbc);
      innerPanel.add(buttonPanel);

      row++;
      col = 0;

      // innerPanel grows
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = row;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0.1;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbl.setConstraints(innerPanel, gbc);
      panel.add(innerPanel);

      // panel grows
      l = new LocalizedLabel();
      row++;
      col = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = col++;
      gbc.gridy = row;
      gbc.gridwidth = 1;
      gbc.gridheight = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.VERTICAL;
      gbc.weightx = 0.0;
      gbc.weighty = 0.1;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbl.setConstraints(l, gbc);
      panel.add(l);

      // Finish up
      this.add(panel, strings[14]);

      // The item listener only reacts to later state changes, so the spinner's starting enabled
      // state is matched to the checkbox here.
      if (!this.enableCheckBox.isSelected()) {
         this.daysSpinner.setEnabled(false);
      }
   }

   /**
    * The result text is set before the URL is parsed, so on a `MalformedURLException` the
    * exception is only logged, no worker starts, and that text stays shown.
    */
   public void startFetch()  {
      this.resultLabel.setLocalizedText(strings[21]);
      try {
         this.url = new URL(this.settings.getString(strings[12]));
      } catch (MalformedURLException e) {
         LogConfig.rootLogger.debug(e, e);
         return;
      }
      LogConfig.rootLogger.debug(strings[19] + this.url);
      this.worker = new SyncWorker(this);
      this.worker.start();
   }

   @Override
   public String getValue2() {
      return strings[0];
   }

   @Override
   public boolean isComplete() {
      if (!this.isReady()) {
         return false;
      }
      this.settings.setBoolean(strings[15], this.enableCheckBox.isSelected());
      this.settings.setInt(strings[4], ((Integer) this.daysSpinner.getValue()).intValue());
      return true;
   }

   @Override
   public void refresh() {
      this.statusLabel.setLocalizedText(strings[7]);
      this.resultLabel.setText(null);
      this.browseButton.setEnabled(false);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // The same listener is added to both buttons, so the source is compared by identity to
      // choose the action.
      Component source = (Component) e.getSource();
      if (source == this.startButton) {
         this.startFetch();
      } else if (source == this.browseButton) {
         try {
            // Browse reads the folder from the same setting key that `getTargetFolder` reads; any
            // failure to open it is logged and not shown in the panel.
            String targetFolder = this.settings.getString(strings[2]);
            Launcher.openTarget(targetFolder);
         } catch (Exception ex) {
            LogConfig.rootLogger.debug(ex, ex);
         }
      }
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      // Only the checkbox is registered here, and the spinner's enabled state simply follows its
      // selection.
      Component source = (Component) e.getSource();
      if (source == this.enableCheckBox) {
         if (this.enableCheckBox.isSelected()) {
            this.daysSpinner.setEnabled(true);
         } else {
            this.daysSpinner.setEnabled(false);
         }
      }
   }

   /**
    * Static accessor giving code in this package the private Browse button of a given panel.
    */
   static LocalizedButton getBrowseButton(RemoteSyncPanel panel) {
      return panel.browseButton;
   }

   /**
    * Static accessor for the folder setting, under the same key the Browse action uses.
    */
   static String getTargetFolder(RemoteSyncPanel panel) {
      return panel.settings.getString(strings[2]);
   }

   /**
    * Filled once in the static initializer below with 22 slots; every constructor and method
    * indexes into it.
    */
   private static final String[] strings;

   // Decodes the string table: two packed literals, each a run of
   // length-prefixed chunks XOR-ed with a per-literal key.
   static {
      String[] decoded = new String[22];
      // Each decoded chunk takes the next slot, so both literals together must hold at most 22
      // chunks, or the store throws `ArrayIndexOutOfBoundsException`.
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Only the first chunk's length comes from this constant; each later length is the character
      // just before that chunk. For example, the first chunk spans 0 to 12, the length sits at 13,
      // and the next chunk starts at 14.
      int chunkLength = 13;
      int pos = -1;
      int key = 14;
      boolean secondPart = false;
      while (true) {
         // `pos` starts at -1 and, after a chunk, points at the length character, so this
         // increment always steps onto the chunk's first character.
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            // The mask cycles through seven values by position within the chunk, so index 9 uses
            // the same mask as index 2; each mask is combined with the literal's key before the
            // XOR.
            switch (idx % 7) {
               case 0:
                  mask = 27;
                  break;
               case 1:
                  mask = 28;
                  break;
               case 2:
                  mask = 106;
                  break;
               case 3:
                  mask = 39;
                  break;
               case 4:
                  mask = 85;
                  break;
               case 5:
                  mask = 122;
                  break;
               default:
                  mask = 1;
                  break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
         }
         // Interning makes equal decoded strings share one instance.
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         // When the first literal runs out, the loop switches to the second one, with its own
         // starting length and key. When the second runs out, the loop exits at the check above.
         secondPart = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 16;
         pos = -1;
         key = 74;
      }
      strings = decoded;
   }

}
