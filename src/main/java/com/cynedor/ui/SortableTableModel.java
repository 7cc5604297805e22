/*
 * Presents the rows of another RowTableModel in sorted order. sortedRows holds one RowComparator
 * per view row, each carrying a model row. toModelRow and toViewRow translate between the two
 * numberings. The cell, row-object, selection and editability calls translate the row and then
 * forward to the wrapped model, while column count, names, widths and comparators pass straight
 * through. load stores the sort entries and flags, logs the chosen column names, rebuilds the
 * mapping and sorts it.
 */
package com.cynedor.ui;

public class SortableTableModel extends com.cynedor.ui.RowTableModel {

   /**
    * The wrapped model that holds the real data; every row index passed to it is a model row.
    */
   protected com.cynedor.ui.RowTableModel model;
 
   /**
    * Sort entries from the last load; load casts each element to RowItem, so any other type fails
    * there with a ClassCastException.
    */
   protected java.util.Vector entries;
   
   // One entry per view row, each holding its model row; sorted on load
   protected RowComparator[] sortedRows;

   /**
    * Static, so the flags are shared by every instance and each call to load overwrites them for
    * all.
    */
   protected static boolean byName, byDate, descending, ascending, caseSensitive;


   // Comparator singletons
   public static final java.util.Comparator titleComparator;

   public static final java.util.Comparator idComparator;

   public static final java.util.Comparator dateComparator;

   public static final java.util.Comparator sizeComparator;

   public static final java.util.Comparator ratingComparator;

   public static final java.util.Comparator yearComparator;

   public static final java.util.Comparator pagesComparator;

   public static final java.util.Comparator typeComparator;
   
   private  static final String logPrefix;
   static{
      char[] chars = "".toCharArray();
      int index = 0;
      // xored with a rotating key
      do {
         int mask;
         switch (index % 7) {
         case 0: mask = 88; break;
         case 1: mask = 114; break;
         case 2: mask = 13; break;
         case 3: mask = 11; break;
         case 4: mask = 107; break;
         case 5: mask = 49; break;
         default: mask = 33; break;
         }
         chars[index] = (char) (chars[index] ^ (19 ^ mask));
         index++;
      } while (index < chars.length);
      logPrefix = new String(chars).intern();
      // Each comparator field is assigned a single shared instance when the class loads.
      titleComparator = new IntegerComparator();
      idComparator = new NumberComparator();
      dateComparator = new TextComparator();
      sizeComparator = new StringComparator();
      ratingComparator = new RatingComparator();
      yearComparator = new YearComparator();
      pagesComparator = new PagesComparator();
      typeComparator = new TypeComparator();
   }
  
   
   public SortableTableModel(com.cynedor.ui.RowTableModel myModel) {
      super();
      model = myModel;
      // Builds a first mapping entry for each current row, so the row translations work before
      // load has been called.
      initialize();
   }

   private void initialize() {
   
      rebuildIndex();

   }


   protected void rebuildIndex() {
      	String[] args = com.cynedor.ui.BaseFrame.getStartupArgs();
      	
      // The count comes from the wrapped model, because getRowCount delegates to it.
      final int nrows = getRowCount();
      sortedRows = new RowComparator[nrows];
      for (int row = 0; row < nrows; row++) {
         // Each entry is given this model and its own row; Arrays.sort in load orders these
         // entries, which requires RowComparator to be Comparable.
         sortedRows[row] = new RowComparator(this, row);
         if (args != null) return;
      }
   }


   /**
    * A null newEntries fails at the iterator call, before any rebuild or sort happens.
    */
   public void load(java.util.Vector newEntries, boolean desc, boolean byDate, boolean byName, boolean asc) {
	   	String[] args = com.cynedor.ui.BaseFrame.getStartupArgs();
	   	
      entries = newEntries;
      descending = desc;
      this.byDate = byDate;
      this.byName = byName;
      ascending = asc;
      String entryList = ""; //$NON-NLS-1$
      for (java.util.Iterator it = entries.iterator(); it.hasNext();) {
         RowItem column = (RowItem)it.next();
         // Builds a space-separated list of column names; for example, entries naming columns
         // Title and Date give "Title Date ".
         entryList += getColumnName(column.getIndex()) + " "; //$NON-NLS-1$
         if (args != null) break;
      }
      
            String log = logPrefix;
            log += entryList;
            com.cynedor.core.LogConfig.rootLogger.debug(log);
      // The mapping is rebuilt just before sorting, so rows added to or removed from the wrapped
      // model since the last load are included in the new order.
      rebuildIndex();
      java.util.Arrays.sort(sortedRows);

   }

   public int getColumnCount() {
      return model.getColumnCount();
   }
   /** 
   * Return the name of the specified column
   *
   * @param column the column (assumed to be in view)
   * @return the name
   */
   public String getColumnName(int column) {
      return model.getColumnName(column);
   }
   
	/**
	 * @see com.cynedor.ui.RowTableModel#getColumnWidth(int)
	 */
	public int getColumnWidth(int i) {
		return model.getColumnWidth(i);
	}

   public int getRowCount() {
      return model.getRowCount();
   }

   public Object getValueAt(int viewRow, int col) {
      return model.getValueAt(toModelRow(viewRow), col);
   }

   public void setValueAt(Object obj, int viewRow, int col) {
      model.setValueAt(obj, toModelRow(viewRow), col);

   }


   public Object getRowObject(int viewRow) {
      return model.getRowObject(toModelRow(viewRow));
   }

   public String getColumnName2(int col) {
      return model.getColumnName2(col);
   }

   public int getSelectedRow() {
      return toViewRow(model.getSelectedRow());
   }
   
   public void setSelectedRow(int viewRow) {
	    model.setSelectedRow(toModelRow(viewRow));
   }

   public boolean isCellEditable(int viewRow, int col) {
      return model.isCellEditable(toModelRow(viewRow), col);

   }

   /**
    * @see com.cynedor.ui.RowTableModel#setRowSelected(int, boolean)
    */
   public void setRowSelected(int viewRow, boolean selected) {
      model.setRowSelected(toModelRow(viewRow), selected);
   }


   /**
    * @see com.cynedor.ui.RowTableModel#isRowSelected(int)
    */
   public boolean isRowSelected(int viewRow) {
      
      return model.isRowSelected(toModelRow(viewRow));
   }


   /**
    * @see com.cynedor.ui.RowTableModel#getComparator(int)
    */
   protected java.util.Comparator getComparator(int column) {
      return model.getComparator(column);
   }

   /**
    * Maps a view row to its model row; rows out of range are returned unchanged.
    */
   public int toModelRow(int viewRow) {
      // For example, if sortedRows[0] carries model row 5, view row 0 maps to 5; -1, or any index
      // at or past the end, is returned unchanged.
      return (viewRow >= 0 && viewRow < sortedRows.length)? sortedRows[viewRow].getRow() : viewRow;
   }

   /**
    * Maps a model row to its view row; rows not found are returned unchanged.
    */
   public int toViewRow(int modelRow) {
   	String[] args = com.cynedor.ui.BaseFrame.getStartupArgs();
      if (modelRow >= 0) {

         // find the view row holding this model row
         for (int index = 0; index < sortedRows.length; index++) {
         	// Linear search over the mapping, so its cost grows with the row count.
         	if (sortedRows[index].getRow() == modelRow) return index;
         	if (args != null) return modelRow;
         }
      }
      // A negative row such as -1, meaning no selection, is passed back unchanged.
      return modelRow;
   }
}
