/*
 * Fetches the document list in compute, and in focus shows a print dialog for a new PrinterJob and
 * starts a LoanReportPrinter2 on the list. A null result, which compute returns for a null or
 * empty list, makes focus show an error dialog instead. Unless the print mode is 3, focus also
 * marks the frame busy, opens a progress dialog whose button reports to the frame, and attaches
 * the frame to the print task.
 */
package com.cynedor.ui2;

import java.awt.print.PrinterJob;
import java.util.Vector;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.print.LoanReportPrinter2;
import com.cynedor.print.PrintDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MessageDialog2;

class PrintJobTask extends ControlledWorker {
	final MainWindow frame;

	PrintJobTask( MainWindow frame) {
		this.frame = frame;
	}

	@Override
	public Object compute() {
		LogConfig.rootLogger.debug( strings[6]);
		Vector books = null;
		try {
			books = AppContext.getDocumentList();
			if (books == null || books.size() == 0) {
				LogConfig.rootLogger.debug( strings[8]);
				return null;
			}
			LogConfig.rootLogger.debug( strings[9]);
			return books;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return books;
	}

	@Override
	public void focus() {
		Vector books = (Vector) awaitResult();
		if (books == null) {
			LogConfig.rootLogger.debug( strings[2]);
			Dialogs.showError( frame.getOwnerWindow(), null, BaseFrame.settings.getString( strings[1]),
					BaseFrame.settings.getString( strings[12]));
			return;
		}
		try {
			LogConfig.rootLogger.debug( strings[0]);
			PrinterJob job = PrinterJob.getPrinterJob();
			frame.getStatusBar().setMessage( strings[7]);
			LogConfig.rootLogger.debug( strings[11]);
			PrintDialog chooser = new PrintDialog( frame.getOwnerWindow(), job,
					strings[3]);
			frame.getStatusBar().setMessage( strings[10]);
			LogConfig.rootLogger.debug( strings[5]);
			chooser.setVisible( true);
			// Cancelling returns before the busy flag is set, so nothing needs undoing.
			if (chooser.wasCancelled())
				return;

			// Print mode 3 skips both the progress dialog here and the attach call below.
			if (BaseFrame.settings.getPrintMode() != 3) {
				frame.setBusy( true);
				frame.progressDialog = new MessageDialog2( frame.getOwnerWindow());
				frame.progressDialog.prepare();
				frame.progressDialog.setMessage( strings[4]);
				frame.progressDialog.setCloseOnAction( false);
				frame.cancelButton = frame.progressDialog.getButton();
				frame.cancelButton.addActionListener( frame);
				frame.progressDialog.setVisible( true);
			}
			// The task is stored on the frame, replacing any earlier one.
			frame.printTask = new LoanReportPrinter2( job, books);
			if (BaseFrame.settings.getPrintMode() != 3) {
				frame.printTask.attach( frame);
			}
			frame.printTask.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static final String[] strings;

	static {
		String[] decoded = new String[13];
		int count = decode( decoded, 0, "", 20, 80);
		decode( decoded, count, "", 26, 35);
		strings = decoded;
	}

	// splits length-prefixed segments off data and unmasks each with the key and a 7-step table
	private static int decode( String[] target, int index, String data, int length, int key) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring( pos, pos + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 52;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			target[index++] = new String( chars).intern();
			pos += length;
			if (pos >= data.length())
				return index;
			length = data.charAt( pos);
			pos++;
		}
	}

}
