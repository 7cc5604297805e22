package com.cynedor.ui2;

import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The filter page of the folder-moving dialog.
 */
public class FileFilterPage extends LabeledFieldPanel
{
   protected FileFilterDialog owner;

   public FileFilterPage( FileFilterDialog owner)
   {
      super( "", "");
      this.owner = owner;
      valid = true;
   }
}
