package com.cynedor.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.history.PageState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;

import java.awt.Toolkit;
import java.util.Vector;

class RestoreViewTask extends ControlledWorker {
   PageState snapshot = null;
   final EpisodeView owner;

   RestoreViewTask(EpisodeView owner) {
      this.owner = owner;
   }

   @Override
   public Object compute() {
      try {
         this.snapshot = (PageState)this.getTag();
         if (!this.snapshot.dirty) {
            return null;
         }

         Vector results = ((EpisodeDatabase)AppContext.currentStore()).findMatches(this.snapshot.bookmarks);
         if (this.isCancelled()) {
            return null;
         }

         EpisodeView.setResults(this.owner, results);
         EpisodeView.setCurrentIndex(this.owner, 0);
         if (results != null) {
            EpisodeView.setRestoredCount(this.owner, results.size());
         }

         if (this.isCancelled()) {
            return null;
         }

         this.snapshot.pageIndex = EpisodeView.getFirstPageIndex(this.owner);
         this.snapshot.links = EpisodeView.getLinks(this.owner);
         this.snapshot.dirty = false;
      } catch (Exception e) {
         LogConfig.rootLogger.debug(e, e);
      }

      return null;
   }

   @Override
   public void focus() {
      int mode = Session.getMode();
      if (this.isCancelled()) {
         return;
      }

      if (EpisodeView.getRestoredCount(this.owner) == 0) {
         EpisodeView.getMessagePanel(this.owner).setMessage(strings[1]);
         EpisodeView.getMessagePanel(this.owner).setMessage(strings[0]);
         boolean shouldBeep = EpisodeView.getOptions().getBoolean(strings[2], false);
         if (shouldBeep) {
            Toolkit.getDefaultToolkit().beep();
         }

         if (!shouldBeep || mode != 0) {
            Settings messages = EpisodeView.getRestoreMessages();
            Dialogs.showError(EpisodeView.getFrame(this.owner), null, messages.getString(strings[3]), EpisodeView.getRestoreTitles().getString(strings[4]));
         }

         EpisodeView.getInputBox(this.owner).activate();
         if (mode == 0) {
            EpisodeView.getFrame(this.owner).setBusy(false);
            return;
         }
      }

      Object[] args = new Object[]{new Integer(EpisodeView.getRestoredTotal(this.owner))};
      EpisodeView.getMessagePanel(this.owner).setMessageWithArgs(strings[5], args);
      EpisodeView.setLoaded(this.owner, true);
      if (this.snapshot.isLocked()) {
         this.owner.refresh();
         if (mode != 0) {
            EpisodeView.getTextView(this.owner).requestFocus();
         }
      } else {
         EpisodeView.getTextView(this.owner).requestFocus();
      }

      EpisodeView.getFrame(this.owner).setBusy(false);
   }

   private static final String[] strings;

   // string table, stored as two XOR-encoded blocks of length-prefixed entries
   static {
      String[] decoded = new String[6];
      int count = 0;
      String data = "";
      int length = data.length();
      int size = 17;
      int seed = 104;
      boolean lastBlock = false;
      int index = -1;
      while (true) {
         index++;
         decoded[count++] = decode(data.substring(index, index + size), seed);
         index += size;
         if (index < length) {
            size = data.charAt(index);
         } else if (!lastBlock) {
            data = "";
            length = data.length();
            size = 20;
            seed = 5;
            lastBlock = true;
            index = -1;
         } else {
            break;
         }
      }
      strings = decoded;
   }

   private static String decode(String segment, int seed) {
      char[] chars = segment.toCharArray();
      int i = 0;
      do {
         int salt;
         switch (i % 7) {
            case 0:
               salt = 32;
               break;
            case 1:
               salt = 65;
               break;
            case 2:
               salt = 97;
               break;
            case 3:
               salt = 71;
               break;
            case 4:
               salt = 27;
               break;
            case 5:
               salt = 95;
               break;
            default:
               salt = 71;
               break;
         }
         chars[i] = (char)(chars[i] ^ (seed ^ salt));
         i++;
      } while (i < chars.length);

      return new String(chars).intern();
   }
}
