/*
 * Lets the user pick a file path in a settings wizard page, using one row with a label, a text
 * field and a browse button. Refresh pre-fills a blank field from the current database path. The
 * browse button and validation both pass the path through SettingsDialog.buildBackupPathOf and
 * write the result back to the field. Validation rejects a blank path or one that the database
 * reports as matching, and stores an accepted path in settings. A document listener keeps the
 * inherited valid flag in step with the field, and a file chooser is kept on the owner and reused.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Settings;
import com.cynedor.core.TextUtil;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class FilePathPanel3 extends LabeledFieldPanel implements ActionListener, DocumentListener {

   /**
    * Holds the chosen path; this panel listens to its document, so every edit, including text set
    * by refresh, validate or the browse button, reruns the validity check.
    */
   protected EditMenuField pathField;
   protected LocalizedButton browseButton;
   /**
    * Supplies the wizard, frame, resources and the shared chooser field.
    */
   final SettingsDialog owner;

   /**
    * Lays out the row in a GridBagLayout; the field in column 1 is the only cell with nonzero
    * weightx, so it alone takes the extra width.
    */
   public FilePathPanel3(SettingsDialog owner) {
      super(Settings.getInstance().getString(strings[7]), Settings.getInstance().getString(strings[11]));
      this.owner = owner;
      final GridBagLayout layout = new GridBagLayout();
      final GridBagConstraints c = new GridBagConstraints();
      final JPanel fPanel = new JPanel(layout);
      final LocalizedLabel label = new LocalizedLabel(strings[9]);

      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 10, 0, 10);
      c.weightx = 0;
      c.weighty = 0;
      layout.setConstraints(label, c);
      fPanel.add(label);
      pathField = new EditMenuField(20);
      // The listener is registered before any text is set, so text that later calls put into the
      // field also updates valid.
      pathField.getDocument().addDocumentListener(this);
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 1;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 10, 0, 0);
      c.weightx = .1;
      c.weighty = 0;
      layout.setConstraints(pathField, c);
      fPanel.add(pathField);
      browseButton = new LocalizedButton(SettingsDialog.getResources().getString(strings[3]));
      browseButton.addActionListener(this);
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 2;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.insets = new Insets(0, 5, 0, 10);
      c.weightx = 0;
      c.weighty = 0;
      layout.setConstraints(browseButton, c);
      fPanel.add(browseButton);
      final JPanel aPanel = new JPanel(new BorderLayout());
      aPanel.add(fPanel, strings[4]);
      add(aPanel, strings[0]);
      // Sets the inherited ready flag only after all components are added.
      ready = true;
      SettingsDialog.getWizard(owner).getModel().put(strings[8], strings[15]);

   }

   @Override
   public void refresh() {
      // Finish stays disabled on every refresh, whether or not the field gets filled.
      SettingsDialog.getWizard(owner).getButtonBar().setFinishEnabled(false);
      // Text the user has already entered is kept; only a blank field gets a default.
      if (DateParser.isBlank(pathField.getText())) {
         String path = AppContext.getDatabase().getPath();
         File f = new File(path);
         // The default is built from the database file's name placed in its parent directory,
         // unless that directory is replaced below.
         String base = f.getParent();
         final String name = f.getName();
         /*
         Use the default directory for these platform and path combinations.
          */
         if (SettingsDialog.getResources().getPlatform() == 1 && TextUtil.indexOf(base, strings[6]) != -1)
            base = Settings.defaultDirectory();
         if (SettingsDialog.getResources().getPlatform() == 3 && TextUtil.indexOf(base, strings[10]) != -1)
            base = Settings.defaultDirectory();
         // For example, a database at dir/name gives dir/name, or defaultDirectory/name when a
         // rule above matched, before buildBackupPathOf adjusts it.
         File f2 = new File(base, name);
         String s = f2.getAbsolutePath();
         String s2 = SettingsDialog.buildBackupPathOf(owner,s);
         pathField.setText(s2);
      }
   }

   @Override
   public String getHelpText() {
      return strings[1];
   }

   /**
    * With the flag false no check runs and the page counts as valid.
    */
   @Override
   public boolean validate(boolean showDoubleStarOrOKMessage) {
      if (!showDoubleStarOrOKMessage)
         return true;   //no need to verify
      String loc = pathField.getText();
      if (DateParser.isBlank(loc))
         return false;
      // The normalized path is written back, so the text stored in settings is the adjusted path.
      loc = SettingsDialog.buildBackupPathOf(owner, loc);
      pathField.setText(loc);
      // A path that the database matches is refused with an error dialog and is not stored.
      final boolean bad = AppContext.getDatabase().matchesPath(loc);
      if (bad) {
         Dialogs.showError(SettingsDialog.getFrame(owner), null, 
                 SettingsDialog.getResources().getString(strings[2]), 
                 SettingsDialog.getResources().getString(strings[5]));
         return false;
      } else
      /*
       Hey it looks ok.
       */
         getSettings().set(strings[14], pathField.getText());
      return true;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      final Object source = e.getSource();
      final String[] args = AppContext.getArguments();
      if (source == browseButton) {
         // The chooser is created and configured only once and kept on the owner, so later clicks
         // reuse it with whatever directory and selection it last had.
         if (owner.chooser == null) {
            owner.chooser = new FileChooser(SettingsDialog.getFrame(owner),
                    SettingsDialog.getResources().getString(strings[13]), null);
            owner.chooser.setUseAcceptAll(false);
            owner.chooser.setTitle(SettingsDialog.getResources().getString(strings[12]));
            owner.chooser.resetFilters();
            owner.chooser.setDirectory(AppContext.getDatabase().getDirectory());
            owner.chooser.setDialogMode(JFileChooser.CUSTOM_DIALOG);
         }

         String path = pathField.getText();
         // A blank path switches to the default directory; when program arguments exist, no file
         // is preselected, otherwise the parent directory of the path is preselected.
         selectFile:
         {
            if (DateParser.isBlank(path)) {
               path = Settings.defaultDirectory();
               owner.chooser.setDirectory(path);
               if (args != null)
                  break selectFile;
            }
            File f = FileUtils.parentDirectory(new File(path));
            owner.chooser.setSelectedFile(f);
         }
         owner.chooser.showDialog();
         String p = owner.chooser.getSelectedPath();
         // An empty selection, such as a cancel, leaves the field unchanged.
         if (DateParser.isBlank(p)) return;
         p = SettingsDialog.buildBackupPathOf(owner,p);
         pathField.setText(p);
      }
   }

   /**
    * Blank text clears valid and returns early when program arguments are present; non-blank text
    * sets valid.
    */
   @Override
   public void changedUpdate(DocumentEvent e) {
      final String[] args = AppContext.getArguments();
      Document d = e.getDocument();
      if (d == pathField.getDocument()) {
         /*
         IF you are blank, you are NOT valid
          */
         if (pathField.getText().equals("")) {
            valid = false;
            if (args != null)
               return;
         }
         valid = true;
      }
   }

   /**
    * Insertions and removals go through the same check as attribute changes.
    */
   @Override
   public void insertUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   /**
    * Text table filled once by the static initializer and read by index throughout the class.
    */
   private static final String[] strings;

   static {
      // Sixteen slots; strNum advances by one for each chunk processed.
      String[] ss = new String[16];
      int strNum = 0;
      String ibase = "";
      int len = ibase.length();

      int index = -1;
      // The first chunk is 6 characters long; each later length is read from the source character
      // at the current index.
      int increment = 6;
      int sa = 87;
      int sb = -1;
      index++;
      String s = ibase.substring(index, index + increment);
      while (true) {
         char[] sarray = s.toCharArray();
         int n = 0;
         // each character is xor-ed with the key and a mask chosen by its position
         do {
            int mask;
            switch (n % 7) {
               case 0:
                  mask = 36;
                  break;
               case 1:
                  mask = 109;
                  break;
               case 2:
                  mask = 74;
                  break;
               case 3:
                  mask = 31;
                  break;
               case 4:
                  mask = 34;
                  break;
               case 5:
                  mask = 48;
                  break;
               default:
                  mask = 84;
                  break;
            }
            // Each character is xor-ed with the current key sa combined with the mask for position
            // n % 7.
            sarray[n] = (char) (sarray[n] ^ (sa ^ mask));
            n++;
         } while (n < sarray.length);
         String astring = new String(sarray).intern();
         ss[strNum++] = astring;
         index += increment;
         // When the source runs out, a second pass starts with key 98, and sb set to 0 makes the
         // loop end after that pass.
         if (index < len) {
            increment = ibase.charAt(index);
         } else if (sb == 0) {
            break;
         } else {
            ibase = "";
            len = ibase.length();
            increment = 6;
            index = -1;
            sa = 98;
            sb = 0;
         }
         index++;
         s = ibase.substring(index, index + increment);
      }
      strings = ss;
   }

}
