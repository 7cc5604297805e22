package com.cynedor.chapter;

import com.cynedor.ui2.chapter.ChapterDefaults;
import com.cynedor.ui2.chapter.ChapterPanel;
import com.cynedor.ui2.chapter.TaskPanel;
import com.cynedor.ui2.chapter.ToolbarConfig;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.DateParser;
import com.cynedor.core.TextUtil;
import com.cynedor.core.Worker;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.NavigationDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.DocumentPanel;
import com.cynedor.ui2.ExportAction;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.MediaDatabase;
import com.cynedor.ui2.MultiEntryPanel;
import com.cynedor.ui2.Navigator;
import com.cynedor.ui2.OptionsPanel;
import com.cynedor.ui2.OptionsTablePanel;
import com.cynedor.ui2.PageAction;
import com.cynedor.ui2.PasswordPanel;
import com.cynedor.ui2.PreferencesPanel;
import com.cynedor.ui2.ProxySettingsPanel;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.RemoteSyncPanel;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.SettingsPanel;
import com.cynedor.ui2.StartupPreferencesPanel;
import com.cynedor.ui2.TaskEvent;
import com.cynedor.ui2.Toolbar;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class MainWindow extends com.cynedor.ui2.MainWindow implements ActionListener, DataListener
{
   
   JButton defaultButton;
   private ControlledWorker controller;
   private TaskPanel taskPanel;
   private DocumentPanel actionButton;
   // the tool bar layout the settings keep
   private final ToolbarConfig uiSettings = new ToolbarConfig();
   // encoded string table
   private static final String[] STRINGS;

   static {
      String[] strings = new String[57];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunkLength = '\r';
      int pos = -1;
      int key = 10;
      boolean secondPart = false;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 61;
                  break;
               case 1:
                  mask = 32;
                  break;
               case 2:
                  mask = 1;
                  break;
               case 3:
                  mask = 123;
                  break;
               case 4:
                  mask = 42;
                  break;
               case 5:
                  mask = 66;
                  break;
               default:
                  mask = 55;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         if ((pos += chunkLength) < length) {
            // each further chunk is prefixed by its length
            chunkLength = data.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         // continue with the second encoded block
         data = "";
         length = data.length();
         chunkLength = '\r';
         pos = -1;
         key = 104;
         secondPart = true;
      }
      STRINGS = strings;
   }

   public MainWindow( final String[] args) {
      super(1, STRINGS[29]);
     
      // handle command-line arguments
      LogConfig.rootLogger.debug(STRINGS[37]+args.length);
      if (args.length > 0) {
         for (int i=0; i < args.length; i++){
            if (args[i].startsWith(STRINGS[54])) {
               fileName = args[i].substring(3);
            }
            if (args[i].equals(STRINGS[22])) {
               worker = new Worker();
               worker.start();
            }
            LogConfig.rootLogger.debug(STRINGS[51]+i +STRINGS[19]+args[i]);
         }
      }
      settings.setDefaults(ChapterDefaults.VALUES);
      settings.setFullMode(false);
      settings.setPartialMode(false);
      if (settings.getLocaleName().equals(STRINGS[36])) {
         settings.setFullMode(true);
         settings.setPartialMode(true);
      }
      if (settings.getLocaleName().equals(STRINGS[1])) {
         settings.setPartialMode(true);
      }
      settings.putString(STRINGS[12],STRINGS[35]);
      settings.putBoolean(STRINGS[43],false);
      
      // update the splash screen
      splash.setProgress(40, STRINGS[40]);
      
      // initialize the menubar items
      menuBar.add(openItem);
      menuBar.add(saveItem);
      menuBar.add(printItem);
      splash.setProgress(50, STRINGS[17]);
      
      // start the startup thread
      splash.setProgress(60, STRINGS[53]);
      controller = new StartupTask(this);
      controller.launch();

   }

   /**
    * Show the selected panel.
    * @param panel
    *    panel that uses the document pane
    * @param wait
    *    true to only access components if ready,
    *       false to wait for startup
    */
   @Override
   public boolean showResults(int panel, boolean wait) {
      // wait for startup thread
      if (!wait && controller.isRunning()) {
         try {
            controller.waitFor();
         } catch (InterruptedException e) {
            // OK
            LogConfig.rootLogger.debug(e);
         }
      }
      // lazy component creation and configuration
      if (documentView == null) {
         documentView = new ChapterPanel(this,taskPanel,navigator);
      }
      
      // display the selected page view
      if (wait || getContentPane().isAncestorOf(documentView)) {
         return true;
      } else if (clearViews()){
         getContentPane().add(documentView,STRINGS[18]);
         validate();
         repaint(0, 0, getSize().width, getSize().height); // force background repaint
         return true;
      } else {
         statusBar.setMessage(STRINGS[2]);
         return false;
      }
   }

   /**
    * @return true if the document can clear the page to display
    *             selections or new settings
    */
   @Override
   public boolean canClose() {
      // the document view must agree to close
      if (getContentPane().isAncestorOf(documentView) && !documentView.canClose()) {
         return false;
      // the action component must agree to close before it is closed
      } else if (getContentPane().isAncestorOf(actionButton)) {
         if (!actionButton.canClose()) {
            return false;
         } else {
            actionButton.close();
         }
      }
      return true;
   }
   
   /**
    * Close the document.
    * @return true if the document is not visible
    */
   @Override
   public boolean clearViews() {
      if (canClose()) {
         // if the panel is visible, close it
         if (getContentPane().isAncestorOf(documentView)) {
            getContentPane().remove(documentView);
         }
         restoreLayout(uiSettings.getDefaultLayout());
         getRootPane().setDefaultButton(defaultButton);
         repaint(0, 0, getSize().width, getSize().height); // force background repaint
         return true;
      }
      return false;
   }
   
   @Override
   public boolean isAvailable() {
      return true;
   }

   @Override
   public ResultsView getCurrentList() {
      return (documentView != null && getContentPane().isAncestorOf(documentView) ?
            documentView.getResults() :
            null);
   }

   @Override
   public int getRowKey(int pageNumber) {
      return (documentView != null ?
            documentView.selectPage(pageNumber) :
            -1);
   }

   @Override
   public ReaderView getResultPanel() {
      return (getContentPane().isAncestorOf(documentView) ?
            documentView :
            null);
   }
   
   /**
    * Refresh the current panel.
    */
   @Override
   public void refreshDocument() {
      documentView.refresh();
   }

   /**
    * Show the preferences dialog.
    * @param selectedPage
    *    index of the page panel to initially display
    */
   @Override
   public void showOptions( int selectedPage) {
      // make sure the current view can be closed
      if (!canClose()) {
         return;
      }
      NavigationDialog dialog = new NavigationDialog(this,settings.getText(STRINGS[34]));
      dialog.addPage(STRINGS[3],new ExportAction());
      dialog.addPage(STRINGS[10],new StartupPreferencesPanel());
      dialog.addPage(STRINGS[24],new RemoteSyncPanel(STRINGS[38]));
      dialog.addPage(STRINGS[9],new Toolbar(new ToolbarConfig()));
      dialog.addPage(STRINGS[11],new PageAction());      
      dialog.addTitledPage(STRINGS[23],STRINGS[50],new PreferencesPanel(database));
      dialog.addTitledPage(STRINGS[52],STRINGS[14],new PasswordPanel(settings));
      dialog.addPage(STRINGS[49],new SettingsPanel());
      dialog.addPage(STRINGS[55],new FontSettingsPanel());
      dialog.addPage(STRINGS[0],new OptionsTablePanel()); 
      dialog.addPage(STRINGS[41],new MultiEntryPanel(10)); 
      dialog.addPage(STRINGS[16],new ProxySettingsPanel());
      dialog.addPage(STRINGS[4],new OptionsPanel());
      dialog.addPage(STRINGS[32],new com.cynedor.ui.AdvancedOptions());
      dialog.showDialog(true,selectedPage,new int[]{0},new int[]{0,11});
      if (dialog.isAccepted()) {
         applySettings();
      }
      dialog.dispose();
      settings.putBoolean(STRINGS[27],false);
   }

   /**
    * Initialize the main window.
    */
   @Override
   public void resetSession() {
      AppContext.getInstance().prepare();
      if (taskPanel == null) {
         
         taskPanel = new TaskPanel(this);
         taskPanel.setCaption(STRINGS[15]);
         taskPanel.build();
         taskPanel.addDataListener((DataListener) this);

      }
      if (navigator != null && !navigator.hasListField() && MediaDatabase.getCurrent() != null) {
         navigator = null; // built while no catalogue was open: build it again with the list field
      }
      if (navigator == null) {
         navigator = new Navigator(this);
         navigator.setCode(STRINGS[56]);
      }
      refreshLayout(uiSettings.getLayout());
      actionButton = null;
      documentView = null;
   }

   @Override
   protected ChapterStore openStore(String path, boolean create) {
      return new ChapterStore(path, create);
   }

   /** Restores the tool bar as the settings keep it. */
   public void restoreLayout() {
      restoreLayout(uiSettings.getLayout());
   }

   /** Shows the tool bar or hides it as the layout says. */
   public void restoreLayout(boolean layout) {
      refreshLayout(layout);
   }

   /** Sets up the task pane and the navigator for the open catalogue and shows the document view. */
   public void openDefaultView() {
      resetSession();
      showResults(-1, false);
   }

   /** Shows the records of the last search again. */
   public void restoreView() {
      if (documentView == null) {
         openDefaultView();
      }
      refreshResults();
   }

   /** Selects the record at the row; -1 selects none. */
   public void setPosition(int row, boolean focus) {
      if (documentView != null && documentView.selectPage(row) != -1 && focus) {
         documentView.requestFocus();
      }
   }

   /** Fits the document view to the window's view mode. */
   public void fitToPage() {
      if (documentView != null) {
         documentView.adjustView();
      }
   }

   /**
    * Display the help dialog.
    */
   @Override
   public void showHelp() {
      HelpManager.runDialogTaskWithText(this, STRINGS[38]);
   }

   @Override
   public void refreshResults() {
      if (canClose()) {
         setBusy(true);
         statusBar.setMessage("");
         documentView.selectPage(settings.getInt(STRINGS[7],0));
         taskPanel.setTask(51);
         taskPanel.setQuery("");
         documentView.load(taskPanel.getQuery(),false);
      }
   }
   
   @Override
   public void actionPerformed(ActionEvent event) {
      Component c = (Component)event.getSource();
      super.actionPerformed(event);
      if (event.getActionCommand().equals(STRINGS[28])) {
         // reapply the mode flags
         settings.setFullMode(false);
         settings.setPartialMode(false);
         if (settings.getLocaleName().equals(STRINGS[25])) {
            settings.setFullMode(true);
            settings.setPartialMode(true);
         }
         if (settings.getLocaleName().equals(STRINGS[5])) {
            settings.setPartialMode(true);
         }
         if (!isCurrent(STRINGS[36])) {
            refreshLayout(true);
         }
      }
   }
     

   /** The catalogue records of the rows selected in the record list. */
   java.util.Vector selectedBooks() {
      java.util.Vector books = new java.util.Vector();
      com.cynedor.ui2.Host list = documentView.getState().getActiveList();
      int[] rows = list.getSelectedRows();
      for (int i = 0; i < rows.length; i++) {
         books.addElement(MediaDatabase.getCurrent().find(list.getItem(rows[i]).getRowId()));
      }
      return books;
   }

   @Override
   public void handleCommand(String command) {
      if (command.equals(STRINGS[39])) {
         clearViews();
      } else if (command.equals(STRINGS[42])) {
         if (toggleButton.getActionCommand().equals(STRINGS[8])) {
            documentView.refresh();
         }
         documentView.adjustView();
      } else if (command.equals(STRINGS[20])) {
         navigator.setMode(0);
      } else if (command.equals(STRINGS[46])) {
         navigator.setMode(1);
      } else if (command.equals(STRINGS[30])) {
         navigator.setMode(2);
      } else if (command.equals(STRINGS[44])) {
         taskPanel.setTask(49);
      } else if (command.equals(STRINGS[21])) {
         taskPanel.setTask(0);
     } else if (command.equals(STRINGS[48])) {
         taskPanel.setTask(43);
     } else if (command.equals(STRINGS[13])) {
         taskPanel.setTask(51);
     } else if (command.equals(STRINGS[47])) {
         taskPanel.setTask(52);
     } else if (command.equals(STRINGS[26])) {
         if (!prevButton.isEnabled()) {
         } else {
            documentView.showPrevious();
         }
     } else if (command.equals(STRINGS[31])) {
         if (nextButton.isEnabled()) {
            documentView.showNext();
         }
     } else if (documentView != null) {
         // copy and cite run the book frame's routines over the selected rows
         MainFrame.runCopyCommand(command, this);
     }
     
  }
  
  @Override
   public void handle(TaskEvent event) {
      // make sure the current view can be closed
      if (!canClose()) {
         return;
      // reject task 43 when its input is not valid
      } else if (taskPanel.getTask() == 43
         && !TextUtil.isDigitsOnly(taskPanel.getInput())) {
         Dialogs.showWarning(this,null,settings.getText(STRINGS[33]),settings.getText(STRINGS[45]));
      // open the document
      } else {
         String pageList = taskPanel.getQuery();
         if (DateParser.isBlank(pageList)) {
            return;
         } else {
            setBusy(true);
            statusBar.setMessage("");
            showResults(-1,false);
            documentView.selectPage(settings.getInt(STRINGS[6],0));
            documentView.load(pageList,false);
         }
      }
      return;
   }
}
