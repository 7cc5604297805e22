package com.cynedor.ui;

import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

/**
 * Item list whose entries carry a mark flag shown by an icon of the current icon set.
 * 
 */
public class SelectableList<T> extends ItemList {

	public SelectableList(Vector items) {
		super(items);
	}

	public SelectableList(Vector items, int flag) {
		super(items, flag);
	}

	public SelectableList(ListModel model) {
		super(model);
	}

	/** Sets the icons shown for each flag value. */
	public void setChoiceItems(Vector choiceIconset) {
		// The same icon table as setEntries and setItems; each sets it in full.
		setIcons(choiceIconset);
	}

	/** Sets the icons shown for each flag value while the list is disabled. */
	public void setAltChoiceItems(Vector altChoiceIconset) {
		// Used in place of the choice icons while the list is disabled.
		setDisabledIcons(altChoiceIconset);
	}

	public void setEntries(Vector entries) {
		setIcons(entries);
	}

	/** Sets the flag of the item at index. */
	public void setItemFlag(int index, int flag) {
		// The flag picks which icon of the set the item shows.
		setItemIndex(index, flag);
	}

	public void setMark(int index, int mark) {
		setItemFlag(index, mark);
	}

	public void setItemRenderer(ListCellRenderer renderer) {
		setCellRenderer(renderer);
	}

	public void setHandler(EventListener handler) {
		// A handler that is both kinds of listener is added as both; one that is neither is
		// ignored, and adding it twice adds it twice.
		if (handler instanceof ListSelectionListener) addListSelectionListener((ListSelectionListener) handler);
		if (handler instanceof MouseListener) addMouseListener((MouseListener) handler);
	}

	private javax.swing.JPopupMenu popupMenu;
	private boolean popupEnabled;

	/** Sets the menu shown on a pop-up click while the pop-up is enabled. */
	public void setPopupMenu(javax.swing.JPopupMenu menu) {
		popupMenu = menu;
		// The menu is kept even while the pop-up is disabled, so enabling it later attaches it.
		setComponentPopupMenu(popupEnabled ? menu : null);
	}

	public void setPopupEnabled(boolean enabled) {
		popupEnabled = enabled;
		// Disabling detaches the menu but keeps it for the next enable.
		setComponentPopupMenu(enabled ? popupMenu : null);
	}

	/** Sets the icons shown for each flag value (ListItem(icon, flag) entries). */
	public void setItems(Vector items) {
		setIcons(items);
	}

	public void setSelectionEnabled(boolean enabled) { setEnabled(enabled); }
}
