package com.cynedor.cache;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui2.Importer;

import java.io.File;

class ImportTask extends ControlledWorker {
   final Profile owner;

   ImportTask(Profile owner) {
      this.owner = owner;
   }

   @Override
   public Object compute() {
      SelectionListener listener = (SelectionListener)this.getTag();
      TaskEvent event = null;
      Profile.setImporting(this.owner, false);
      if (listener != null) {
         event = new TaskEvent(this);
         event.setStartOffset(10);
         event.setEndOffset(100);
         event.setMessage(SettingsDialog.getSettings().getString(strings[12]));
         listener.itemRemoved(event);
      }

      String reply = com.cynedor.bookmarks.NetworkClient.sendCommand(strings[15], this.owner.job.target, strings[2]);
      if (DateParser.isBlank(reply) || !reply.equals(strings[17])) {
         // the outcome of this check does not stop the import
         new Boolean(false);
      }

      if (listener != null) {
         event.setStartOffset(20);
         event.setMessage(SettingsDialog.getSettings().getString(strings[3]));
         listener.itemRemoved(event);
      }

      try {
         Importer importer = new Importer(this.owner.job.source, this.owner.job.path);
         String state = com.cynedor.bookmarks.NetworkClient.sendCommand(strings[8], this.owner.job.target, strings[6]);
         if (DateParser.isBlank(state) || !state.equals(strings[13])) {
            if (listener != null) {
               event.setMessage(SettingsDialog.getSettings().getString(strings[14]));
               listener.itemAdded(event);
            }

            com.cynedor.bookmarks.NetworkClient.sendCommand(strings[8], this.owner.job.target, strings[18]);
            return new Boolean(false);
         }

         if (!importer.prepare()) {
            com.cynedor.bookmarks.NetworkClient.sendCommand(strings[8], this.owner.job.target, strings[5]);
            return new Boolean(false);
         }

         if (listener != null) {
            event.setStartOffset(30);
            event.setMessage(SettingsDialog.getSettings().getString(strings[9]));
            listener.itemRemoved(event);
         }

         Profile.setImporting(this.owner, true);
         if (!importer.execute()) {
            com.cynedor.bookmarks.NetworkClient.sendCommand(strings[8], this.owner.job.target, strings[5]);
            return new Boolean(false);
         }
      } catch (Exception e) {
         e.printStackTrace();
         if (listener != null) {
            event.setMessage(SettingsDialog.getSettings().getString(strings[1]));
            listener.itemAdded(event);
         }

         com.cynedor.bookmarks.NetworkClient.sendCommand(strings[8], this.owner.job.target, strings[5]);
         return new Boolean(false);
      }

      this.owner.job.size = 0L;
      File file = new File(this.owner.job.path);
      this.owner.job.size += file.length();
      if (listener != null) {
         event.setStartOffset(90);
         event.setMessage(SettingsDialog.getSettings().getString(strings[7]));
         listener.itemRemoved(event);
      }

      com.cynedor.bookmarks.NetworkClient.sendCommand(strings[8], this.owner.job.target, strings[5]);
      com.cynedor.bookmarks.NetworkClient.sendCommand(strings[8], this.owner.job.target, strings[16]);
      if (listener != null) {
         event.setStartOffset(100);
         event.setMessage(SettingsDialog.getSettings().getString(strings[19]));
         listener.itemRemoved(event);
      }

      return new Boolean(true);
   }

   @Override
   public void focus() {
      Profile.setImporting(this.owner, false);
      Settings[] sharedItems = SettingsDialog.getSharedItems();
      boolean succeeded = (Boolean)this.getResult();

      try {
         this.owner.job.status.clear();
         if (succeeded) {
            this.owner.job.status.show(strings[10]);
         }

         if (!succeeded || sharedItems == null) {
            this.owner.job.status.show(strings[4]);
         }
      } catch (Exception e) {
         LogConfig.rootLogger.debug(e, e);
      }

      Profile.setDone(this.owner, true);
      this.owner.getProperties().set(strings[11], strings[0]);
   }

   @Override
   public void cancel() {
      super.cancel();
   }

   private static final String[] strings;

   // string table, stored as two XOR-encoded blocks of length-prefixed entries
   static {
      String[] decoded = new String[20];
      int count = 0;
      String data = "";
      int length = data.length();
      int size = 8;
      int seed = 77;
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
            size = 6;
            seed = 42;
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
               salt = 58;
               break;
            case 1:
               salt = 47;
               break;
            case 2:
               salt = 36;
               break;
            case 3:
               salt = 52;
               break;
            case 4:
               salt = 27;
               break;
            case 5:
               salt = 8;
               break;
            default:
               salt = 64;
               break;
         }
         chars[i] = (char)(chars[i] ^ (seed ^ salt));
         i++;
      } while (i < chars.length);

      return new String(chars).intern();
   }
}
