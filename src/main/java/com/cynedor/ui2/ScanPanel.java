package com.cynedor.ui2;

import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The scan page of the library settings dialog.
 */
public class ScanPanel extends LabeledFieldPanel
{

   public ScanPanel( SettingsFrame owner)
   {
      super( "", "");
      // Valid from the start, so the dialog can leave this page at once.
      valid = true;
   }
}
