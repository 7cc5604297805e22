/*
 * Receives data from the dialog's port and saves it to a temporary file in compute. Then focus
 * reads the outcome back and puts either a record count or a failure message on the progress bar
 * before advancing the bar and clearing the busy state.
 */
package com.cynedor.core;

class ReceiveTask extends ControlledWorker {
  
  final SerialDownloadDialog dialog;

  ReceiveTask(SerialDownloadDialog dialog) {
    this.dialog=dialog;
  }
  
  @Override
  public Object compute() {
    boolean success=dialog.receiveFromPort();
    // The temporary file is saved whether or not the receive succeeded.
    dialog.saveToTempFile();
    return new Boolean(success);
  }
  
  @Override
  public void focus() {
    boolean isConfigured=BackgroundWorker.isNotConfigured();
    boolean success=(Boolean) awaitResult();
    if (success) {
      int num=dialog.countRecords();
      Object[] substitutions={ new Integer(num) };
      // The dialog's record count is substituted into the first table string by the shared config
      // formatter.
      dialog.progressBar.setMessage( SerialDownloadDialog.getConfig().format(strings[0], substitutions) );
      // When isNotConfigured() returned false, the count message is replaced by the failure text.
      if (!isConfigured)
        dialog.progressBar.setMessage( strings[1] );
    }
    else {
      dialog.progressBar.setMessage(strings[1]);
    }
    dialog.progressBar.increment();
    dialog.setBusy(false);
  }

  private static final String[] strings;

  // Decodes the packed strings.
  static {
    String packed="";
    int packedLength=packed.length();
    String[] decoded=new String[2];
    int count=0;
    int chunkLength=16;
    int pos=-1;
    while (true) {
      pos++;
      // Each chunk is XORed char by char with a key picked by index mod 7, and the char after it
      // gives the next chunk's length.
      char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
      int k=0;
      do {
        int mask;
        switch (k%7) {
          case 0: mask=42; break;
          case 1: mask=96; break;
          case 2: mask=30; break;
          case 3: mask=119; break;
          case 4: mask=47; break;
          case 5: mask=82; break;
          default: mask=7; break;
        }
        chars[k]=(char)(chars[k]^(12^mask));
        k++;
      } while (k<chars.length);
      decoded[count++]=new String(chars).intern();
      pos+=chunkLength;
      if (pos>=packedLength) break;
      chunkLength=packed.charAt(pos);
    }
    strings=decoded;
  }
  
}
