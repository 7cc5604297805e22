package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.EscapeDialog;

/** A worker which builds a dialog in the background, then shows and disposes it when done. */
public class ExportTask extends ControlledWorker {
  protected final AppContext owner;
  protected EscapeDialog dialog;

  public ExportTask(AppContext session) {
    super();
    owner = session;
  }

  /**
   * Runs before focus; focus relies on the dialog built here and fails if compute has not run.
   */
  @Override
  public Object compute() {
    dialog = new MainFrame(owner.getFrame());
    return null;
  }

  @Override
  public void focus() {
    owner.setBusy(false);
    // dispose follows at once, so the dialog only stays up while setVisible blocks, as it does for
    // a modal dialog.
    dialog.setVisible(true);
    dialog.dispose();
  }

}
