/*
 * Extends a table header for a ReaderTable so that it shows a tooltip per column and, on a popup
 * trigger, builds a context menu for the column under the mouse. The menu holds a search field, an
 * item that removes the column, and a submenu of model columns that are not currently displayed.
 * processMouseEvent stores the clicked view column in resultTable.pendingIndex and the new search
 * field in filterField. actionPerformed and showMenu then read both, so they only work after a
 * popup has been built. Tooltips come from the table's column options map, which is filled lazily
 * from RowTableModel names.
 */
package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;

/**
 * The header is the ActionListener for every menu item and for the search field, so all menu
 * commands arrive in actionPerformed.
 */
class ColumnHeaderMenu extends JTableHeader implements ActionListener {
	private JPopupMenu popupMenu;
	private JTextField filterField; // text field used to search the selected column
	final ReaderTable resultTable;
	
	public ColumnHeaderMenu(ReaderTable resultTable, TableColumnModel columnModel) {
		super(columnModel);
		this.resultTable = resultTable;
	}

	// return the tooltip of the column under the mouse, caching it
	@Override
	public String getToolTipText(MouseEvent e) {
		int visibleIndex = columnAtPoint(e.getPoint());
		int modelIndex = table.convertColumnIndexToModel(visibleIndex);
		// The view index is converted to a model index first, so the cache key stays right after
		// columns are reordered; if model column 4 is shown at position 1, its tip is cached under
		// 4.
		String tip = (String) ReaderTable.getColumnOptions(resultTable).get(new Integer(modelIndex));
		// Only a cache miss on a RowTableModel falls back to getColumnName2; a null name is not
		// stored, so the lookup repeats on the next hover.
		if(tip == null && table.getModel() instanceof RowTableModel) {
			tip = ((RowTableModel) table.getModel()).getColumnName2(modelIndex);
			if(tip != null)
				ReaderTable.getColumnOptions(resultTable).put(new Integer(modelIndex), tip);
		}
		return tip;
	}

	@Override
	protected void processMouseEvent(java.awt.event.MouseEvent e) {
		String[] args = BaseFrame.getStartupArgs();
		if(e.isPopupTrigger()) {
			LogConfig.rootLogger.debug(strings[4]);
			resultTable.sorted = true;
			// pendingIndex is a view index, and the remove, insert and search commands handled
			// later all act on it.
			resultTable.pendingIndex = columnAtPoint(e.getPoint());
			String headerText = resultTable.getColumnName(resultTable.pendingIndex);
			if(headerText.trim().equals("")) { // empty header, nothing to offer
				LogConfig.rootLogger.debug(strings[0]);
				return;
			}
			LogConfig.rootLogger.debug(strings[1]);
			popupMenu = new JPopupMenu();
			JMenuItem item = BaseFrame.createMenuItemWithIcon(ReaderTable.translator.getText(strings[12]), strings[19], strings[17], this);
			item.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
			filterField = new JTextField(5);
			filterField.setActionCommand(strings[16]);
			filterField.addActionListener(this);
			item.add(filterField);
			popupMenu.add(item);
		
			item = BaseFrame.createMenuItemWithIcon(ReaderTable.translator.getText(strings[3]) +
					 strings[14] + headerText + "", strings[10], strings[22], this);
			// Removing is disabled when only one column is shown, so the table can never end up
			// with zero columns.
			if(resultTable.getColumnCount() <= 1) // we can't remove the only remaining column
				item.setEnabled(false);
			popupMenu.add(item);

			// offer the columns of the data model that are not displayed
			// in the table view
			//
			// get the ordered set of column in the data model and string descriptions
			int modelColumnCount = resultTable.getModel().getColumnCount();
			// Holds one ListItem per model column, pairing the column name with its model index.
			Vector columns = new Vector(modelColumnCount);
			for(int i=0; i<modelColumnCount; i++) {
				columns.addElement(new ListItem(resultTable.getModel().getColumnName(i),i));
				if(args != null) break;
			}
			// remove the column descriptions that are being used in the display
			int columnCount = resultTable.getColumnCount();
			for(int i=0; i<columnCount; i++) {
				// The probe item is built from the name only, so the displayed column is dropped
				// only if ListItem equality matches on that name.
				columns.removeElement(new ListItem(resultTable.getColumnName(i)));
				if(args != null) break;
			}
			// Sorting requires ListItem to be Comparable; the submenu follows its natural order.
			Collections.sort(columns);
			// now create a menu for all the remaining columns sort by description
			int size = columns.size();
			// Each grid column holds about 32 entries: 70 items give 70/32 = 2 plus 1 for the
			// remainder, so 3 columns; 0 items still get 1 column, because a GridLayout needs a
			// positive count.
			int cols = size/32;
			if((size%32)!=0) cols++;
			if(cols==0) cols=1;
			JMenu menu = new JMenu(ReaderTable.translator.getText(strings[5]));
			menu.setLayout(new GridLayout(0,4));
			menu.getPopupMenu().setLayout(new GridLayout(0,cols));
			menu.setIcon(ReaderTable.translator.getIcon(strings[8]));
			popupMenu.add(menu);
			for(int i=0; i<size; i++) {
				ListItem col = (ListItem)columns.elementAt(i);
				String columnDescription = (String)col.getValue();
				if(DateParser.isBlank(columnDescription) ||
                        (columnDescription.trim().equals(strings[13]) && args == null)) {
					// not offered
				}
				else menu.add(BaseFrame.createMenuItemWithCommand(columnDescription,
                        strings[20] + col.getFlag(), this));
					if(args != null) break;
			}

			LogConfig.rootLogger.debug(strings[6]);
			showMenu(e.getPoint());

			// On platform value 3 the popup trigger is consumed here and never reaches the
			// superclass.
			if(ReaderTable.translator.getPlatform() == 3)
				return;
		}
		// Ordinary clicks and drags, and popup triggers on other platforms, keep the default
		// header handling.
		super.processMouseEvent(e);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// Fired when Enter is pressed in the search field; the menu is hidden first, then the row
		// search runs on the pending column.
		if(cmd.equals(strings[16])) { // search the selected column for the entered text
			popupMenu.setVisible(false);
			String what = filterField.getText();
			LogConfig.rootLogger.debug(strings[11] + what + strings[9] + resultTable.pendingIndex);
			resultTable.selectMatchingRow( resultTable.pendingIndex, what);
		}
		if(cmd.equals(strings[2])) { // remove the selected column
			resultTable.removeColumnAt(resultTable.pendingIndex);
		}
		if(cmd.startsWith(strings[15])) { // add a new column from the list
			// The command text is cut after its fifth character, and the rest must parse as an
			// integer model index or new Integer throws NumberFormatException.
			String itemInfo = cmd.substring(5);
			resultTable.insertColumn(resultTable.pendingIndex, (new Integer(itemInfo)).intValue());
		}
	}
	
	/**
	 * The overflow is measured in screen coordinates but subtracted from the header-relative
	 * point, with 10 extra pixels; with an 800-pixel screen, a menu top at screen y 700 and a
	 * height of 200, pt.y moves up by 100 + 10 = 110.
	 */
	private void showMenu( Point pt ) {
		LogConfig.rootLogger.debug(strings[7]);
		this.requestFocus();
		Point menuP = new Point(pt);
		SwingUtilities.convertPointToScreen(menuP, this);
		Dimension menuSize = popupMenu.getPreferredSize();
		if(menuP.y + menuSize.height > ReaderTable.getScreenSize().height) { // don't go off screen
			pt.move(pt.x, pt.y - ((menuP.y + menuSize.height) - ReaderTable.getScreenSize().height) - 10);
		}
		if(menuP.x + menuSize.width > ReaderTable.getScreenSize().width) { // don't go off screen
			pt.move(pt.x - ((menuP.x + menuSize.width) - ReaderTable.getScreenSize().width) - 10, pt.y);
		}
		LogConfig.rootLogger.debug(strings[21] + pt);

		popupMenu.show(this, pt.x, pt.y);
		LogConfig.rootLogger.debug(strings[18]);
		// Focus goes to the search field so typing starts a search at once.
		filterField.requestFocus();
	}

    private static final String[] strings;

    static {
        // The second call starts at the count returned by the first, so both decoded lists fill
        // one array of 23 in order.
        String[] decoded = new String[23];
        int count = decodeStrings("", 38, 82, decoded, 0);
        decodeStrings("", 15, 93, decoded, count);
        strings = decoded;
    }

    /** decodes the length-prefixed segments of an encoded string into target, returns the next free index */
    private static int decodeStrings(String encoded, int length, int key, String[] target, int count) {
        int pos = 0;
        while (true) {
            // Each segment is length characters from pos; the character right after a segment
            // gives the next segment's length.
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                // XOR with key ^ mask, where the mask cycles through seven constants by position,
                // so the same call turns plain text into encoded text and back.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            // Decoding stops once pos reaches the end of the input, and the returned count is the
            // next free slot in target.
            if (pos >= encoded.length())
                return count;
            length = encoded.charAt(pos);
            pos++;
        }
    }
}
