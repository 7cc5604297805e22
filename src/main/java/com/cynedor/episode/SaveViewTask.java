package com.cynedor.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.history.PageState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class SaveViewTask extends ControlledWorker {
   final EpisodeView owner;

   SaveViewTask(EpisodeView owner) {
      this.owner = owner;
   }

   @Override
   public Object compute() {
      int mode = Session.getMode();

      try {
         PageState state = (PageState)EpisodeView.getFrame(this.owner).getStore().current();
         boolean fresh = state == null;
         if (fresh) {
            state = new PageState();
            state.position = new Point(0, 0);
            state.bookmarks = new Vector();
         }

         if (!fresh || mode != 0) {
            state = state.copy();
            state.position = new Point(0, 0);
            state.rotation = 0;
         }

         state.bookmarks.addElement(EpisodeView.getSelection(this.owner));
         Vector results = ((EpisodeDatabase)AppContext.currentStore()).findMatches(state.bookmarks);
         if (this.isCancelled()) {
            return null;
         } else {
            if (results != null) {
               EpisodeView.setMatchCount(this.owner, results.size());
               EpisodeView.setResults(this.owner, results);
            }

            state.links = EpisodeView.getLinks(this.owner);
            state.pageIndex = EpisodeView.getPageIndex(this.owner);
            EpisodeView.getFrame(this.owner).getStore().push(state);
         }
      } catch (Exception e) {
         LogConfig.rootLogger.debug(e, e);
      }

      return null;
   }

   @Override
   public void focus() {
      int mode = Session.getMode();
      if (this.isCancelled()) {
         EpisodeView.getFrame(this.owner).setBusy(false);
         return;
      }

      if (EpisodeView.getMatchCount(this.owner) == 0) {
         EpisodeView.getMessagePanel(this.owner).setMessage(strings[1]);
         if (!EpisodeView.isSilent(this.owner)) {
            boolean shouldBeep = EpisodeView.getPreferences().getBoolean(strings[0], false);
            if (shouldBeep) {
               Toolkit.getDefaultToolkit().beep();
            }

            if (!shouldBeep || mode != 0) {
               Settings messages = EpisodeView.getMessages();
               Dialogs.showError(EpisodeView.getFrame(this.owner), null, messages.getString(strings[2]), EpisodeView.getTitles().getString(strings[4]));
            }

            if (EpisodeView.getFilterField(this.owner) == null) {
               EpisodeView.getFrame(this.owner).setBusy(false);
               return;
            }

            EpisodeView.getFilterControl(this.owner).activate();
            if (mode == 0) {
               EpisodeView.getFrame(this.owner).setBusy(false);
               return;
            }
         }

         if (EpisodeView.getResultList(this.owner) == null || !EpisodeView.getFrame(this.owner).isActive()) {
            EpisodeView.getFrame(this.owner).setBusy(false);
            return;
         }

         EpisodeView.getResultControl(this.owner).activate();
         if (mode == 0) {
            EpisodeView.getFrame(this.owner).setBusy(false);
            return;
         }
      }

      Object[] args = new Object[]{new Integer(EpisodeView.getResultCount(this.owner))};
      EpisodeView.getMessagePanel(this.owner).setMessageWithArgs(strings[3], args);
      EpisodeView.setLoaded(this.owner, true);
      if (EpisodeView.getFrame(this.owner).isActive()) {
         this.owner.refresh();
      }

      EpisodeView.getFrame(this.owner).setBusy(false);
   }

   private static final String[] strings;

   // string table, stored as two XOR-encoded blocks of length-prefixed entries
   static {
      String[] decoded = new String[5];
      int count = 0;
      String data = "";
      int length = data.length();
      int size = 19;
      int seed = 91;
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
            size = 17;
            seed = 101;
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
               salt = 43;
               break;
            case 1:
               salt = 44;
               break;
            case 2:
               salt = 73;
               break;
            case 3:
               salt = 29;
               break;
            case 4:
               salt = 84;
               break;
            case 5:
               salt = 53;
               break;
            default:
               salt = 73;
               break;
         }
         chars[i] = (char)(chars[i] ^ (seed ^ salt));
         i++;
      } while (i < chars.length);

      return new String(chars).intern();
   }
}
