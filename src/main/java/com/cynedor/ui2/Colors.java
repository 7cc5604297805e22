package com.cynedor.ui2;

import java.awt.Color;

import com.cynedor.core.Settings;

public class Colors {
  protected static Settings settings = Settings.getInstance();
  public final static Color accent = new Color(204, 204, 255);
  public final static Color stripe = new java.awt.Color(237, 243, 254);
  // the selection colour under the names its callers use
  public final static Color selectionBackground = accent;
  public final static Color selection = accent;
  public final static Color oddRowBackground = stripe;

  public static int fontSize() {
    if (settings.getSizeLevel() == 3) return 10;

    if (settings.getSizeLevel() == 2) return 12;

    return 15;
  }

  /** Column count of the text fields of the record forms. */
  public static int getDefault() {
    return 20;
  }

  /** Column count of the number spinners of the record forms. */
  public static int spinnerColumns() {
    return 5;
  }

  /** The record editor's names for the two column counts. */
  public static int fieldColor() { return getDefault(); }
  public static int numberColor() { return spinnerColumns(); }

  public static int spacing() {
    if (settings.getSizeLevel() == 3) return 2;

    if (settings.getSizeLevel() == 2) return 2;

    return 3;
  }
}
