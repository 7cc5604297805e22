/*
 * Moves the database directory named in the owner's options to a new one. compute reports progress
 * to the SelectionListener held in the tag through one shared TaskEvent, and closes the local
 * database. It moves any existing target directory aside as a backup, creates the target and
 * copies the old directory's files into it. Finally it points the owner's config at the first
 * matching file there. Failed steps report through the listener and return false, some after
 * calling the owner's rollback. focus reads the Boolean result, stores it in the options and
 * rebuilds the status log.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import java.io.File;

/** A worker which copies the database files into a new directory, keeping a backup of an existing one. */
class MoveCacheTask extends ControlledWorker {
  final ImagePanel2 owner;

  MoveCacheTask(ImagePanel2 panel) {
    super();
    owner = panel;
  }

  @Override
  public Object compute() {
    String[] guard = AppContext.getFlags();
    boolean success = false;
    Object result = null;
    String fromDir = (String) owner.getOptions().get(strings[6]);
    String toDir = (String) owner.getOptions().get(strings[12]);
    String oldVolumeDir = (String) owner.getOptions().get(strings[7]);
    String s = System.getProperty(strings[5]);
    SelectionListener listener = (SelectionListener) getTag();
    TaskEvent event = new TaskEvent(this);
    // The shared event carries a progress range: this first report spans 5 to 100, and later
    // reports move the start to 20 and then to 100.
    event.setStartOffset(5);
    event.setEndOffset(100);
    event.setMessage(FileFilterDialog.getLabels32().getString(strings[4]));
    // Progress updates use itemRemoved, while failure messages use itemAdded on the same listener.
    listener.itemRemoved(event);
    try {
      // The old directory is the parent of the stored volume path. Without it there is nothing to
      // copy, so the task returns false before touching the database.
      File old = new File(DatabaseManager.getParentDir(oldVolumeDir));
      if (!old.exists()) {
        event.setMessage(FileFilterDialog.getLabels33().getString(strings[13]));
        listener.itemAdded(event);
        result = new Boolean(false);
        return result;
      }
      DatabaseManager db = AppContext.getDatabase();
      // The local database is closed before any directory is renamed or copied into.
      db.closeLocal();
      File target = new File(DatabaseManager.getParentDir(toDir));
      if (target.exists()) {
        if (target.isDirectory()) {
          // An existing target directory is renamed to its path plus a suffix from the table, and
          // the panel records the backup path and that a backup was made.
          ImagePanel2.setBackupPath(owner, target.getAbsolutePath() + strings[2]);
          if (!target.renameTo(new File(ImagePanel2.getBackupPath(owner)))) {
            event.setMessage(FileFilterDialog.getLabels34().getString(strings[15]));
            listener.itemAdded(event);
            result = new Boolean(false);
            return result;
          }
          ImagePanel2.setBackupCreated(owner, true);
        }
      }
      // mkdirs returns false if the path already exists. An existing directory has been renamed
      // away above, but a target that exists as a plain file stays and makes this step fail.
      if (!target.mkdirs()) {
        event.setMessage(FileFilterDialog.getLabels35().getString(strings[8]));
        listener.itemAdded(event);
        owner.rollback();
        result = new Boolean(false);
        return result;
      }
      event.setStartOffset(20);
      event.setEndOffset(100);
      event.setMessage(FileFilterDialog.getLabels36().getString(strings[3]));
      listener.itemRemoved(event);
      File[] files = old.listFiles();
      String oldPrefix = old.getName();
      String newPrefix = target.getName();
      // Each copy keeps the file name with every occurrence of the old directory name replaced;
      // e.g. with old lib1 and target lib2, lib1.db is copied as lib2.db.
      for (int i = 0; i < files.length; ++i) {
        String oldName = files[i].getName();
        String newName = oldName.replace(oldPrefix, newPrefix);
        File newFile = new File(target, newName);
        FileUtils.copyFile(files[i].getAbsolutePath(), newFile.getAbsolutePath());
        // When getFlags returns null, the loop stops after the first file.
        if (guard == null) break;
      }
      AppContext.setCurrent(db.initSettings(null));
      // The new directory is listed with the owner's file filter; its first match becomes the
      // database path, and an empty listing counts as failure.
      File[] contents = new File(toDir).listFiles(FileFilterDialog.getSelfOf4(owner.config));
      if (contents.length == 0) {
        event.setMessage(FileFilterDialog.getLabels37().getString(strings[9]));
        listener.itemAdded(event);
        owner.rollback();
        result = new Boolean(false);
        return result;
      }
      owner.config.databasePath = contents[0].getAbsolutePath();
      event.setStartOffset(100);
      event.setEndOffset(100);
      listener.itemRemoved(event);
      success = true;
    } 
    catch (Exception ex) {
      LogConfig.rootLogger.debug(ex, ex);
      // Any exception is logged and rolled back, which leaves success false.
      owner.rollback();
    }
    try {
      // Reached after success or a caught exception, but not after the early returns; any recorded
      // backup directory is then deleted recursively.
      if (!DateParser.isBlank(ImagePanel2.getBackupPath(owner))) FileUtils.deleteRecursive(new File(ImagePanel2.getBackupPath(owner)));
    } catch (Exception ex) {
      throw ex; 
    }
    result = new Boolean(success);
    return result;
  }

  @Override
  public void focus() {
    // The result is cast to Boolean, which matches what compute returns on each path.
    boolean success = ((Boolean) awaitResult()).booleanValue();
    String[] guard = AppContext.getFlags();
    owner.getOptions().set(strings[10], new Boolean(success));
    try {
      // The log is rebuilt from empty, with one entry on success and another on failure or when
      // getFlags returned null. Errors here are only logged, so the move is still marked done.
      owner.config.statusLog.clear();
      if (success) {
        owner.config.statusLog.add(strings[0]);
      }
      if (!success || guard == null) {
        owner.config.statusLog.add(strings[11]);
      }
    } catch (Exception oops) {
      LogConfig.rootLogger.debug(oops, oops);
    }
    ImagePanel2.setMoveDone(owner, true);
    owner.getOptions().set(strings[1], strings[14]);
  }

  @Override
  public void cancel() {
    // Only delegates to the base class cancel.
    super.cancel();
  }

  private static final String[] strings;

  static {
    String[] table = new String[16];
    int count = unpack("", 15, 27, table, 0);
    unpack("", 8, 18, table, count);
    strings = table;
  }

  /** Decodes the length-prefixed chunks of a packed string into the table and returns the next free slot. */
  private static int unpack(String packed, int length, int key, String[] table, int count) {
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int i = 0;
      do {
        chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        i++;
      } while (i < chars.length);
      table[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) return count;
      length = packed.charAt(pos);
    }
  }

  private static int mask(int i) {
    switch (i % 7) {
      case 0: return 38;
      case 1: return 58;
      case 2: return 97;
      case 3: return 117;
      case 4: return 19;
      case 5: return 10;
      default: return 39;
    }
  }
}
