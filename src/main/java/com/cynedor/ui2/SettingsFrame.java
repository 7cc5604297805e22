package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class SettingsFrame extends EscapeDialog
{
   protected ReaderView owner;
   protected StartupOptionsPanel2 generalTab;
   protected CachePanel cacheTab;
   protected PagesPanel pagesTab;
   protected ScanPanel scanTab;
   protected FolderPanel folderTab;
   protected ViewPanel viewTab;
   protected LayoutOptionsPanel printTab;
   protected DetailsPanel3 storageTab;
   protected PreferencesPanel2 networkTab;
   protected StatisticsPanel aboutTab;
   protected ProgressPanel progressPanel;
   /** The catalogue the dialog's work was done on, for the statistics page. */
   protected DatabaseManager statistics;
   private LocalizedButton cancelButton;
   private boolean ready;
   private boolean dirty;

   public SettingsFrame( BaseFrame parent, ReaderView owner)
   {
      super( parent, Settings.getInstance().getString( strings[4]), true);
      this.owner = owner;
      setCenteredSize( DialogController.loadSize( strings[15], new Dimension( 550, 500)));

      // create tabs
      controller = new DialogController( this, strings[13]);
      generalTab = new StartupOptionsPanel2( this);
      controller.addPanel( strings[14], generalTab);
      cacheTab = new CachePanel( this);
      controller.addPanel( strings[12], cacheTab);
      pagesTab = new PagesPanel( this);
      controller.addPanel( strings[8], pagesTab);
      scanTab = new ScanPanel( this);
      controller.addPanel( strings[0], scanTab);
      folderTab = new FolderPanel( this);
      controller.addPanel( strings[10], folderTab);
      viewTab = new ViewPanel( this);
      controller.addPanel( strings[1], viewTab);
      printTab = new LayoutOptionsPanel( this);
      controller.addPanel( strings[2], printTab);
      storageTab = new DetailsPanel3( this);
      controller.addPanel( strings[3], storageTab);
      networkTab = new PreferencesPanel2( this);
      controller.addPanel( strings[5], networkTab);
      aboutTab = new StatisticsPanel( this);
      controller.addPanel( strings[7], aboutTab);
      controller.build();

      generalTab.getSettings().set( strings[6], new Integer( DialogController.loadInt( strings[11])));

      cacheTab.refreshPath();
      dirty = false;
      ready = false;
      getContentPane().setLayout( new BorderLayout());
      getContentPane().add( strings[9], controller);
   }

   private SettingsFrame self()
   {
      return this;
   }

   public void setReady( boolean b)
   {
      ready = b;
   }

   public void setDirty( boolean b)
   {
      dirty = b;
   }

   static Settings getStrings1() {
      return settings;
   }

   static Settings getStrings2() {
      return settings;
   }

   static DialogController getTabbedPane3( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings4() {
      return settings;
   }

   static Settings getStrings5() {
      return settings;
   }

   static Settings getStrings6() {
      return settings;
   }

   static DialogController getTabbedPane7( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane8( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings9() {
      return settings;
   }

   static Settings getStrings10() {
      return settings;
   }

   static Settings getStrings11() {
      return settings;
   }

   static DialogController getTabbedPane12( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings13() {
      return settings;
   }

   static Settings getStrings14() {
      return settings;
   }

   static Settings getStrings15() {
      return settings;
   }

   static Settings getStrings16() {
      return settings;
   }

   static Settings getStrings17() {
      return settings;
   }

   static Settings getStrings18() {
      return settings;
   }

   static Settings getStrings19() {
      return settings;
   }

   static SettingsFrame getSelfOf20( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static Settings getStrings21() {
      return settings;
   }

   static Settings getStrings22() {
      return settings;
   }

   static Settings getStrings23() {
      return settings;
   }

   static Settings getStrings24() {
      return settings;
   }

   static DialogController getTabbedPane25( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings26() {
      return settings;
   }

   static Settings getStrings27() {
      return settings;
   }

   static DialogController getTabbedPane28( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static boolean isReady( SettingsFrame settingsFrame) {
      return settingsFrame.ready;
   }

   static DialogController getTabbedPane30( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane31( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane32( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane33( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings34() {
      return settings;
   }

   static Settings getStrings35() {
      return settings;
   }

   static DialogController getTabbedPane36( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings37() {
      return settings;
   }

   static Settings getStrings38() {
      return settings;
   }

   static Settings getStrings39() {
      return settings;
   }

   static DialogController getTabbedPane40( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings41() {
      return settings;
   }

   static Settings getStrings42() {
      return settings;
   }

   static Settings getStrings43() {
      return settings;
   }

   static Settings getStrings44() {
      return settings;
   }

   static Settings getStrings45() {
      return settings;
   }

   static Settings getStrings46() {
      return settings;
   }

   static Settings getStrings47() {
      return settings;
   }

   static DialogController getTabbedPane48( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings49() {
      return settings;
   }

   static Settings getStrings50() {
      return settings;
   }

   static DialogController getTabbedPane51( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings52() {
      return settings;
   }

   static Settings getStrings53() {
      return settings;
   }

   static DialogController getTabbedPane54( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane55( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane56( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane57( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane58( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings59() {
      return settings;
   }

   static Settings getStrings60() {
      return settings;
   }

   static Settings getStrings61() {
      return settings;
   }

   static Settings getStrings62() {
      return settings;
   }

   static Settings getStrings63() {
      return settings;
   }

   static Settings getStrings64() {
      return settings;
   }

   static DialogController getTabbedPane65( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane66( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane67( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane68( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static boolean isDirty( SettingsFrame settingsFrame) {
      return settingsFrame.dirty;
   }

   static DialogController getTabbedPane70( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane71( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane72( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings73() {
      return settings;
   }

   static Settings getStrings74() {
      return settings;
   }

   static Settings getStrings75() {
      return settings;
   }

   static Settings getStrings76() {
      return settings;
   }

   static Settings getStrings77() {
      return settings;
   }

   static DialogController getTabbedPane78( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane79( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane80( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane81( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane82( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane83( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane84( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings85() {
      return settings;
   }

   static Settings getStrings86() {
      return settings;
   }

   static Settings getStrings87() {
      return settings;
   }

   static Settings getStrings88() {
      return settings;
   }

   static Settings getStrings89() {
      return settings;
   }

   static Settings getStrings90() {
      return settings;
   }

   static DialogController getTabbedPane91( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane92( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane93( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings94() {
      return settings;
   }

   static Settings getStrings95() {
      return settings;
   }

   static Settings getStrings96() {
      return settings;
   }

   static Settings getStrings97() {
      return settings;
   }

   static Settings getStrings98() {
      return settings;
   }

   static Settings getStrings99() {
      return settings;
   }

   static DialogController getTabbedPane100( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings101() {
      return settings;
   }

   static Settings getStrings102() {
      return settings;
   }

   static Settings getStrings103() {
      return settings;
   }

   static DialogController getTabbedPane104( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane105( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane106( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane107( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane108( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings109() {
      return settings;
   }

   static DialogController getTabbedPane110( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static LocalizedButton setCancelButton( SettingsFrame settingsFrame, LocalizedButton localizedButton) {
      return settingsFrame.cancelButton = localizedButton;
   }

   static LocalizedButton getCancelButton( SettingsFrame settingsFrame) {
      return settingsFrame.cancelButton;
   }

   static DialogController getTabbedPane113( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings114() {
      return settings;
   }

   static Settings getStrings115() {
      return settings;
   }

   static Settings getStrings116() {
      return settings;
   }

   static Settings getStrings117() {
      return settings;
   }

   static Settings getStrings118() {
      return settings;
   }

   static Settings getStrings119() {
      return settings;
   }

   static Settings getStrings120() {
      return settings;
   }

   static Settings getStrings121() {
      return settings;
   }

   static Settings getStrings122() {
      return settings;
   }

   static Settings getStrings123() {
      return settings;
   }

   static Settings getStrings124() {
      return settings;
   }

   static Settings getStrings125() {
      return settings;
   }

   static Settings getStrings126() {
      return settings;
   }

   static Settings getStrings127() {
      return settings;
   }

   static Settings getStrings128() {
      return settings;
   }

   static Settings getStrings129() {
      return settings;
   }

   static Settings getStrings130() {
      return settings;
   }

   static Settings getStrings131() {
      return settings;
   }

   static Settings getStrings132() {
      return settings;
   }

   static Settings getStrings133() {
      return settings;
   }

   static Settings getStrings134() {
      return settings;
   }

   static Settings getStrings135() {
      return settings;
   }

   static Settings getStrings136() {
      return settings;
   }

   static Settings getStrings137() {
      return settings;
   }

   static DialogController getTabbedPane138( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane139( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabbedPane140( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings141() {
      return settings;
   }

   static Settings getStrings142() {
      return settings;
   }

   static Settings getStrings143() {
      return settings;
   }

   static Settings getStrings144() {
      return settings;
   }

   static Settings getStrings145() {
      return settings;
   }

   static DialogController getTabbedPane146( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings147() {
      return settings;
   }

   static DialogController getTabbedPane148( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings149() {
      return settings;
   }

   static DialogController getTabbedPane150( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStrings150() {
      return settings;
   }

   // the names the pages use for the accessors above
   static DialogController accessDatabase( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static SettingsFrame accessFrame( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static Settings accessPreferences() {
      return settings;
   }

   static Settings accessStrings() {
      return settings;
   }

   static DialogController accessWizard( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings additionalSettings() {
      return settings;
   }

   static Settings bookSharkSettings() {
      return settings;
   }

   static Settings borrowersSettings() {
      return settings;
   }

   static Settings browserCommandSettings() {
      return settings;
   }

   static Settings browserSettings() {
      return settings;
   }

   static Settings coverSizeSettings() {
      return settings;
   }

   static Settings defaultDirectorySettings() {
      return settings;
   }

   static Settings deliciousDirectorySettings() {
      return settings;
   }

   static Settings deliciousFileSettings() {
      return settings;
   }

   static Settings extraSettings() {
      return settings;
   }

   static Settings fileScannerSettings() {
      return settings;
   }

   static Settings getAlternateFileNameTexts() {
      return settings;
   }

   static Settings getAlternateOverwriteTexts() {
      return settings;
   }

   static DialogController getCacheSettings( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getCatalogOverwriteTexts() {
      return settings;
   }

   static Settings getCheckBoxTexts() {
      return settings;
   }

   static Settings getChoices() {
      return settings;
   }

   static SettingsFrame getChooserParent( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static Settings getChooserTitleTexts() {
      return settings;
   }

   static DialogController getCommandPanel( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static SettingsFrame getConfirmParent( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static Settings getConfirmTitleTexts() {
      return settings;
   }

   static Settings getDefaultPathPreferences() {
      return settings;
   }

   static DialogController getDefaultWizard( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static SettingsFrame getDeleteErrorParent( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static Settings getDeleteErrorTexts() {
      return settings;
   }

   static Settings getDeleteErrorTitleTexts() {
      return settings;
   }

   static Settings getDeleteFileNameTexts() {
      return settings;
   }

   static DialogController getDisablingPanel( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getEnablingPanel( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getFileNameTexts() {
      return settings;
   }

   static SettingsFrame getFrame( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static Settings getLabels() {
      return settings;
   }

   static Settings getLocalizedStrings() {
      return settings;
   }

   static Settings getMessageStrings() {
      return settings;
   }

   static Settings getMessages() {
      return settings;
   }

   static Settings getModePreferences() {
      return settings;
   }

   static Settings getModeResources() {
      return settings;
   }

   static DialogController getModeWizard( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getOptions() {
      return settings;
   }

   static Settings getOrderPreferences() {
      return settings;
   }

   static Settings getOrderResources() {
      return settings;
   }

   static Settings getOtherPathPreferences() {
      return settings;
   }

   static Settings getOverwriteTexts() {
      return settings;
   }

   static DialogController getPage( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getPagesSettings( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getPane( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getPanel( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static SettingsFrame getPathErrorParent( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static Settings getPathErrorTexts() {
      return settings;
   }

   static Settings getPathErrorTitleTexts() {
      return settings;
   }

   static Settings getPathPreferences() {
      return settings;
   }

   static DialogController getPreferencePages( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getPreferences() {
      return settings;
   }

   static DialogController getPreviewPane( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getProperties() {
      return settings;
   }

   static DialogController getReadyWizard( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getRegistration() {
      return settings;
   }

   static Settings getResourceStrings() {
      return settings;
   }

   static Settings getResources() {
      return settings;
   }

   static Settings getSizePreferences() {
      return settings;
   }

   static Settings getSizeResources() {
      return settings;
   }

   static DialogController getStartupTab( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getStatusPanel( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getStoredPreferences() {
      return settings;
   }

   static Settings getStringTable() {
      return settings;
   }

   static DialogController getTabbedPane( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getTabs( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings getTitles() {
      return settings;
   }

   static Settings getUserPreferences() {
      return settings;
   }

   static DialogController getView( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController getWizard( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings imageSizeSettings() {
      return settings;
   }

   static Settings importFlagSettings() {
      return settings;
   }

   static Settings importLimitSettings() {
      return settings;
   }

   static Settings importMergeSettings() {
      return settings;
   }

   static Settings importTypeSettings() {
      return settings;
   }

   static Settings importUpdateSettings() {
      return settings;
   }

   static Settings libraryThingDirectorySettings() {
      return settings;
   }

   static Settings libraryThingFileSettings() {
      return settings;
   }

   static Settings lookupSettings() {
      return settings;
   }

   static Settings messageSettings() {
      return settings;
   }

   static DialogController modelOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController pagesOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController paneOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings proxySettings() {
      return settings;
   }

   static Settings relatedSettings() {
      return settings;
   }

   static Settings shelvesSettings() {
      return settings;
   }

   static DialogController tabbedPaneOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController tabsOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings thumbnailSettings() {
      return settings;
   }

   static Settings alternateFileTexts() {
      return settings;
   }

   static Settings alternateFolderTexts() {
      return settings;
   }

   static Settings browseTitleTexts() {
      return settings;
   }

   static Settings choiceTexts() {
      return settings;
   }

   static Settings confirmMessageTexts() {
      return settings;
   }

   static Settings confirmTitleTexts() {
      return settings;
   }

   static Settings defaultFileTexts() {
      return settings;
   }

   static Settings defaultFolderTexts() {
      return settings;
   }

   static DialogController defaultTargetOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController dialogOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings errorMessageTexts() {
      return settings;
   }

   static Settings errorTitleTexts() {
      return settings;
   }

   static Settings exportFileTexts() {
      return settings;
   }

   static Settings exportFolderTexts() {
      return settings;
   }

   static Settings fixedFolderTexts() {
      return settings;
   }

   static DialogController fixedTargetOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static Settings flagDefaults() {
      return settings;
   }

   static Settings indexDefaults() {
      return settings;
   }

   static Settings invalidPathMessageTexts() {
      return settings;
   }

   static Settings invalidPathTitleTexts() {
      return settings;
   }

   static boolean isShared( SettingsFrame settingsFrame) {
      return settingsFrame.ready;
   }

   static SettingsFrame parentOf( SettingsFrame settingsFrame) {
      return settingsFrame.self();
   }

   static DialogController sharedOptionsOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController sharedSourceOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController sharedTargetOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   static DialogController wizardOf( SettingsFrame settingsFrame) {
      return settingsFrame.controller;
   }

   private static final String[] strings;

   // decode the string table
   static
   {
      String[] decoded = new String[16];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0003';
      int pos = -1;
      int key = 118;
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
                  mask = 55;
                  break;
               case 1:
                  mask = 109;
                  break;
               case 2:
                  mask = 13;
                  break;
               case 3:
                  mask = 73;
                  break;
               case 4:
                  mask = 25;
                  break;
               case 5:
                  mask = 6;
                  break;
               default:
                  mask = 123;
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
         key = 98;
         secondPart = true;
      }
      strings = decoded;
   }
}
