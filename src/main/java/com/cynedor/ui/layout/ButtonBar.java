package com.cynedor.ui.layout;

import com.cynedor.core.LogConfig;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.LocalizedButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel of buttons at the bottom of a dialog.
 * The Back, Next, Finish and Cancel buttons share one panel; the Help
 * button is placed in a second, left-aligned panel.
 */
public class ButtonBar extends JPanel implements ActionListener, ChangeListener {
  /**
   * The button used by the user to switch to the previous panel
   * displayed in the PageList
   */
  protected LocalizedButton backButton;

  /**
   * The button used by the user to switch to the subsequent panel
   * displayed in the PageList
   */
  protected LocalizedButton nextButton;

  /**
   * The button used by the user to complete the dialog.
   */
  protected LocalizedButton finishButton;

  /**
   * The button used by the user to abandon the dialog.
   */
  protected LocalizedButton cancelButton;

  /**
   * The button used by the user to show help for the current page.
   */
  protected LocalizedButton helpButton;

  /**
   * The dialog that contains this button Panel
   */
  protected BaseDialog dialog;

  /**
   * The control panel and layout for this frame.
   */
  protected PageList pageList;

  /** TRUE iff the Finish Button is valid */
  protected boolean finishEnabled;

  /** TRUE iff the client has pressed the Finish Button */
  protected boolean finished;
  
  /** TRUE iff both Ctrl and Shift keys are held when a button is pressed */
  protected boolean bypassed = false;

  /** Vector of WeakReference objects */
  private Vector listeners;

  /**
   * Creates the button panel: one panel with the Back, Next, Finish
   * and Cancel buttons and a second panel with the Help button.
   *
   * @param parent the dialog in which to place this panel
   *
   * @param navigator the PageList associated with this instance
   */
  public ButtonBar(BaseDialog parent, final PageList navigator) {
    // BEGIN SETTER
    pageList = navigator;
    dialog = parent;
    // END SETTER

    // Construct a default instance

    setOpaque(true);
    setLayout(new BorderLayout());
    setBorder(new PaddingBorder(PaddingBorder.TOP));
    JPanel top = new JPanel();
    com.cynedor.core.Settings[] localizer = LabeledFieldPanel.getSession();

    backButton = new LocalizedButton(keys[4]);
    backButton.addActionListener(this);
    backButton.setMnemonic('B');
    top.add(backButton);

    nextButton = new LocalizedButton(keys[1]);
    nextButton.addActionListener(this);
    nextButton.setMnemonic('N');
    nextButton.setDefaultCapable(true);
    top.add(nextButton);

    finishButton = new LocalizedButton(keys[8]);
    finishButton.addActionListener(this);
    finishButton.setMnemonic('F');
    finishButton.setDefaultCapable(true);
    finishEnabled = false;
    top.add(finishButton);

    cancelButton = new LocalizedButton(keys[7]);
    cancelButton.addActionListener(this);
    cancelButton.setMnemonic('C');
    cancelButton.setDefaultCapable(false);
    top.add(cancelButton);

    add(top, keys[3]);

    // Set up a second layer of buttons

    JPanel low = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 5));

    helpButton = new LocalizedButton(keys[6]);
    helpButton.addActionListener(this);
    helpButton.setMnemonic('H');
    low.add(helpButton);

    JPanel frm = new JPanel();
    low.add(frm);
    add(low, keys[0]);

    this.dialog.getRootPane().setDefaultButton(nextButton);

    // all done with construction

    finished = false;
    if (localizer == null) {
      String[] values = new String[3];
      com.cynedor.core.Settings.setValues(values);
    }
  }

  /**
   * Tells whether the user has pressed the Finish Button.
   */
  public boolean isFinished() {
    return finished;
  }

  /**
   * Sets whether the Finish Button may be enabled.
   *
   * @param enable TRUE or FALSE
   */
  public void setFinishEnabled(boolean enable) {
    finishEnabled = enable;
  }

  /**
   * Sets whether the Finish Button may be enabled, disables the Next
   * Button and enables the Finish Button.
   *
   * @param enable TRUE or FALSE
   */
  public void setFinishPage(boolean enable) {
    finishEnabled = enable;
    nextButton.setEnabled(false);
    finishButton.setEnabled(true);
  }

  /**
   * Clicks the Cancel button.
   */
  public void clickCancel() {
    cancelButton.doClick();
  }

  /**
   * Enables or disables the cancel button on this panel.
   *
   * @param enable TRUE to enable the Cancel button.
   */
  public void setCancelEnabled(boolean enable) {
    cancelButton.setEnabled(enable);
  }

  /**
   * Reviews which button has been pressed by the client. For the Back,
   * Next and Finish buttons the {@link Page#validate} method of the
   * current page is called first; if it returns FALSE the user cannot
   * proceed.
   *
   * @param evt the event object produced by the Swing Model
   */
  public void actionPerformed(ActionEvent evt) {
    com.cynedor.core.Settings[] store = LabeledFieldPanel.getSession();
    
    bypassed = false;
    int modifierFlags = evt.getModifiers();
    if ( (modifierFlags & ActionEvent.CTRL_MASK) != 0) {
      if ( (modifierFlags & ActionEvent.SHIFT_MASK) != 0) {
        bypassed = true;
      }
    }

    // Find the current component

    Component source = (Component) evt.getSource();
    Component currentComp;
    notifyListeners(evt);
    String key = pageList.getSecond();
    currentComp = pageList.componentNamed(key);

    // process the back button

    if (source == backButton) {

      if (currentComp instanceof Page) {
        if (!((Page)currentComp).validate(false)) return;
      }

      String priorName = pageList.getCurrentKey();
      goToPage(priorName);
      if (store != null)
        return;
    }

    if (source == nextButton) {
      if (currentComp instanceof Page) {
        if (!((Page)currentComp).validate(true)) return;
      }

      String nextName = pageList.getCurrentLabel();
      goToPage(nextName);
      if (store != null)
        return;
    }

    if (source == finishButton) {
      if (currentComp instanceof Page) {
        if (!((Page)currentComp).validate(true)) return;
      }

      // Don't allow this action unless the specific panel validates it

      if (!((LabeledFieldPanel)currentComp).isReady())
        return;

      // On the last page the dialog is closed

      if (pageList.isUnnamed(pageList.getSecond())) {
        getTopLevelAncestor().setVisible(false);
        LogConfig.rootLogger.debug(keys[5] + ((DialogController)getParent()).getStore());
        finished = true;
        return;
      }

      while (!pageList.isUnnamed(pageList.getSecond())) {
        String tempName = pageList.getCurrentLabel();
        pageList.showPage(tempName);
        if (store == null)
          break;
      }

      goToPage(pageList.getSecond());
      if (store != null)
        return;
    }

    // Release the dialog

    if (source == cancelButton) {
      if (!((LabeledFieldPanel)currentComp).isEditable()) {
        return;
      }

      getTopLevelAncestor().setVisible(false);
      LogConfig.rootLogger.debug(keys[2]);
      if (store != null)
        return;
    }

    // Call the help method

    if (source == helpButton)
      HelpManager.runAltDialogTaskWithText(dialog,
          ((LabeledFieldPanel)currentComp).getHelpText());
  }

  /**
   * Refreshes the buttons for the page currently shown.
   */
  public void stateChanged(ChangeEvent event) {
    String target = pageList.getSecond();
    refreshButtons(target);
  }

  /**
   * Updates the button bar according to the current conditions.
   * If the named page implements {@link Page} the <b>Next</b>, <b>Back</b>
   * and, when allowed, <b>Finish</b> buttons are enabled or disabled
   * as the page reports.
   *
   * @param current the key to the current page
   */
  public void refreshButtons(final String current) {
    Component current1 = pageList.componentNamed(current);
    if (current1 instanceof Page) {
      Page currentPage = (Page)pageList.componentNamed(current);

      // enable or disable the buttons

      nextButton.setEnabled(currentPage.isForwardEnabled());
      if (finishEnabled)
        finishButton.setEnabled(currentPage.isForwardEnabled());

      backButton.setEnabled(currentPage.isBackEnabled());
      paintAll(getGraphics());
    }
  }

  /**
   * This method performs the following actions:
   * <ol>
   * <li>Refreshes the named page.</li>
   * <li>Shows the named page.</li>
   * <li>Refreshes the buttons that affect the named page.</li>
   * <li>On the last page, disables Next and Cancel and makes Finish
   *     the default button.</li>
   * </ol>
   *
   * @param pageName the name of the desired page to appear.
   */
  public void goToPage(String pageName) {
    com.cynedor.core.Settings[] store = LabeledFieldPanel.getSession();

    LabeledFieldPanel page =
        (LabeledFieldPanel)pageList.componentNamed(pageName);
    page.refresh();

    pageList.showPage(pageName);

    // Enable or disable the back and forward buttons
    // on the current panel

    refreshButtons(pageName);

    if (pageList.isUnnamed(pageName)) {
      // Disable the Next Button

      nextButton.setEnabled(false);
      cancelButton.setEnabled(false);
      finishButton.setEnabled(true);
      dialog.getRootPane().setDefaultButton(finishButton);

      if (store == null)
        finishButton.setEnabled(finishEnabled);

    } else {
      finishButton.setEnabled(finishEnabled);
    }

    paintAll(getGraphics());
  }

  /**
   * Passes the action event on to the registered action listeners
   * that have not been garbage collected.
   */
  public void notifyListeners(ActionEvent evt) {
    try {
      com.cynedor.core.Settings[] store = LabeledFieldPanel.getSession();

      // nothing to do while no listeners exist

      if (listeners == null) return;

      for (int i = 0; i < listeners.size(); i++) {
        WeakReference ref =
            (WeakReference)listeners.elementAt(i);

        ActionListener current = (ActionListener)ref.get();

        // If the object has not been removed pass the event on

        if (current != null) current.actionPerformed(evt);

        if (store == null)
          break;
      }
    } catch (Exception ex) {
      LogConfig.rootLogger.debug(ex, ex);
    }
  }

  // Language Aids -------------------------------------------------------------

  // button labels and layout positions, stored encoded and decoded when the class loads
  private final static String[] keys;

  static {
    String[] decoded = new String[9];
    int count = decode("", 4, 1, decoded, 0);
    decode("", 13, 62, decoded, count);
    keys = decoded;
  }

  // each entry is preceded by its length, except the first one
  private static int decode(String packed, int length, int key, String[] into, int count) {
    int[] mask = {61, 111, 50, 72, 55, 26, 103};
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] ^= key ^ mask[index % 7];
      }
      into[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        return count;
      }
      length = packed.charAt(pos);
    }
  }
}
