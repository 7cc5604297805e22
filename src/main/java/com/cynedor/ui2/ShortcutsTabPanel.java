package com.cynedor.ui2;

import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The shortcuts page of the backup dialog.
 */
public class ShortcutsTabPanel extends LabeledFieldPanel
{

   public ShortcutsTabPanel( SettingsDialog owner)
   {
      super( "", "");
      // Valid from the start, so the dialog can leave this page at once.
      valid = true;
   }
}
