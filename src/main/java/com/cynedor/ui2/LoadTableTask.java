/*
 * Loads the rows for the owner's table and refreshes the table with them. construct runs a query
 * against the current MediaDatabase and returns the rows or null. finished reads that result
 * through getResult, hands it to the owner's renderer, sets the headers of four columns, signals a
 * data change, reports the count, clears the running flag, focuses the table and selects the first
 * row when there is one.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.RowTableModel;

import java.util.Vector;

/**
 * Loads the rows for the owner's table in the background and refreshes the table.
 **/
class LoadTableTask extends ControlledWorker {
  final ItemListFrame owner;

  LoadTableTask(ItemListFrame owner) {
    this.owner = owner;
  }

  /**
   * The query text joins strings from the table, the database's table name and the literals 2 and
   * 3. An SQLException is only logged at debug level, leaving the result null unless rows were
   * already read.
   */
  @Override
  public Object construct() {
    java.util.Vector v = null;
    try {
      MediaDatabase db = MediaDatabase.getCurrent();
      java.sql.Statement s = db.createStatement();
      final String sql = strings[6] + db.getTableName() + strings[0] +
            strings[9] + strings[8] + 2 +
              strings[5] + strings[1] +
              strings[10] + 3 + "";
      final java.sql.ResultSet rs = db.executeQuery(s, sql);
      // A null result set leaves v null.
      if (rs != null)
        v = db.readRows(rs, false);
      s.close();
    } catch (java.sql.SQLException sqle) {
      LogConfig.rootLogger.debug(sqle, sqle);
    }
    return v;
  }

  @Override
  public void finished() {
    Vector v = (Vector) getResult();
    // The count is reset first, so a null result reports zero rows.
    owner.rowCount = 0;
    owner.renderer.setRows(v);
    if (v != null)
      owner.rowCount = v.size();
    owner.table.setColumnName(0, BaseFrame.settings.getLabel(strings[3]));
    owner.table.setColumnName(1, BaseFrame.settings.getLabel(strings[4]));
    owner.table.setColumnName(2, BaseFrame.settings.getLabel(strings[2]));
    owner.table.setColumnName(3, BaseFrame.settings.getLabel(strings[7]));
    owner.table.applyHeaders();

    ((RowTableModel) owner.table.getModel()).fireTableDataChanged();
    owner.reportCount();
    owner.setTaskRunning(false);
    owner.focusTable();
    // Selecting row 0 is skipped for an empty table, where that row would be out of range.
    if (owner.rowCount > 0)
      owner.table.setRowSelectionInterval(0,0);
  }

  /**
   * Text table filled once by the static initializer; the SQL parts and header label keys are read
   * from it by index.
   */
  private static final String[] strings;

  static {
    String[] ss = new String[11];
    int ix = 0;
    String s = "";
    int len = s.length();

    int ia = -1;
    // The first pass reads 8-character chunks with key 16; the second pass uses 6-character chunks
    // with key 23, and id set to 0 ends the loop after it.
    int ib = 8;
    int ic = 16;
    int id = -1;
    ia++;
    String sa = s.substring( ia, ia + ib );
    while (true) {
      char[] cArr = sa.toCharArray();
      int n6 = 0;
      // each character is xor-ed with the key and a mask chosen by its position
      do {
        int mask;
        switch ( n6 % 7 ) {
          case 0 :
            mask = 56;
            break;
          case 1 :
            mask = 18;
            break;
          case 2 :
            mask = 25;
            break;
          case 3 :
            mask = 46;
            break;
          case 4 :
            mask = 81;
            break;
          case 5 :
            mask = 9;
            break;
          default :
            mask = 115;
            break;
        }
        // Each character is xor-ed with the key ic combined with a mask chosen by position n6 % 7.
        cArr[ n6 ] = (char) ( cArr[ n6 ] ^ ( ic ^ mask ) );
        n6++;
      } while ( n6 < cArr.length );
      String s2 = new String( cArr ).intern();
      ss[ ix++ ] = s2;
      ia += ib;
      if ( ia < len ) {
        ib = s.charAt( ia );
      } else if ( id == 0 ) {
        break;
      } else {
        s = "";
        len = s.length();
        ib = 6;
        ia = -1;
        ic = 23;
        id = 0;
      }
      ia++;
      sa = s.substring( ia, ia + ib );
    }
    strings = ss;
  }
}
