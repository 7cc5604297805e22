package com.cynedor.core;

/**
 * Runs when the scanner dialog opens: shows the page for the chosen mode and
 * says so when the machine has no serial port.
 */
class OpenTask extends ControlledWorker {

   final SerialDownloadDialog dialog;

   OpenTask( SerialDownloadDialog dialog ) {
      this.dialog = dialog;
   }

   @Override
   public Object compute() {
      return null;
   }

   @Override
   public void focus() {
      // Selecting the index already selected still fires the box's action listeners, so the page
      // for the current mode is shown.
      dialog.modeBox.setSelectedIndex( dialog.modeBox.getSelectedIndex() );
      if ( dialog.portBox.getItemCount() == 0 ) {
         dialog.progressBar.setMessage( "No serial port found" );
      }
   }
}
