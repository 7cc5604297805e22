/*
 * compute saves pending dialog edits and reads the selected id from the tag. For items whose id
 * differs from it, compute calls the session's assign with the item id and the selected id, then
 * commits. focus takes the updated model, looks up the selected item's name and reloads the
 * dialog. It then resets the dirty flag, the OK button and the busy state. selectedId carries the
 * tag value from compute to focus.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.NamedItem;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.ControlledWorker;

/** A worker which hands each given item together with the selected id to the dialog's store, then reloads the dialog. */
class RefreshListTask extends ControlledWorker {
  final EntryListDialog view;
  final Object[] items;
  private long currentId = -1;
  private long selectedId = -1;

  RefreshListTask(EntryListDialog dialog, Object[] items) {
    super();
    view = dialog;
    this.items = items;
  }

  @Override
  public Object compute() {
    String[] guard = AppContext.getFlags();
    if (view.dirty) view.saveAll();
    selectedId = ((Long) getTag()).longValue();
    for (int i = 0; i < items.length; ++i) {
      currentId = ((NamedItem) items[i]).getId();
      // Items with the selected id are skipped, unless getFlags returned null; then the first item
      // is assigned whatever its id, and the loop stops.
      if (currentId != selectedId || guard == null) {
        view.session.assign(currentId, selectedId);
      }
      if (guard == null) break;
    
    }
    view.session.commit();
    return null;
  }

  @Override
  public void focus() {
    view.entryModel = view.session.getModel();
    view.selectedName = null;
    NamedItem selected = view.session.find(selectedId);
    // If no item has the selected id, selectedName stays null.
    if (selected != null) {
      view.selectedName = selected.getName();
    }
    view.reload();
    DatabaseManager.setVerbose(true);
    view.dirty = false;
    EntryListDialog.getOkButton(view).setEnabled(false);
    view.setBusy(false);
  }

}
