package com.cynedor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/** Splash screen. */
public class SplashScreen {
  // **********************************************************************
  // Variables
  // **********************************************************************

  /** The shared resources. */
  protected static com.cynedor.core.Settings resources;

  /** The splash screen's windows. */
  private JWindow window;

  /** The splash screen's owner. */
  private BaseFrame owner;

  /** The label displaying the splash image. */
  private JLabel background;

  /** The progress bar. */
  private int progressX;

  private int progressY;

  private int progressWidth;

  private int progressHeight;

  private JProgressBar progressBar;

  /** The detail line. */
  private int detailX;

  private int detailY;

  private int detailWidth;

  private int detailHeight;

  private JLabel detailLabel;

  /** The message. */
  private int messageX;

  private int messageY;

  private int messageWidth;

  private int messageHeight;

  private JLabel messageLabel;

  /** The footer. */
  private int footerX;

  private int footerY;

  private int footerWidth;

  private int footerHeight;

  private JLabel footerLabel;

  // **********************************************************************
  // Class Initialization
  // **********************************************************************

  /** The splash screen's label keys and names. */
  private static final String[] labels;

  // Decodes the label keys and names from their encoded form.
  static {
    String[] decoded = new String[11];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\r';
    int position = -1;
    decode: while (true) {
      int key = 73;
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
                break decode;
              default:
                decoded[count++] = value;
                if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  continue decode;
                }
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0017';
                position = -1;
                break;
              }
              key = 81;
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
              salt = 8;
              break;
            case 1:
              salt = 99;
              break;
            case 2:
              salt = 118;
              break;
            case 3:
              salt = 72;
              break;
            case 4:
              salt = 57;
              break;
            case 5:
              salt = 89;
              break;
            default:
              salt = 92;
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

  /**
   * Constructor.
   *
   * @param owner
   *          The splash screen's owner.
   */
  public SplashScreen(BaseFrame owner) {

    this.owner = owner;
    resources = com.cynedor.core.Settings.getInstance();

    // Create the window displaying the splash screen.
    window = new JWindow();

    // Create the size label that displays the background.
    JPanel background = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    ImageIcon icon = resources.getIcon(labels[0]);
    this.background = new JLabel(icon);
    this.background.setLayout(null);
    background.add(this.background);
    window.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    window.getContentPane().add(background);

    // center panel
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension preferredSize = this.background.getPreferredSize();
    window.setBounds((screenSize.width - preferredSize.width) / 2, (screenSize.height - preferredSize.height) / 2,
        preferredSize.width, preferredSize.height);

    // Create the progress bar

    progressBar = new JProgressBar(0, 100);
    String[] strs = BaseFrame.getStartupArgs();
    progressBar.setBorderPainted(false);
    progressBar.setOpaque(false);
    this.background.add(progressBar);

    detailLabel = new JLabel();
    detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
    detailLabel.setOpaque(false);
    detailLabel.setForeground(Color.darkGray);
    detailLabel.setFont(new Font(labels[5], Font.PLAIN, 12));
    this.background.add(detailLabel);

    messageLabel = new JLabel();
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setOpaque(false);
    messageLabel.setForeground(Color.black);
    messageLabel.setFont(new Font(labels[2], Font.PLAIN, 14));
    this.background.add(messageLabel);

    footerLabel = new JLabel();
    footerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    footerLabel.setOpaque(false);
    footerLabel.setForeground(Color.black);
    footerLabel.setFont(new Font(labels[2], Font.PLAIN, 14));
    this.background.add(footerLabel);

    // Reset the startup arguments when no startup value is set.
    if (com.cynedor.core.Settings.getStartupValue() == null) {
      BaseFrame.setStartupArgs(new String[2]);
    }
  }

  // **********************************************************************
  // Public Methods
  // **********************************************************************

  /**
   * Set whether the splash screen is shown or hidden.
   *
   * @param show
   *          <code>true</code> if the splash screen is shown. <code>false</code> if
   *          the splash screen if hidden.
   */
  public void setShown(boolean show) {
    if (resources.getPlatform() == 2) {
      window.setVisible(false);
      return;
    }

    window.setVisible(show);

    if (show) {
      background.paint(background.getGraphics());
      window.toFront();
    }
  }

  /**
   * Set the progress value.
   *
   * @param value
   *          The progress value. Values range from 0 to 100.
   * @param labelKey
   *          The key used to specify the label displayed at the bottom if the splash
   *          screen.
   */
  public void setProgress(int value, String labelKey) {
    messageLabel.setText(resources.getString(labelKey));
    progressBar.setValue(value);
  }

  /** Close the splash screen. */
  public void close() {
    setProgress(100, labels[3]);
    window.setVisible(false);
    owner.toFront();
    owner.requestFocus();
  }

  /** Cause the splash screen to be refreshed. */
  public void refresh() {
    background.update(background.getGraphics());
  }

  /**
   * Set the location and size of the splash screen's progress bar.
   *
   * @param x
   *          The left border.
   * @param y
   *          The top border.
   * @param width
   *          The component's width.
   * @param height
   *          The component's height.
   */
  public void setProgressBounds(int x, int y, int width, int height) {
    progressX = x;
    String[] strs = BaseFrame.getStartupArgs();
    progressY = y;
    progressWidth = width;
    progressHeight = height;

    // Shift the offsets depending on the platform or the look and feel.
    adjusted: {
      if (resources.getPlatform() == 3) {
        switch (resources.getPlatformVersion()) {
        case 2:
          progressY += 3;
          if (strs == null) {
            break adjusted;
          }

        case 4:
          if (strs == null) {
            break adjusted;
          }

        case 5:
          progressY--;
          if (strs == null) {
            break adjusted;
          }

        case 6:
          progressY--;
          if (strs == null) {
            break adjusted;
          }

        case 7:
          progressY--;
          if (strs == null) {
            break adjusted;
          }

        default:
          progressY++;
          if (strs == null) {
            break adjusted;
          }
        }
      }

      String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
      com.cynedor.core.LogConfig.rootLogger.debug(labels[9] + lookAndFeel);

      if (lookAndFeel.equals(labels[1])) {
        progressY--;
        progressX--;
        if (strs == null) {
          break adjusted;
        }
      }

      if (lookAndFeel.equals(labels[7])) {
        progressY--;
        progressX--;
        if (strs == null) {
          break adjusted;
        }
      }

      if (lookAndFeel.equals(labels[10])) {
        progressY--;
        progressX--;
        if (strs == null) {
          break adjusted;
        }
      }

      if (lookAndFeel.equals(labels[8])) {
        progressY--;
        progressX--;
        if (strs == null) {
          break adjusted;
        }
      }

      if (lookAndFeel.equals(labels[4])) {
        progressY--;
        progressX--;
        if (strs == null) {
          break adjusted;
        }
      }

      if (lookAndFeel.equals(labels[6])) {
        progressX--;
      }
    }

    progressBar.setBounds(progressX, progressY, progressWidth, progressHeight);
  }

  /**
   * Set the location and size of the splash screen's detail line.
   *
   * @param x
   *          The left border.
   * @param y
   *          The top border.
   * @param width
   *          The component's width.
   * @param height
   *          The component's height.
   */
  public void setDetailBounds(int x, int y, int width, int height) {
    detailX = x;
    detailY = y;
    detailWidth = width;
    detailHeight = height;

    detailLabel.setBounds(detailX, detailY, detailWidth, detailHeight);
  }

  public void setDetailText(String text) {
    detailLabel.setText(text);
  }

  /**
   * Set the location and size of the splash screen's message.
   *
   * @param x
   *          The left border.
   * @param y
   *          The top border.
   * @param width
   *          The component's width.
   * @param height
   *          The component's height.
   */
  public void setMessageBounds(int x, int y, int width, int height) {
    messageX = x;
    messageY = y;
    messageWidth = width;
    messageHeight = height;
    messageLabel.setBounds(messageX, messageY, messageWidth, messageHeight);
  }

  /**
   * Set the location and size of the splash screen's footer.
   *
   * @param x
   *          The left border.
   * @param y
   *          The top border.
   * @param width
   *          The component's width.
   * @param height
   *          The component's height.
   */
  public void setFooterBounds(int x, int y, int width, int height) {
    footerX = x;
    footerY = y;
    footerWidth = width;
    footerHeight = height;
    footerLabel.setBounds(footerX, footerY, footerWidth, footerHeight);
  }

  public void setFooterText(String text) {
    footerLabel.setText(text);
    refresh();
  }
}
