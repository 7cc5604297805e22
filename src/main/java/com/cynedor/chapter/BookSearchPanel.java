package com.cynedor.chapter;

import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.TaskEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * The search panel of the book catalogue: the query field and the list view
 * the results are shown in. Pressing enter in the field notifies the data
 * listeners, which run the search.
 */
class BookSearchPanel extends JPanel implements ActionListener {

	private final JTextField queryField = new JTextField(20);
	private final EventListenerList listeners = new EventListenerList();
	// the list view of the results (51 = the default list)
	private int mode = 51;

	BookSearchPanel(MainFrame frame) {
		super(new BorderLayout());
		queryField.addActionListener(this);
		add(queryField, BorderLayout.NORTH);
	}

	void addDataListener(DataListener listener) {
		listeners.add(DataListener.class, listener);
	}

	String getQuery() {
		return queryField.getText().trim();
	}

	void setQuery(String query) {
		queryField.setText(query);
	}

	int getMode() {
		return mode;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	/** put the focus into the query field, ready for a new query */
	void activate() {
		queryField.requestFocus();
		queryField.selectAll();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TaskEvent event = new TaskEvent(this);
		DataListener[] all = listeners.getListeners(DataListener.class);
		for (int i = 0; i < all.length; i++)
			all[i].handle(event);
	}
}
