package com.cynedor.ui;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

/** Localized button
 */

public class LocalizedButton extends JButton {

	// the settings
  protected static Settings messages;

  // construction

  public LocalizedButton() {
    super();
    init();
  }

  public LocalizedButton(String text) {
    super(Settings.getInstance().getLabel(text, text));
    init();
  }

  public LocalizedButton(Icon icon) {
    super(icon);
    init();
  }

  public LocalizedButton(Icon icon, Icon disabledIcon) {
    super(icon);
    setDisabledIcon(disabledIcon);
    init();
  }
  
  private void init() {
  	messages = Settings.getInstance();
  	if (messages.getMode()!=3)
  		setMargin(new Insets(2, 5, 2, 5));
  }

  // setters

  /** Set the tooltip from a label prompt
   * @param prompt prompt label
   * @param label label (undecorated)
   */

  public void setTooltip(String prompt) {
    setToolTipText(DateParser.isBlank(prompt) ? (String)null : messages.getLabel(prompt, prompt));
  }

  public void setTooltip(String prompt, String label) {

    if (!(DateParser.isBlank(prompt) || !messages.hasText(label, true)))
      setToolTipText(messages.getLabel(prompt, prompt));
    else
      setToolTipText((String)null);
  }

  /** Set the localized button text
   *
   * @param label label (undecorated)
   */

  public void setLocalizedText(String label) {
    super.setText(messages.getText(label));
  }
  
  /* (non-Javadoc)
   * @see javax.swing.AbstractButton#setMnemonic(int)
   */
  public void setMnemonic(int keyCode) {
  	if (messages.getMode()==3)
  		return;
  	super.setMnemonic(keyCode);
  }
  
  /* (non-Javadoc)
   * @see javax.swing.AbstractButton#setMnemonic(char)
   */
  public void setMnemonic(char mnemonic) {
  	if (messages.getMode()==3)
  		return;
  	super.setMnemonic(mnemonic);
  }

}
