package com.cynedor.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A composite editor panel containing a {@link LocalizedButton} and an
 * {@link EditMenuField}.
 */
public class OpenLinkPanel
    extends JPanel
    implements ActionListener, DocumentListener {
  // **********************************************************************
  // Variables
  // **********************************************************************

  /** The shared resources. */
  protected static com.cynedor.core.Settings resources;

  /** The entry field. */
  private EditMenuField entryField;

  /** The open button. */
  private LocalizedButton openButton;

  // **********************************************************************
  // Class Initialization
  // **********************************************************************

  // Decodes the panel's label keys from their encoded form.
  static {
    String[] decoded = new String[4];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\f';
    int position = -1;
    decode: while (true) {
      int key = 12;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int pass = -1;
      while (true) {
        int currentPass = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int currentKey = key;
        boolean checkDone = charCount > 1;
        while (true) {
          if (checkDone) {
            if (charCount <= charIndex) {
              String value = new String(chars).intern();
              switch (currentPass) {
              case 0:
                decoded[count++] = value;
                if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  break;
                }
                labels = decoded;
                resources = com.cynedor.core.Settings.getInstance();
                break decode;
              default:
                decoded[count++] = value;
                if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  continue decode;
                }
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u000e';
                position = -1;
                break;
              }
              key = 106;
              position++;
              chunk = encoded.substring(position, position + chunkLength);
              pass = 0;
              break;
            }
            checkDone = false;
            continue;
          }
          int charKey = currentKey;
          int target = charIndex;
          while (true) {
            int salt;
            switch (charIndex % 7) {
            case 0:
              salt = 6;
              break;
            case 1:
              salt = 112;
              break;
            case 2:
              salt = 121;
              break;
            case 3:
              salt = 63;
              break;
            case 4:
              salt = 37;
              break;
            case 5:
              salt = 21;
              break;
            default:
              salt = 96;
              break;
            }
            chars[target] = (char) (chars[target] ^ (charKey ^ salt));
            charIndex++;
            if (currentKey != 0) {
              checkDone = true;
              break;
            }
            charKey = currentKey;
            target = currentKey;
          }
        }
      }
    }
  }

  // **********************************************************************
  // Constructors
  // **********************************************************************

  /** Constructor. */
  public OpenLinkPanel() {
    buildLayout();
  }

  /**
   * Constructor.
   *
   * @param defaultColumns
   *          The preferred width in columns.
   * @param maxColumns
   *          The maximum width in columns.
   */
  public OpenLinkPanel(int defaultColumns, int maxColumns) {
    this.buildLayout();
    entryField.setColumns(defaultColumns);
    entryField.setMaxLength(maxColumns);
  }

  // **********************************************************************
  // Protected Methods
  // **********************************************************************

  /** Build the user interface. */
  private void buildLayout() {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    this.setLayout(layout);

    // Define the open button.
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(0, 0, 0, 2);

    openButton = new LocalizedButton();
    openButton.setIcon(resources.getIcon(labels[1]));
    openButton.setDisabledIcon(resources.getIcon(labels[2]));
    openButton.setIconTextGap(0);
    openButton.setMargin(new Insets(0, 0, 0, 0));
    openButton.setFocusPainted(false);
    openButton.setDefaultCapable(false);
    openButton.setEnabled(false);
    openButton.addActionListener(this);
    layout.setConstraints(openButton, constraints);
    this.add(openButton);

    // Define the entry field.
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.100000;
    constraints.weighty = 0;
    constraints.insets = new Insets(0, 0, 0, 0);
    entryField = new EditMenuField(30);
    entryField.getDocument().addDocumentListener(this);
    layout.setConstraints(entryField, constraints);
    this.add(entryField);
  }

  // **********************************************************************
  // Public Methods
  // **********************************************************************

  /**
   * Get the text field's values.
   *
   * @return The text field's values.
   */
  public String getText() {
    return entryField.getText();
  }

  /**
   * Set the entry field's text.
   *
   * @param text
   *          The text to set.
   */
  public void setText(String text) {
    entryField.setText(text);
  }

  /**
   * Set whether the open link panel is editable.
   *
   * @param editable
   *          <code>true</code> if the panel's text can be edited. <code>false</code> if
   *          the panel's text cannot be edited.
   */
  public void setEditable(boolean editable) {
    entryField.setEditable(editable);
  }

  @Override
  public void setFont(Font font) {
    if (entryField != null) {
      entryField.setFont(font);
    }
  }

  /**
   * Get the entry field's modified state.
   *
   * @return The value reported by the entry field.
   */
  public boolean isEditable() {
    return entryField.isModified();
  }

  /**
   * Pass the given flag on to the entry field.
   *
   * @param editable
   *          The flag to pass on.
   */
  public void setFieldEnabled(boolean editable) {
    entryField.saveText(editable);
  }

  @Override
  public void setToolTipText(String text) {
    entryField.setToolTipText(text);
  }

  @Override
  public void setBackground(Color background) {
    super.setBackground(background);

    if (entryField != null) {
      entryField.setBackground(background);
    }
  }

  // **********************************************************************
  // ActionListener Implementation
  // **********************************************************************

  /**
   * Listen for actions performed by registered components.
   *
   * @param e
   *          The event that has occurred.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == openButton) {
      String text = entryField.getText();

      if (!com.cynedor.core.DateParser.isBlank(text)) {
        int index = text.indexOf(" ");

        if (index != -1) {
          text = text.substring(0, index);
        }

        try {
          com.cynedor.core.Launcher.openTarget(text);
        }
        catch (IOException exception) {
          Dialogs.showError(this, null, resources.getString(labels[0]), resources.getString(labels[3]));
        }
      }
    }
  }

  // **********************************************************************
  // DocumentListener Implementation
  // **********************************************************************

  /**
   * Document text has changed.
   *
   * @param e
   *          The event.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
    String[] args = BaseFrame.getStartupArgs();

    if (com.cynedor.core.DateParser.isBlank(entryField.getText())) {
      openButton.setEnabled(false);
      if (args == null) {
        return;
      }
    }

    openButton.setEnabled(true);
  }

  /**
   * Text has been inserted to the document.
   *
   * @param e
   *          The event.
   */
  @Override
  public void insertUpdate(DocumentEvent e) {
    // Same thing happens as when the text has changed.
    changedUpdate(e);
  }

  /**
   * Text has been removed from the document.
   *
   * @param e
   *          The event.
   */
  @Override
  public void removeUpdate(DocumentEvent e) {
    // Same thing happens as when the text has changed.
    changedUpdate(e);
  }

  // **********************************************************************
  // Constants
  // **********************************************************************

  /** The panel's label keys. */
  private static final String[] labels;

  public String getLink() { return getText(); }

  public void setLink(String link) { setText(link); }

  public boolean isChanged() {
    return entryField.isModified();
  }

  public void setEditableState(boolean editable) { setEditable(editable); }
}
