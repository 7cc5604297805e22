package com.cynedor.ui.layout;

/**
 * Interface that customizes the behavior of a panel.
 * The purpose behind this interface is to check the
 * state of a Panel and decide whether the user
 * should continue.
 * If a panel is valid and all of the fields are correctly
 * completed the {@link #validate} method should return TRUE.
 * If the user has incorrectly entered some information the
 * {@link #validate} method should return FALSE. Buttons based
 * upon the results of these calls are enabled and disabled
 * in the respective {@link ButtonBar}.
 */
public interface Page {
  /**
   * Determines whether the <b>Next</b> button on a client frame
   * is enabled. If this method returns <code>FALSE</code>
   * the Next button is disabled.
   *
   * @return TRUE to enable the <b>Next</b> button, FALSE to disable it
   */
  public boolean isForwardEnabled();

  /**
   * Determines whether the <b>Back</b> button on a client frame
   * is enabled.
   *
   * @return TRUE if the Back button is enabled
   */
  public boolean isBackEnabled();

  /**
   * Checks whether all of the client entries have been
   * correctly entered by the user before the page is left.
   *
   * @param next TRUE when moving forward or finishing, FALSE when moving back
   *
   * @return TRUE to allow the move
   */
  public boolean validate(boolean next);
}
