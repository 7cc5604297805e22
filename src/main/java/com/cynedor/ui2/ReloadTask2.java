package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Reloads the owner's item in the background and applies the update when done.
 **/
class ReloadTask2 extends ControlledWorker {
   final SearchState owner;

   ReloadTask2(SearchState owner) {
      this.owner = owner;
   }

   @Override
   public Object construct() {
         return owner.searcher.prepareDocument(owner.searcher, owner.searcher);
   }

   @Override
   public void finished() {
      final UpdateTask updateTask = (UpdateTask) getResult();
      if (updateTask != null)
         updateTask.updateItem(owner.searcher, String.valueOf(owner.itemList.getSelectedValue()), 1);
   }
}
