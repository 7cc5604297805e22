package com.cynedor.core;

/**
 * Shows the scanner dialog's progress value and status text on the event thread.
 */
class ReceiveProgressUpdater implements Runnable {

   final SerialDownloadDialog dialog;

   ReceiveProgressUpdater( SerialDownloadDialog dialog ) {
      this.dialog = dialog;
   }

   public void run() {
      // The dialog's fields are read when this runs, so the latest values are shown, not those of
      // the moment it was posted.
      dialog.progressBar.setProgress( dialog.progressValue );
      dialog.progressBar.setMessage( dialog.statusText );
   }
}
