package com.cynedor.ui.layout;


import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Provides a fixed-size panel that shows a single label with a
 * lowered bevel border, used at the side of a dialog.
 */
public class ImagePanel extends JPanel {
  /**
   * Reference to the Localizer instance used by this class.
   */
  protected static com.cynedor.core.Settings localizer;

  /**
   * The label shown by this panel.
   */
  protected JLabel label;

  /**
   * Constructs the panel and its label.
   *
   * @param lookup the key passed to the Localizer for the label content
   */
  public ImagePanel(String lookup) {
    // BEGIN GET VALUES
    label = new JLabel(com.cynedor.core.Settings.getInstance().getText(lookup)
    );
    // END GET VALUES

    build();
  }

  /**
   * Lays out this panel and adds the label.
   */
  public void build() {
    // BEGIN INIT PROPERTIES
    localizer = com.cynedor.core.Settings.getInstance();
    setLayout(new AlignLayout());
    setPreferredSize(new Dimension(140, 280));
    label.setBorder(new BevelBorder(BevelBorder.LOWERED));
    add(label);
    // END INIT PROPERTIES
  }
}
