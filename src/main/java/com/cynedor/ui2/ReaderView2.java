package com.cynedor.ui2;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Page of the library dialog that looks up the listed book codes on the
 * Internet (PageLoadTask runs the update task) and keeps its counts in the
 * dialog; the list shows the result of each code.
 */
class ReaderView2 extends LabeledFieldPanel implements SelectionListener {
	final LibraryDialog dialog;
	private PageLoadTask loader;

	ReaderView2(LibraryDialog dialog) {
		super("", "");
		this.dialog = dialog;
		// The page starts neither ready nor valid, so the dialog cannot move on until
		// setLoaded(true) is called.
		ready = false;
		valid = false;
	}

	/** Starts the lookup when the page is shown, unless it ran already. */
	@Override
	public void refresh() {
		// Only one lookup per page: showing the page again does not start it a second time.
		if (loader != null)
			return;
		loader = new PageLoadTask(this);
		loader.start();
	}

	/** The list that shows the result of each code. */
	static JComponent getDisplay(ReaderView2 view) {
		return view.dialog.sourceList;
	}

	/** Marks the lookup as done: the page may be left. */
	static void setLoaded(ReaderView2 view, boolean loaded) {
		view.valid = loaded;
		view.ready = loaded;
	}

	/** Shows how far the lookup has got. */
	@Override
	public void itemRemoved(final TaskEvent event) {
		// Progress may be reported from the worker thread, so the status line and list are changed
		// on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.status.setText(event.getMessage());
				// Offsets count from 1 and rows from 0. Start offset 1 selects and shows row 0.
				dialog.sourceList.setSelectedIndex(event.getStartOffset() - 1);
				dialog.sourceList.ensureIndexIsVisible(event.getStartOffset() - 1);
			}
		});
	}

	/** Reports an error of the lookup. */
	@Override
	public void itemAdded(TaskEvent event) {
		Dialogs.showError(dialog, null, event.getMessage(), "");
	}

	@Override
	public Component getComponent() {
		return dialog;
	}
}
