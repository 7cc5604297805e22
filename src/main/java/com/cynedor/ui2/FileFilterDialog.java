package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

public class FileFilterDialog extends EscapeDialog implements FilenameFilter
{
   protected CacheFolderPage pathPanel;
   protected FileFilterPage filterPanel;
   protected FileListPanel2 fileListPanel;
   protected ImagePanel2 imagePanel;
   protected FilePathPanel2 thumbnailPanel;
   protected ProgressBar toolbarPanel;
   protected String folderPath = null;
   /**
    * Path of the database file in the new folder, set by the move.
    */
   protected String databasePath;
   /**
    * Status lines of the move.
    */
   protected Vector statusLog = new Vector();

   public FileFilterDialog( BaseFrame parent)
   {
      super( parent, Settings.getInstance().getString( strings[3]), true);
      setCenteredSize( DialogController.loadSize( strings[4], new Dimension( 550, 450)));

      // create tabs
      controller = new DialogController( this, strings[1]);
      pathPanel = new CacheFolderPage( this);
      controller.addPanel( strings[5], pathPanel);
      filterPanel = new FileFilterPage( this);
      controller.addPanel( strings[0], filterPanel);
      fileListPanel = new FileListPanel2( this);
      controller.addPanel( strings[8], fileListPanel);
      imagePanel = new ImagePanel2( this);
      controller.addPanel( strings[6], imagePanel);
      thumbnailPanel = new FilePathPanel2( this);
      controller.addPanel( strings[2], thumbnailPanel);
      controller.build();

      getContentPane().setLayout( new BorderLayout());
      getContentPane().add( strings[9], controller);
   }

   private FileFilterDialog self()
   {
      return this;
   }

   @Override
   public boolean accept( File file, String fileName)
   {
      if( fileName.indexOf( strings[7]) != -1)
         return true;
      else
         return false;
   }

   public String getFolderPath()
   {
      return folderPath;
   }

   static Settings getLabels1() {
      return settings;
   }

   static DialogController getPanel2( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getPanel3( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static FileFilterDialog getSelfOf4( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.self();
   }

   static Settings getLabels5() {
      return settings;
   }

   static Settings getLabels6() {
      return settings;
   }

   static Settings getLabels7() {
      return settings;
   }

   static Settings getLabels8Dialog() {
      return settings;
   }

   static Settings getLabels9() {
      return settings;
   }

   static Settings getLabels10() {
      return settings;
   }

   static Settings getLabels11() {
      return settings;
   }

   static Settings getLabels12() {
      return settings;
   }

   static Settings getLabels13() {
      return settings;
   }

   static Settings getLabels14() {
      return settings;
   }

   static DialogController getPanel15( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getPanel16( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings getLabels17() {
      return settings;
   }

   static DialogController getPanel18( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getPanel19( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getPanel20( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings getLabels21() {
      return settings;
   }

   static Settings getLabels22() {
      return settings;
   }

   static DialogController getPanel23( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings getLabels24() {
      return settings;
   }

   static Settings getLabels25() {
      return settings;
   }

   static DialogController getPanel26( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getPanel27( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getPanel28( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getPanel29( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings getLabels30() {
      return settings;
   }

   static DialogController getPanel31( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings getLabels32() {
      return settings;
   }

   static Settings getLabels33() {
      return settings;
   }

   static Settings getLabels34() {
      return settings;
   }

   static Settings getLabels35() {
      return settings;
   }

   static Settings getLabels36() {
      return settings;
   }

   static Settings getLabels37() {
      return settings;
   }

   static Settings getLabels38() {
      return settings;
   }

   static Settings getLabels39() {
      return settings;
   }

   static Settings getLabels40() {
      return settings;
   }

   static DialogController getPanel41( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings getLabels42() {
      return settings;
   }

   // the names the pages use for the accessors above
   static Settings dialogTitles() {
      return settings;
   }

   static Settings getLabels8() {
      return settings;
   }

   static FileFilterDialog getOwnerDialog( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.self();
   }

   static FileFilterDialog getParentWindow( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.self();
   }

   static DialogController getPathBar( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings getPrefixLabels() {
      return settings;
   }

   static Settings getSettings() {
      return settings;
   }

   static DialogController getStatus( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getTabbedPane( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static DialogController getToolbar( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings messages() {
      return settings;
   }

   static DialogController settingsHolderOf( FileFilterDialog fileFilterDialog) {
      return fileFilterDialog.controller;
   }

   static Settings texts() {
      return settings;
   }

   static Settings titles() {
      return settings;
   }

   private static final String[] strings;

   // decode the string table
   static
   {
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\b';
      int pos = -1;
      int key = 101;
      boolean secondPart = false;
      while( true)
      {
         pos++;
         char[] chars = packed.substring( pos, pos + partLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch( index % 7)
            {
               case 0:
                  mask = 16;
                  break;
               case 1:
                  mask = 36;
                  break;
               case 2:
                  mask = 117;
                  break;
               case 3:
                  mask = 78;
                  break;
               case 4:
                  mask = 27;
                  break;
               case 5:
                  mask = 79;
                  break;
               default:
                  mask = 39;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while( index < chars.length);
         decoded[count++] = new String( chars).intern();
         if( (pos += partLength) < packedLength)
         {
            partLength = packed.charAt( pos);
            continue;
         }
         if( secondPart)
            break;
         packed = "";
         packedLength = "".length();
         partLength = '\u0006';
         pos = -1;
         key = 54;
         secondPart = true;
      }
      strings = decoded;
   }
}
