package com.cynedor.print;

import com.cynedor.core.Settings;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Vector;

/**
 * The background print job the printers share: the printer job and the settings, the page geometry
 * a printer works out in run() before it hands itself to the printer job as the Printable, the
 * pagination state kept between print() calls (a page may be asked for more than once), and the
 * listeners told of progress and errors.
 */
public abstract class PrintJobBase extends Thread {

	/** the printer job, under each of the names the printers use for it */
	protected final PrinterJob printerJob, job, printJob;

	protected final Settings settings = Settings.getInstance();

	/** the SelectionListeners told of progress (itemRemoved) and errors (itemAdded) */
	protected final Vector listeners = new Vector();

	protected Paper paper;

	/** page geometry in points, under the names of the printers that use it */
	protected double imageableX, imageableY, imageableWidth, imageableHeight;
	protected double imageX, imageY, imageWidth, imageHeight;
	protected double originX, originY, pageWidth, pageHeight, printableWidth, printableHeight;

	/** the last page printed, and where the next page and the current page start */
	protected int lastPage = -1, lastPageIndex = -1, lastPrinted = -1;
	protected int currentItem, currentPage, cursor, nextIndex, nextRow, rowCursor;
	protected int pageStart, pageStartIndex, pageStartItem, pageStartRow, savedCursor, savedIndex, savedRow;

	protected PrintJobBase(PrinterJob printerJob) {
		// All three names refer to one printer job, so a cancel seen through any of them is the
		// same.
		this.printerJob = printerJob;
		job = printerJob;
		printJob = printerJob;
	}

	// the switch the print dialog tests: non-zero, so OK confirms the dialog and each handled button returns
	private static int flags = 1;

	static int flags() {
		return flags;
	}

	// the switch the print dialog's check box handler tests: zero, so a checked box keeps the preview on
	private static int count;

	static int count() {
		return count;
	}

	public void attach(SelectionListener listener) {
		// A listener attached twice is told twice.
		listeners.addElement(listener);
	}

	/** a job stops when its thread is interrupted or its printer job is cancelled */
	protected boolean isStopped() {
		// Either interrupting the thread or cancelling the printer job stops the job.
		return isInterrupted() || printerJob.isCancelled();
	}

	/**
	 * Other names the printers use for the same check.
	 */
	protected boolean isAborted() { return isStopped(); }
	protected boolean isCancelled() { return isStopped(); }
	protected boolean isJobStopped() { return isStopped(); }

	protected void fireProgress(TaskEvent event) {
		// Progress goes to itemRemoved, in the order the listeners were attached.
		for (int i = 0; i < listeners.size(); i++)
			((SelectionListener) listeners.elementAt(i)).itemRemoved(event);
	}

	/** an event with a message (the job failed) goes out as an error, any other as progress */
	protected void fireEvent(TaskEvent event) {
		// Any non-null message, even an empty one, makes the event an error.
		if (event.getMessage() != null) fireError(event); else fireProgress(event);
	}

	/**
	 * These aliases route by name alone; only fireEvent looks at the message.
	 */
	protected void notifyEvent(TaskEvent event) { fireEvent(event); }
	protected void fireTaskFailed(TaskEvent event) { fireError(event); }
	protected void notifyError(TaskEvent event) { fireError(event); }
	protected void fireTaskEvent(TaskEvent event) { fireProgress(event); }
	protected void fireTaskProgress(TaskEvent event) { fireProgress(event); }
	protected void notifyProgress(TaskEvent event) { fireProgress(event); }

	protected void fireError(TaskEvent event) {
		// Errors go to itemAdded, in the order the listeners were attached.
		for (int i = 0; i < listeners.size(); i++)
			((SelectionListener) listeners.elementAt(i)).itemAdded(event);
	}
}
