/*
 * Shows a checkbox with a localized label and remembers a saved selection state, so isChanged
 * reports whether the current selection differs from it. Each constructor records the starting
 * state as saved, and setSelected moves the saved state along with the selection. markChanged lets
 * callers force the changed flag on or off.
 */
package com.cynedor.ui;

import javax.swing.JCheckBox;

import com.cynedor.core.Settings;

public class ChangeTrackingCheckBox extends JCheckBox
{ private static Settings          localizer;
  private boolean                  savedState;

  static
   { localizer = Settings.getInstance();
   }

  public ChangeTrackingCheckBox(String label)
   { super(localizer.localize(label, label));
     captureState();
   }

  public ChangeTrackingCheckBox(String label, boolean selected)
   { super(localizer.localize(label, label), selected);
     captureState();
   }

  public ChangeTrackingCheckBox(String label, String id)
   { super(localizer.localize(label, label), localizer.getBoolean(id, false));
     captureState();
   }

  private void captureState()
   { savedState = isSelected();
   }

  public void setSelected(boolean selected)
   { super.setSelected(selected);
     // Keeping the saved state in step here means isChanged returns false right after any call to
     // this method.
     savedState = selected;
   }

  public boolean isChanged()
   { return (savedState != isSelected());
   }

  /**
   * Passing true saves the opposite of the current selection, so isChanged stays true until the
   * selection flips.
   */
  public void markChanged(boolean changed)
   { if (changed)
      { savedState = ! isSelected();
      }
     else
      { savedState = isSelected();
      }
   }
}
