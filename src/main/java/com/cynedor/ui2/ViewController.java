package com.cynedor.ui2;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Keeps a list view in step with its data: the entries, and after them the
 * filters, which ReloadTask loads into the view's list on the event thread.
 */
class ViewController {
	final ListView view = new ListView();
	/**
	 * The vectors are handed out by reference through getItems and getFilters, and callers fill
	 * them in place.
	 */
	private Vector items = new Vector();
	private Vector filters = new Vector();

	static Vector getItems(ViewController controller) {
		return controller.items;
	}

	static Vector getFilters(ViewController controller) {
		return controller.filters;
	}

	/** The view: a list of the entries followed by the filters. */
	static class ListView extends JScrollPane {
		final EntryList list = new EntryList();

		ListView() {
			setViewportView(list);
		}
	}

	/** A list that entries are loaded into, one group after the other. */
	static class EntryList extends JList {
		final DefaultListModel model = new DefaultListModel();

		EntryList() {
			setModel(model);
		}

		/**
		 * load only appends. Loading the entries and then the filters puts the filters after the
		 * entries, and a reload into an unchanged model repeats them.
		 */
		void load(Vector entries) {
			for (int i = 0; i < entries.size(); i++)
				model.addElement(entries.elementAt(i));
		}
	}
}
