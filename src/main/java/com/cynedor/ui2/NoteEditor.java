/*
 * Shows the note files of a data folder in a combo box and the chosen note's text in a read-only
 * text area, with menus and a toolbar to edit, import, export, rename, delete and close. The
 * constructor builds the controls, fills the combo through refreshFileList and then calls
 * showSelectedNote, which reads the combo's current selection. Combo item events, button and menu
 * actions, and Edit menu openings come back to this object through its listener methods. Opening a
 * note for editing is left to a subclass through openNote. Every label and command name is looked
 * up by index in the static strings table.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.IconToolBar;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextArea;

/**
 * A window that shows the notes picked from a combo box in a read-only
 * text area and lets a subclass open the selected note for editing.
 */
public abstract class NoteEditor extends BaseFrame implements ActionListener, FilenameFilter, ItemListener, MenuListener {
   /**
    * Shared application context passed in by the creator; this class only stores it.
    */
   protected AppContext appContext;
   
   protected JMenuBar menuBar;
   protected JMenu fileMenu;
   protected JMenuItem editItem;
   protected JMenuItem saveItem;
   protected JMenuItem importItem;
   protected JMenuItem renameItem;
   protected JMenuItem closeItem;
   protected JMenu editMenu;
   protected JMenuItem copyItem;
   protected JMenuItem selectAllItem;
   
   protected IconToolBar toolBar;
   protected LocalizedButton editButton;
   protected LocalizedButton deleteButton;
   protected LocalizedButton closeButton;
   private JPanel topPanel;
   
   protected JPanel statusPanel;
   protected JLabel fileLabel;
   protected ComboBox2 fileCombo;
   
   protected JScrollPane scrollPane;
   protected TextArea textArea;

   /**
    * Builds the window in a fixed order: menu bar, toolbar, then the status panel and text area.
    * The combo listener is attached before the list is filled, and showSelectedNote runs only
    * after refreshFileList so that it sees a populated model. Save and delete start disabled, and
    * nothing in this class enables them.
    */
   public NoteEditor(AppContext appContext ) {
      super(settings.getString(strings[14]));
      this.appContext=appContext;
      restoreBounds(strings[68]);
      menuBar=new JMenuBar();
      fileMenu=new JMenu(settings.getString(strings[55]));
      // Menu mnemonics are set only when the settings report an OS type other than 3.
      if(settings.getOsType()!=3){
         fileMenu.setMnemonic('F');
      }
      editItem=createMenuItemWithIcon(strings[34], strings[46],
            strings[57], this);
      editItem.setMnemonic('C');

      // The final true makes this Ctrl+Shift shortcut fire on key release, not on press; the other
      // Ctrl+Shift shortcuts below do the same.
      editItem.setAccelerator(
           KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK|ActionEvent.SHIFT_MASK, true));
      fileMenu.add(editItem);
      saveItem=createMenuItemWithIcon(strings[36], strings[51],
            strings[39], this);
      saveItem.setMnemonic('S');
      saveItem.setEnabled(false);
      saveItem.setAccelerator(
           KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK|ActionEvent.SHIFT_MASK, true));
      fileMenu.add(saveItem);
      fileMenu.addSeparator();
      importItem=createMenuItemWithCommand(strings[9],
            strings[72], this);
      importItem.setMnemonic('I');
      importItem.setAccelerator(
           KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK|ActionEvent.SHIFT_MASK, true));
      fileMenu.add(importItem);
      renameItem=createMenuItemWithCommand(strings[69],
            strings[21], this);
      renameItem.setMnemonic('I');
      renameItem.setAccelerator(
           KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK|ActionEvent.SHIFT_MASK, true));
      fileMenu.add(renameItem);
      fileMenu.addSeparator();
      closeItem=createMenuItemWithCommand(strings[0], strings[4],
         this);
      closeItem.setMnemonic('l');
      closeItem.setAccelerator(
           KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK|ActionEvent.SHIFT_MASK, true));
      fileMenu.add(closeItem);
      menuBar.add(fileMenu);
      editMenu=new JMenu(settings.getString(strings[65]));
      if(settings.getOsType()!=3){
         editMenu.setMnemonic('E');
      }
      editMenu.addMenuListener(this);
      copyItem=createMenuItemWithIcon(strings[54], strings[37],
            strings[29], this);
      // Copy and Select All use the platform's menu shortcut modifier, so the Ctrl or Command key
      // follows the host system.
      copyItem.setAccelerator(
           KeyStroke.getKeyStroke(KeyEvent.VK_C,
           Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      copyItem.setMnemonic('C');
      editMenu.add(copyItem);
      editMenu.addSeparator();
      selectAllItem=createMenuItemWithIcon(strings[47],
            strings[25], strings[24], this);
      selectAllItem.setAccelerator(
           KeyStroke.getKeyStroke(KeyEvent.VK_A,
           Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      selectAllItem.setMnemonic('A');
      editMenu.add(selectAllItem);
      menuBar.add(editMenu);
      getRootPane().setJMenuBar(menuBar);
      toolBar=new IconToolBar();
      editButton=toolBar.addButton(strings[67],
            strings[38], strings[63],
            strings[42], this);
      deleteButton=toolBar.addButton(strings[33],
            strings[45], strings[49],
            strings[15], this);
      deleteButton.setEnabled(false);
      closeButton=toolBar.addSeparatedButton(strings[43],
            strings[17], strings[60], strings[6], this);
      // The toolbar button mnemonics and tooltips come from IconToolBar.addButton; only the close
      // button gets an extra mnemonic here.
      closeButton.setMnemonic('/');
      getContentPane().add(toolBar, strings[8]);
      statusPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
      statusPanel.setBorder(new EmptyBorder(4, 0, 0, 0));
      fileLabel=new JLabel(settings.getString(strings[70]), JLabel.LEFT);
      statusPanel.add(fileLabel);
      fileCombo=new ComboBox2();
      fileCombo.addItemListener(this);
      refreshFileList();
      statusPanel.add(fileCombo);
      topPanel=new JPanel(new BorderLayout());
      topPanel.add(statusPanel, strings[7]);
      textArea=new TextArea(20,80);
      textArea.setBorder(BorderFactory.createLoweredBevelBorder());
      textArea.setLineWrap(false);
      // The area is read-only, so copy and select-all are the only Edit actions offered.
      textArea.setEditable(false);
      scrollPane=new JScrollPane(textArea);
      topPanel.add(scrollPane, strings[27]);
      showSelectedNote();
      getContentPane().add(topPanel);
   }

   /**
    * Allows a descendent to open the selected note for editing
    */
   public abstract void openNote(boolean textOnly);

   /**
    * Expands date tokens in a String
    * @param source source to expand
    * @return the expanded string
    */
   public String expandDateTokens(String source) {
      // When AppContext.getFlags returns null, the loop below stops after its first replacement.
      String []debugKey=AppContext.getFlags();
      // Fast path: a source without the marker string is returned unchanged and no formatter is
      // built.
      if(source.indexOf(strings[48])==-1){
         return source;
      }
      // The date pattern comes from settings, and one timestamp is taken so every replaced token
      // in a call shows the same time.
      SimpleDateFormat format=new SimpleDateFormat(settings.getString(strings[28]));
      Date now=new Date();
      int position;
      while((position=source.indexOf(strings[11]))!=-1){
         String prefix=source.substring(0, position);
         String suffix="";
         // Each token is taken to be 16 characters long; for a token at 5 in a 30-character
         // source, the prefix is characters 0 to 4 and the suffix starts at 21. A token ending the
         // string leaves the suffix empty.
         position+=16;
         if(position<source.length()){
            suffix=source.substring(position, source.length());
         }
         source=prefix+format.format(now)+suffix;
         if(debugKey==null) break;
      }
      return source;
   }

   /**
    * Exports a note file to a chosen location, copying its linked files
    * into a folder beside it.
    */
   public void exportNote(){
      // The exported note is always read from a fixed file under the home directory, not from the
      // combo selection.
      String importFilename=settings.getHomeDir()+strings[61];
      String []debugKey=AppContext.getFlags();
      FileChooser chooser=new FileChooser(this, settings.getString(strings[32]),
                     settings.getString(strings[50]));
      chooser.setFilterType(6);
      chooser.setDialogMode(2);
      chooser.showDialog();
      String exportFilename=chooser.getSelectedPath();
      // A blank path means the dialog was cancelled, so nothing is exported and the busy state is
      // never set.
      if(!DateParser.isBlank(exportFilename)){
         setBusy(true);
         try{
            // read source
            String source=new String(FileUtils.readBytes(importFilename));
            String exportDirName=exportFilename;
            int directoryEnding=exportFilename.lastIndexOf("");
            if(directoryEnding!=-1){
               exportDirName=exportDirName.substring(0, directoryEnding);
            }
            exportDirName+=strings[35];
            File assetDir=new File(exportDirName);
            // The folder for linked files is created beside the export target; the result of mkdir
            // is not checked, so an existing folder is reused.
            assetDir.mkdir();
            // From here the bare folder name is kept, so rewritten links are relative to the
            // exported file.
            exportDirName=assetDir.getName();

            // fix links and copy attachments
            while(true){
               int position=source.indexOf(strings[44]);
               if(position==-1) break;
               int linkEnding=source.indexOf("",
                     position+10);
               // The link's file reference begins 10 characters after the marker and is parsed as
               // a URI to find the original file on disk.
               String linkFilename=source.substring(position+10, linkEnding);
               File linkPath=new File(new URI(linkFilename));
               linkFilename=new File(linkFilename).getName();
               // Each linked file is copied into the asset folder under its bare name, so two
               // links with the same name overwrite each other.
               FileUtils.copyFile(linkPath.getCanonicalPath(),
                        FileUtils.joinPath(assetDir.getCanonicalPath(), linkFilename));
               // The marker and link are replaced by a different prefix plus the folder-relative
               // path, so the copied note points at the copied files.
               source=source.substring(0, position)+strings[62]+
                   FileUtils.joinPath(exportDirName,linkFilename)+
                   source.substring(linkEnding);
               if(debugKey==null) break;
            }
            FileUtils.writeBytes(exportFilename, source.getBytes());
            // The chosen directory is remembered only after the note has been written.
            settings.setString(strings[20], chooser.getDirectory().getPath());
         }catch(Exception ex){
            LogConfig.rootLogger.debug(ex, ex);
            Object []params={DateParser.exceptionMessage(ex)};
            Dialogs.showError(this, null, settings.formatMessage(strings[52],
              params), settings.getString(strings[12]));
         }
         setBusy(false);
      }
   }

   /**
    * Refreshes the list of note files to display.
    */
   public void refreshFileList(){
      File file=new File(settings.getDataDir()+settings.getString(strings[2]));
      // Lists the notes folder through accept, so only entries that pass that filter reach the
      // combo.
      String []files=file.list(this);
      // File.list returns null when the folder is missing or cannot be read; an empty array is
      // used instead so the combo gets an empty model rather than failing.
      fileCombo.setModel(new DefaultComboBoxModel<>(files!=null? files : new String[0]));
   }

   /**
    * Configures the buttons on the toolbar.
    */
   public void layoutToolBar() {
      // Reapplies the texts and icons of the three toolbar buttons from the strings table.
      toolBar.configureButton(editButton, strings[56],
         strings[58], strings[3]);
      toolBar.configureButton(deleteButton, strings[41],
         strings[26], strings[10]);
      toolBar.configureButton(closeButton, strings[59],
         strings[31], strings[23]);
   }

   /**
    * Accepts only visible plain files that are not protected
    * @param dir parent directory
    * @param name filename in given dir
    */
   @Override
   public boolean accept(File dir, String name) {
      // Rejects directories, hidden files and any path for which FileUtils.pathContainsAny returns
      // true.
      File file=new File(dir, name);
      return !(file.isDirectory()||file.isHidden()||
              FileUtils.pathContainsAny(file));
   }

   /**
    * Focuses to the fileCombo
    */
   public void focusFileCombo(){
      fileCombo.requestFocusInWindow();
   }

   /**
    * Displays the text of the note selected in the fileCombo.
    */
   public void showSelectedNote(){
      String filename=(String)fileCombo.getSelectedItem();
      // With no selection the text is cleared and every control that acts on a note is disabled.
      if(DateParser.isBlank(filename)){
         textArea.setText(null);
         editItem.setEnabled(false);
         renameItem.setEnabled(false);
         editButton.setEnabled(false);
         return;
      }
      try{
         textArea.setText(new String(FileUtils.readBytes(
                     settings.getDataDir()+settings.getString(strings[19])+filename)));
         // Moves the caret to the start so a newly shown note scrolls to its top.
         textArea.setCaretPosition(0);
         editItem.setEnabled(true);
         renameItem.setEnabled(true);
         editButton.setEnabled(true);
      }catch(Exception ex){
         LogConfig.rootLogger.debug(ex, ex);
      }
   }

   /**
    * Imports a chosen file into the notes folder.
    */
   public void importNote(){
      FileChooser chooser=new FileChooser(this, settings.getString(strings[16]),
                     settings.getString(strings[30]));
      chooser.setFilterType(6);
      chooser.setDialogMode(1);
      chooser.setUseAcceptAll(false);
      chooser.showDialog();
      // A null path means the dialog was cancelled.
      if(chooser.getSelectedPath()==null){
         return;
      }
      String destPath=FileUtils.joinPath(settings.getDataDir(),
                      settings.getString(strings[2]));
      try{
         // The chosen file is copied into the notes folder under its own name, overwriting a note
         // with that name if copyFile allows it.
         FileUtils.copyFile(chooser.getSelectedPath(),
                 FileUtils.joinPath(destPath,chooser.getSelectedFileName()));
         refreshFileList();
         // Selecting the imported name after the refresh shows the new note at once.
         fileCombo.setSelectedItem(chooser.getSelectedFileName());
         showSelectedNote();
      }catch(java.io.IOException ex){
         Object []params={chooser.getSelectedPath(),
                     ex.getMessage()};
         // A null exception message is replaced with an empty string so the error message gets a
         // text for both parameters.
         if(params[1]==null){
            params[1]="";
         }
         Dialogs.showError(this, null, settings.formatMessage(strings[5],
           params), settings.getString(strings[71]));
      }
   }

   /**
    * Deletes the selected note after confirmation.
    */
   public void deleteNote(){
      String selectedFile=(String)fileCombo.getSelectedItem();
      if(DateParser.isBlank(selectedFile)){
         return;
      }
      Object []params={selectedFile};
      if(!Dialogs.confirmYesNo(this, settings.formatMessage(strings[18],
            params), settings.getString(strings[64]))){
         return;
      }
      String path=FileUtils.joinPath(settings.getDataDir(),
                      settings.getString(strings[2]));
      File file=new File(path, selectedFile);
      if(file.exists()){
         // The return value of delete is not checked, so a failed delete shows no error and the
         // note stays listed after the refresh.
         file.delete();
      }
      refreshFileList();
      // After deletion the first remaining note is selected; with none left, showSelectedNote
      // clears the area and disables the note controls.
      if(fileCombo.getItemCount()>0){
         fileCombo.setSelectedIndex(0);
      }
      showSelectedNote();
   }

   /**
    * Closes the frame after saving its bounds
    */
   @Override
   public void closeWindow() {
      // The window is only hidden, not disposed, so the same frame can be shown again with its
      // state kept.
      saveBounds(strings[1], false);
      setVisible(false);
   }

   /**
    * Implementation of ActionListener
    * @param event the action event
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      Component source=(Component)event.getSource();
      String command=event.getActionCommand();
      // Commands are compared one after another; when getFlags returns non-null the handler
      // returns after the first match, otherwise it goes on testing the rest.
      String []debugKey=AppContext.getFlags();
      if(command.equals(strings[42])){
         // The edit command asks the subclass to open the selected note with textOnly set to true.
         openNote(true);
         if(debugKey!=null) return;
      }
      if(command.equals(strings[15])){
         exportNote();
         if(debugKey!=null) return;
      }
      if(command.equals(strings[66])){
         importNote();
         if(debugKey!=null) return;
      }
      if(command.equals(strings[53])){
         deleteNote();
         if(debugKey!=null) return;
      }
      if(command.equals(strings[13])){
         closeWindow();
         if(debugKey!=null) return;
      }
      if(command.equals(strings[22])){
         textArea.copy();
         if(debugKey!=null) return;
      }
      if(command.equals(strings[40])){
         // Focus moves to the text area first so that the selection is visible to the user.
         textArea.requestFocus();
         textArea.selectAll();
      }
   }

   /**
    * Implement ItemListener
    * Shows the newly selected note and updates the state
    * of the edit controls.
    * @param event the item event
    */
   @Override
   public void itemStateChanged(ItemEvent event) {
      Component source=(Component)event.getSource();
      String []debugKey=AppContext.getFlags();
      if(source==fileCombo){
         // A selection shows the chosen note and enables the note controls; a deselection disables
         // them.
         if(event.getStateChange()==ItemEvent.SELECTED){
            showSelectedNote();
            editItem.setEnabled(true);
            renameItem.setEnabled(true);
            editButton.setEnabled(true);
            if(debugKey!=null) return;
         }
         editItem.setEnabled(false);
         renameItem.setEnabled(false);
         editButton.setEnabled(false);
      }
   }

   /**
    * Menu item is selected event handler.
    * Defer updating the Edit menu until it is selected.
    * @param event the menu event
    */
   @Override
   public void menuSelected(MenuEvent event) {
      if(event.getSource()!=editMenu) return;
      // The Copy item is enabled only if the text area has a selection when the menu opens, so its
      // state is computed only when it is needed.
      copyItem.setEnabled(textArea.hasSelection());
   }

   /**
    * Menu item is deselected event handler.
    * @param event the menu event
    */
   @Override
   public void menuDeselected(MenuEvent event) {
   }

   /**
    * Menu item is canceled event handler.
    * @param event the menu event
    */
   @Override
   public void menuCanceled(MenuEvent event) {
   }

   /**
    * Lookup table for every label, settings key, command and layout constant in this class, filled
    * once by the static initializer before any instance exists.
    */
   private static final String []strings;

   // Decodes the string table: parts are length-prefixed and
   // XOR-masked with a block key and a position-dependent mask.
   static {
      String []decoded=new String[73];
      int count=0;
      String packed="";
      int packedLength=packed.length();
      char partLength='\f';
      int position=-1;
      int key=102;
      boolean secondBlock=false;
      // Two blocks are read, each with its own key and starting part length; after each part the
      // next character holds the following part's length, and the loop ends once the second block
      // is used up.
      while(true){
         position++;
         char []chars=packed.substring(position, position+partLength).toCharArray();
         int index=0;
         do{
            int mask;
            // The mask depends on the character's position within its part and repeats every seven
            // characters; it is combined with the block key.
            switch(index%7){
               case 0: mask=60; break;
               case 1: mask=21; break;
               case 2: mask=11; break;
               case 3: mask=53; break;
               case 4: mask=85; break;
               case 5: mask=90; break;
               default: mask=8; break;
            }
            chars[index]=(char)(chars[index]^(key^mask));
            index++;
         }while(index<chars.length);
         // Decoded parts fill the table in order, so each index used in this class depends on the
         // part order of the two blocks.
         decoded[count++]=new String(chars).intern();
         position+=partLength;
         if(position<packedLength){
            partLength=packed.charAt(position);
            continue;
         }
         if(secondBlock){
            break;
         }
         packed="";
         packedLength=packed.length();
         partLength='\u0011';
         position=-1;
         key=69;
         secondBlock=true;
      }
      strings=decoded;
   }
}
