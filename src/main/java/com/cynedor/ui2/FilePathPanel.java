package com.cynedor.ui2;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.ui.layout.Settings;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.TextUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Panel for choosing a target file path
 *
 */
class FilePathPanel extends LabeledFieldPanel implements ActionListener, DocumentListener {

   // ========================================================================
   // Instance data
   // ========================================================================
   // our owning wizard
   final Wizard owner;

   // Input Field widgets
   protected EditMenuField pathField;
   protected ChangeTrackingCheckBox dateStampBox;
   protected LocalizedButton browseButton;

   // encoded string table, decoded once at class load
   private static final String[] STRINGS;

   static {
      String[] table = new String[26];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\r';
      int key = 51;
      boolean lastBlock = false;
      int pos = -1;
      while (true) {
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         table[count++] = decode(chunk, key);
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // switch over to the second block
         data = "";
         dataLength = "".length();
         chunkLength = '\u0006';
         pos = -1;
         key = 65;
         lastBlock = true;
      }
      STRINGS = table;
   }

   /**
    * Decode one entry of the string table
    */
   private static String decode(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 27;
               break;
            case 1:
               mask = 24;
               break;
            case 2:
               mask = 3;
               break;
            case 3:
               mask = 73;
               break;
            case 4:
               mask = 28;
               break;
            case 5:
               mask = 76;
               break;
            default:
               mask = 112;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   // ========================================================================
   // Constructor
   // ========================================================================
   /**
    * Construct the specified instance
    * 
    * @param wizard our owning Wizard
    */
   public FilePathPanel(Wizard wizard) {

      // initialize the panel texts
      super(com.cynedor.core.Settings.getInstance().getString(STRINGS[9]), com.cynedor.core.Settings.getInstance().getString(STRINGS[11]));

      // save a reference to our wizard
      owner = wizard;

      // initialize the panel layout parameters
      GridBagLayout targetLayout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      // create our panel
      JPanel mainPanel = new JPanel(targetLayout);

      // add label for target field
      LocalizedLabel targetLabel = new LocalizedLabel(STRINGS[2]);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 10, 0, 10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      targetLayout.setConstraints(targetLabel, constraints);
      mainPanel.add(targetLabel);

      // now add the input field.
      pathField = new EditMenuField(20);
      pathField.getDocument().addDocumentListener(this);

      // add the data field to label
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets =
         new Insets(0, 10, 0, 0);
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      targetLayout.setConstraints(pathField, constraints);
      mainPanel.add(pathField);

      // now add a Browse button
      browseButton = new LocalizedButton(Wizard.buttonResources().getString(STRINGS[16]));
      browseButton.addActionListener(this);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets =
         new Insets(0,
                    5,
                    0,
                    10);
      constraints.weightx = 0;
      constraints.weighty = 0;
      targetLayout.setConstraints(browseButton, constraints);
      mainPanel.add(browseButton);

      // add a check box for date stamping
      dateStampBox =
         new ChangeTrackingCheckBox(STRINGS[20], Wizard.readPreferences().getBoolean(STRINGS[6], true));
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.insets =
         new Insets(0, 10, 0, 10);
      targetLayout.setConstraints(dateStampBox, constraints);
      mainPanel.add(dateStampBox);

      // save the main panel and add to this panel
      JPanel buffer = new JPanel(new BorderLayout());
      buffer.add(mainPanel, STRINGS[21]);
      add(buffer, STRINGS[23]);

      // add help connections for input fields
      Wizard.getHelpFrame(owner).getModel().put(STRINGS[3], STRINGS[24]);

   }

   // ========================================================================
   // WizardPanel interface
   // ========================================================================
   /**
    * Refresh the display from our settings
    */
   @Override
   public void refresh() {

      // get our configured path
      Settings settings = getSettings();
      String path = (String) settings.get(STRINGS[12]);
      if (!DateParser.isEmpty(path)) {
         pathField.setText(path);
         getSettings().remove(STRINGS[12]);
      }
      ready = false;
      Wizard.getFrame(owner).getButtonBar().setFinishEnabled(false);

   }

   /**
    * Get the help text for our Panel
    * 
    * @return String the help
    */
   @Override
   public String getHelpText() {
      return STRINGS[17];
   }

   // ========================================================================
   // Public Implementation
   // ========================================================================
   /**
    * Reset path to default for username
    */
   public void resetPath() {

      // derive a default based on session user
      String user = System.getProperty("user.name");
      String result = Wizard.pathResources().format(STRINGS[4], new Object[] { user }) + STRINGS[19];

      // set the default file name
      pathField.setText(result);
      getSettings().set(STRINGS[1], result);

   }

   /**
    * Save this Panel
    * 
    * @param save <code>true</code> if we should save
    */
   @Override
   public boolean validate(boolean save) {

      // nothing to do unless saving
      if (!save) {
         return true;
      }

      // get our target file
      String path = pathField.getText();
      File file = new File(path);
      File directory = file.getParentFile();
      String fileName = file.getName();

      // verify a valid specification
      String extension = "" + FileChooser.getExtension(18);
      if (file.isDirectory() || DateParser.isEmpty(fileName)) {
         Dialogs.showMessage(Wizard.getDialogOwner(owner),
                              null,
                              Wizard.invalidPathResources().getString(STRINGS[10]),
                              Wizard.invalidTitleResources().getString(STRINGS[5]));
         pathField.requestFocus();
         return false;
      }

      // force extension
      if (!TextUtil.endsWithIgnoreCase(fileName, extension)) {
         fileName = fileName + extension;
         file = new File(directory, fileName);
         path = file.getAbsolutePath();
         pathField.setText(path);
      }

      // add to settings
      Settings settings = getSettings();
      settings.set(STRINGS[13], pathField.getText());

      // force date stamp if requested
      if (dateStampBox.isSelected()) {
         file = new File(path);
         directory = file.getParentFile();
         fileName = file.getName();
         int insertIndex = fileName.lastIndexOf("");
         SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[8]);
         String stamp = formatter.format(new Date());
         fileName =
            fileName.substring(0, insertIndex) + " " + stamp
               + fileName.substring(insertIndex);
         file = new File(directory, fileName);
         path = file.getAbsolutePath();
      }

      // if the selection exists - offer to overwrite
      file = new File(path);
      boolean exists = file.exists();
      if (exists) {
         boolean overwrite =
            Dialogs.confirm(Wizard.getConfirmParent(owner),
                                 Wizard.overwritePromptResources().getString(STRINGS[0]),
                                 Wizard.overwriteTitleResources().getString(STRINGS[14]));
         if (!overwrite) {
            return false;
         }
      }

      // if the dir doesn't exist - report it
      if (file.getParentFile() != null && !file.getParentFile().exists()) {
         Object[] args = new Object[1];
         args[0] = file.getParentFile().getAbsolutePath();
         Dialogs
                              .showMessage(Wizard.getMessageParent(owner),
                                                  null,
                                                  Wizard.folderPromptResources().format(STRINGS[18], args),
                                                  Wizard.folderTitleResources().getString(STRINGS[25]));
         return false;
      }

      // remember the selection
      pathField.setText(path);
      Wizard.writePreferences().setBoolean(STRINGS[22], dateStampBox.isSelected());
      getSettings().set(STRINGS[7], pathField.getText());
      return true;

   }

   // ========================================================================
   // DocumentListener interface
   // ========================================================================
   /**
    * Notice the document has changed
    */
   @Override
   public void changedUpdate(DocumentEvent evt) {

      // if this is our name field
      Document document = evt.getDocument();
      if (document == pathField.getDocument()) {
         valid = !pathField.getText().equals("");
      }

   }

   /**
    * Notify document of insert
    */
   @Override
   public void insertUpdate(DocumentEvent evt) {
      changedUpdate(evt);
   }

   /**
    * Notify documeent of removal
    */
   @Override
   public void removeUpdate(DocumentEvent evt) {
      changedUpdate(evt);
   }

   // ========================================================================
   // ActionListener interface
   // ========================================================================
   /**
    * Handle action performed
    */
   @Override
   public void actionPerformed(ActionEvent evt) {

      // get source of event
      Object source = evt.getSource();

      // handle Browse button
      if (source == browseButton) {
         // initialize Chooser if needed
         if (owner.chooser == null) {
            owner.chooser =
               new FileChooser(Wizard.getDialogOwner(owner),
                                        Wizard.chooserResources().getString(STRINGS[15]),
                                        null);
            owner.chooser.setSelectionMode(2);
            owner.chooser.setShowAllFiles(false);
         }

         // set initial selection and extension
         owner.chooser.resetFilters();
         owner.chooser.addFileType(18);
         String initial = pathField.getText();
         if (DateParser.isEmpty(initial)) {
            initial = com.cynedor.core.Settings.getDefaultDirectory();
            owner.chooser.setCurrentDirectory(initial);
         } else {
            owner.chooser.setSelectedFile(new File(initial));
         }

         // prompt user and get results
         owner.chooser.showDialog();
         initial = owner.chooser.getSelectedPath();
         if (initial == null) {
            return;
         }

         // remember the selection
         pathField.setText(initial);
         return;
      }
   }

}
