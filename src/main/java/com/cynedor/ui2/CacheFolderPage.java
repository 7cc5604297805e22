package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.ui.layout.Settings;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;

class CacheFolderPage extends LabeledFieldPanel implements ActionListener, DocumentListener {
   public CacheFolderPage(final FileFilterDialog wizard) {
      super(com.cynedor.core.Settings.getInstance().getString(strings[11]), com.cynedor.core.Settings.getInstance().getString(strings[19]));
      this.wizard = wizard;
      final GridBagLayout layout = new GridBagLayout();
      final GridBagConstraints constraints = new GridBagConstraints();
      final JPanel buttonPanel = new JPanel(layout);
      // message
      final LocalizedLabel messageLabel = new LocalizedLabel(strings[17]);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(15, 10, 0, 10);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      layout.setConstraints(messageLabel, constraints);
      buttonPanel.add(messageLabel);
      // path field
      pathField = new EditMenuField(20);
      pathField.getDocument().addDocumentListener(this);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(15, 10, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      layout.setConstraints(pathField, constraints);
      buttonPanel.add(pathField);
      // browse button
      browseButton = new LocalizedButton(FileFilterDialog.getLabels1().getString(strings[29]));
      browseButton.addActionListener(this);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(15, 5, 0, 10);
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      layout.setConstraints(browseButton, constraints);
      buttonPanel.add(browseButton);
      // filler
      final LocalizedLabel filler = new LocalizedLabel();
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridwidth = 1;
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0.0;
      constraints.weighty = 0.1;
      layout.setConstraints(filler, constraints);
      buttonPanel.add(filler);
      final JPanel panel = new JPanel(new BorderLayout());
      panel.add(buttonPanel, strings[14]);
      add(panel, strings[1]);
      // set the wizard caption
      FileFilterDialog.getPanel2(wizard).getModel().put(strings[2], strings[28]);
   }

   @Override
   public void refresh() {
      ready = false;
      FileFilterDialog.getPanel3(wizard).getButtonBar().setFinishEnabled(false);
   }

   @Override
   public String getHelpText() {
      return strings[9];
   }

   @Override
   public boolean validate(final boolean proceed) {
      if (!proceed)
         return true;
      // validate field
      final String path = pathField.getText();
      final File     file = new File(path);
      if (!file.isDirectory() || !file.exists() || DateParser.isBlank(path)) {
         // we don't have a valid path yet
         Dialogs.showError(FileFilterDialog.getSelfOf4(wizard), null, FileFilterDialog.getLabels5().getString(strings[15]), FileFilterDialog.getLabels6().getString(strings[0]));
         pathField.requestFocus();
         return false;
      }
      // save a reference of cache path
      final Settings settings = getSettings();
      settings.set(strings[3], pathField.getText());
      boolean       noCache = true;
      final int     iRDS    = AppContext.getRepositoryType();
      AppContext.checkState();
      // the cache file must already exist
      final String sCacheFolder = FileUtils.joinPath(path, strings[26]);
      final String sCacheFile   = FileUtils.joinPath(sCacheFolder, strings[18]);
      final File   hCache       = new File(sCacheFile);
      if (!hCache.exists()) {
         Dialogs.showError(FileFilterDialog.getSelfOf4(wizard), null, FileFilterDialog.getLabels7().getString(strings[27]), FileFilterDialog.getLabels8().getString(strings[25]));
         pathField.requestFocus();
         return false;
      }
      else {
         // read the user name and the repository location from the cache
         String     propertyName = null;
         Properties cacheFile    = null;
         switch (iRDS) {
            case 2 : propertyName = strings[16];
                 break;
            case 3 : propertyName = strings[22];
                 break;
            case 1 : propertyName = strings[21];
                 break;
         }
         try {
            cacheFile = new Properties();
            final File file2 = new File(hCache, propertyName);
            final FileInputStream fis = new FileInputStream(file2);
            cacheFile.load(fis);
            fis.close();
            String version        = cacheFile.getProperty(strings[5], strings[24]);
            String userName       = cacheFile.getProperty(strings[13], "");
            String filePath       = cacheFile.getProperty(strings[12], "");
            boolean canReadVersion = true;
            if (version == null || !version.equals(strings[7])) {
               canReadVersion = false;
            }
            if (canReadVersion) {
               getSettings().set(strings[6], userName);
               String rdsLocation = filePath;
               rdsLocation = FileUtils.normalizeSeparators(rdsLocation);
               int folderIndex = rdsLocation.indexOf(FileFilterDialog.getPrefixLabels().getString(strings[23]) + strings[4]);
               if (folderIndex != -1)
                  rdsLocation = rdsLocation.substring(folderIndex);
               File newHomeDir = new File(pathField.getText(), rdsLocation);
               rdsLocation     = newHomeDir.getAbsolutePath();
               getSettings().set(strings[10], rdsLocation);
               noCache = false;
            }
         }
         catch (Exception e) {
            e.printStackTrace();
            Dialogs.showError(FileFilterDialog.getSelfOf4(wizard), null, FileFilterDialog.getLabels12().getString(strings[27]), FileFilterDialog.getLabels13().getString(strings[25]));
            pathField.requestFocus();
            return false;
         }
         if (noCache) {
            Dialogs.showError(FileFilterDialog.getSelfOf4(wizard), null, FileFilterDialog.getLabels10().getString(strings[27]), FileFilterDialog.getLabels11().getString(strings[25]));
            pathField.requestFocus();
            return false;
         }
      }
      return true;
   }

   @Override
   public void actionPerformed(final ActionEvent event) {
      final Object source = event.getSource();
      if (source == browseButton) {
         // let the user pick a folder
         final FileChooser chooser = new FileChooser(FileFilterDialog.getSelfOf4(wizard), FileFilterDialog.getLabels14().getString(strings[8]), null);
         chooser.setDialogMode(2);
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         chooser.setUseAcceptAll(false);
         final String path = pathField.getText();
         if (DateParser.isBlank(path))
            chooser.setDirectory("");
         else
            chooser.setSelectedFile(new File(path));
         chooser.showDialog();
         final String newPath = chooser.getSelectedPath();
         if (newPath == null) {
            // the user canceled the dialog, so we don't change anything
            valid = false;
         }
         else {
            // update the path
            valid = true;
            pathField.setText(newPath);
            FileFilterDialog.getPanel15(wizard).getButtonBar().refreshButtons(strings[20]);
         }
      }
   }

   @Override
   public void changedUpdate(final DocumentEvent event) {
      final Document document = event.getDocument();
      if (document == pathField.getDocument()) {
         final String text = pathField.getText();
         if (text.equals("")) {
            // we don't allow the folder name to be empty
            valid = false;
         }
         else
            valid = true;
         FileFilterDialog.getPanel16(wizard).getButtonBar().refreshButtons(strings[20]);
      }
   }

   @Override
   public void insertUpdate(final DocumentEvent event) {
      changedUpdate(event);
   }

   @Override
   public void removeUpdate(final DocumentEvent event) {
      changedUpdate(event);
   }

   protected EditMenuField pathField;
   protected LocalizedButton browseButton;
   final FileFilterDialog wizard;
   private static final String strings[];
   static {
      final String[] decoded = new String[30];
      int count = 0;
      // two packed blocks of length-prefixed entries, each decoded with its own key
      String packed = "";
      int packedLength = ""
            .length();
      char entryLength = '\u0011';
      int position = -1;
      int key = 116;
      boolean lastBlock = false;
      while (true) {
         position++;
         final char[] chars = packed.substring(position, position + entryLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0 : mask = 19;
                    break;
               case 1 : mask = 87;
                    break;
               case 2 : mask = 40;
                    break;
               case 3 : mask = 35;
                    break;
               case 4 : mask = 52;
                    break;
               case 5 : mask = 41;
                    break;
               default : mask = 55;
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
         packedLength = ""
               .length();
         entryLength = '\u0007';
         position = -1;
         key = 78;
         lastBlock = true;
      }
      strings = decoded;
   }
}
