/*
 * Opens the catalogue at startup and brings up the main window. compute sets the current
 * ChapterStore from the start path, or a default one, upgrades stores reporting version 2.0,
 * resets the session and, if a setting allows it, runs the first query. focus restores the view,
 * completes the splash, shows the frame and then runs the trial, page, tip, target and
 * introduction steps. Both methods share the current store through store() and isOpen().
 */
package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Launcher;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TipDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.TrialDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class StartupTask2 extends ControlledWorker {
   /**
    * Seventeen message and setting-key strings, filled from two blobs in order; the second blob
    * starts at the count returned by the first.
    */
   private static final String[] strings;

   static {
      String[] decoded = new String[17];
      int count = decodeBlob("", '\u001b', 42, decoded, 0);
      decodeBlob("", '\u0011', 50, decoded, count);
      strings = decoded;
   }

   /**
    * Splits a blob of length-prefixed chunks and decodes each chunk into the table.
    */
   private static int decodeBlob(String blob, int chunkLength, int seed, String[] target, int count) {
      int position = 0;
      while (true) {
         target[count++] = decode(blob.substring(position, position + chunkLength), seed);
         position += chunkLength;
         if (position >= blob.length()) {
            return count;
         }
         chunkLength = blob.charAt(position);
         position++;
      }
   }

   /**
    * Uses the same XOR scheme with this class's masks; for example, index 0 with seed 42 and mask
    * 126 XORs the char with 42^126 = 84.
    */
   private static String decode(String chunk, int seed) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 126;
               break;
            case 1:
               mask = 75;
               break;
            case 2:
               mask = 99;
               break;
            case 3:
               mask = 65;
               break;
            case 4:
               mask = 63;
               break;
            case 5:
               mask = 23;
               break;
            default:
               mask = 18;
               break;
         }
         chars[index] = (char) (chars[index] ^ (seed ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }
   
   StartupTask2(MainFrame owner) {
	  this.owner = owner;
   }
   
   final MainFrame owner;
   

   @Override
   public Object compute(){
      try
      {
         if(owner.getStartPath() != null){
            LogConfig.rootLogger.debug(strings[5] + owner.getStartPath());
            if(owner.getStartPath().startsWith(""))
            {
               if(owner.getStartPath().endsWith(""))
                  owner.setStartPath(owner.getStartPath().substring(1, owner.getStartPath().length() - 1));
            }
            File file = new File(owner.getStartPath());
            LogConfig.rootLogger.debug(strings[0] + file.getAbsolutePath());
            LogConfig.rootLogger.debug(strings[9] + file.exists());
            // A missing file only produces an error dialog and sets no store, so every later step
            // follows whatever isOpen reports.
            if(!file.exists() ){
          	  Dialogs.showError(null, null, BaseFrame.settings.format(strings[13], new Object[]{ owner.getStartPath() }), BaseFrame.settings.getString(strings[3]));
            }else{
          	  AppContext.setCurrent(new ChapterStore(owner.getStartPath(), false));
                LogConfig.rootLogger.debug(strings[8] + store().getName());
            }
         }else{
            AppContext.setCurrent(new ChapterStore());
         }
         if(isOpen())
         {
            // Only a store reporting exactly 2.0 is upgraded, and the upgraded store replaces the
            // current one; the toolbar visibility comes from a setting that defaults to true.
            if(store().getVersion() == 2.0D)
            {
               owner.setBusy(false);
               AppContext.setCurrent(store().upgrade());

               owner.getToolBar().setVisible(BaseFrame.settings.getBoolean(strings[6], true));
            }
         }
         // Without an open store, compute stops before the session reset and the query.
         if(!isOpen())
            return null;
         owner.resetSession();
         owner.showResults(51, true);
         // This setting defaults to true; when it is false, compute skips the first query.
         if(!BaseFrame.settings.getBoolean(strings[12], true))
            return null;
         // The refresher is queued on the event thread before the query starts, and compute then
         // waits for the query so focus sees finished results.
         SwingUtilities.invokeLater(refresher);
         ControlledWorker updatetask = owner.runQuery();
         if(updatetask != null)
            updatetask.awaitFinish();
         owner.getStatusBar().setMessage("");
      }
      catch(Exception exception) {
			LogConfig.rootLogger.debug(exception, exception);
      }
      Object obj2 = null;
      return obj2;
   }

   @Override
   public void focus()
   {
      // The frame stays busy while the window is assembled, and the flag is cleared again once the
      // splash closes.
      owner.setBusy(true);

      if(isOpen())
      {
         // The saved view and selection are restored only when a store is open.
         owner.restoreView(store().getValue());
         owner.applySelection(store().getCurrent());
      }

      owner.getSplash().setProgress(90, strings[15]);
      owner.setDefaultButton(new JButton());
      owner.getDefaultButton().setDefaultCapable(true);
      if(isOpen())
      {
    	  if(BaseFrame.settings.getBoolean(strings[1], true))
    	  {
              owner.showResults(owner.getSearchPanel().getMode(), false);
              owner.refreshDisplay();
    	  }
      }else
    	  owner.getStatusBar().setMessage(strings[16]);
      owner.setVisible(true);
      owner.getSplash().setProgress(100, strings[2]);
      owner.getSplash().close();
      owner.setBusy(false);
      
      // For an unregistered copy, confirming the trial dialog closes the frame and returns, which
      // skips the pages, tips, target and introduction.
      if(!BaseFrame.settings.isRegistered())
      {
         TrialDialog dialog= new TrialDialog(owner);
         dialog.setVisible(true);
            if(dialog.isConfirmed()){
            	owner.closeFrame(true);
         		return;
            }
      }
      if(!isOpen())
         owner.showStartPage();
      else
    	  owner.showMainPage();
      if(BaseFrame.settings.getBoolean(strings[10], true))
       	  new TipDialog(owner).setVisible(true);
      
      // When this setting is false (the default), the target named by a setting is opened and any
      // IOException is ignored; true is then written to another setting key.
      if(!BaseFrame.settings.getBoolean(strings[7], false))
       {
          try {
			Launcher.openTarget(BaseFrame.settings.getString(strings[4]));
		} catch (IOException e) {
			// failing to open the target is ignored
		}
          // save pref
          BaseFrame.settings.setBoolean(strings[11], true);
      }
   
      // The introduction needs an open store whose value is 0 and a setting that defaults to
      // false.
      if(isOpen() && store().getValue() == 0 && BaseFrame.settings.getBoolean(strings[14], false)){
    	   owner.setIntroductionVisible(true);
      }
      if(owner.getResultPanel() != null)
    	  owner.getResultPanel().refresh();
   }
  /**
   * An UpdateTask built on this task, queued by compute on the event thread.
   */
  final  Runnable refresher =new UpdateTask(this);

   // the catalogue the frame has open
   private static ChapterStore store() {
      // The cast yields null when no store is current and throws if the current store is not a
      // ChapterStore.
      return (ChapterStore) AppContext.currentStore();
   }

   // false also when no catalogue was opened: the start path names none that exists, or opening failed
   private static boolean isOpen() {
      return store() != null && store().isConnected();
   }
}
