package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/** A worker which builds a dialog in the background, then shows and disposes it when done. */
class ExportTask extends ControlledWorker {
  final AppContext owner;
  private MainFrame dialog;

  ExportTask(AppContext session) {
    super();
    owner = session;
  }

  @Override
  public Object compute() {
    dialog = new MainFrame(owner.getFrame());
    return null;
  }

  @Override
  public void focus() {
    owner.setBusy(false);
    dialog.setVisible(true);
    dialog.dispose();
  }

}
