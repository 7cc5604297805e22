package com.cynedor.ui2;

import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The filter page of the folder-moving dialog.
 */
public class FileFilterPage extends LabeledFieldPanel
{

   public FileFilterPage( FileFilterDialog owner)
   {
      super( "", "");
      // The page holds no input, so it counts as valid from the start.
      valid = true;
   }
}
