package com.cynedor.ui2;

import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The shortcuts page of the backup dialog.
 */
public class ShortcutsTabPanel extends LabeledFieldPanel
{
   protected SettingsDialog owner;

   public ShortcutsTabPanel( SettingsDialog owner)
   {
      super( "", "");
      this.owner = owner;
      valid = true;
   }
}
