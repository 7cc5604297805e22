/*
 * Runs the dialog's legacy port receive in compute and returns its outcome as a Boolean; focus
 * then reads that result back, picks a progress message, advances the progress bar and clears the
 * dialog's busy state.
 */
package com.cynedor.core;

class LegacyReceiveTask extends ControlledWorker {
  
  final SerialDownloadDialog dialog;

  LegacyReceiveTask(SerialDownloadDialog dialog) {
    this.dialog=dialog;
  }
  
  @Override
  public Object compute() {
    return new Boolean(dialog.receiveFromPortLegacy());
  }
  
  @Override
  public void focus() {
    boolean isConfigured=BackgroundWorker.isNotConfigured();
    // The cast relies on compute having returned a Boolean.
    boolean success=(Boolean) awaitResult();
    if (success) {
      dialog.progressBar.setMessage( strings[0] );
      // When isNotConfigured() returned false, the success message is replaced by the failure
      // text.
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
    int chunkLength=17;
    int pos=-1;
    while (true) {
      pos++;
      // Each chunk is XORed char by char with a key picked by index mod 7, and the char after a
      // chunk gives the next chunk's length.
      char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
      int k=0;
      do {
        int mask;
        switch (k%7) {
          case 0: mask=108; break;
          case 1: mask=27; break;
          case 2: mask=21; break;
          case 3: mask=96; break;
          case 4: mask=72; break;
          case 5: mask=108; break;
          default: mask=127; break;
        }
        chars[k]=(char)(chars[k]^(60^mask));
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
