package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.cynedor.core.Base64Codec;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

/** a TextField with an edit popup menu, an optional maximum length and an optional digits-only input mode.
*/
public class EditMenuField extends JTextField implements ActionListener, FocusListener, KeyListener, MouseListener, MouseMotionListener {

    /** our preferences */
    protected static Settings prefs;
    /** our screen size */
    private static Dimension screenSize;
    /** -1 if no limit is set, >0 if a specific setMaxLength is set */
    private int maxLength = -1;

	private String        originalText;
	private JPopupMenu    popupMenu;
	private JMenuItem     revertItem, cutItem, copyItem, pasteItem, deleteItem, selectAllItem;
	private Clipboard     clipboard = null;
	private int           savedSelectionStart, savedSelectionEnd;

    /** pressing <enter> fires an ActionPerformed, like buttons */
    private boolean fireOnEnter;
    
    /**
    * a static switch, set once the <enter> binding has been removed from the shared keymap.
    */
    private static boolean keymapFixed = false;

    /** -1 for all input, 1 for digits only */
    protected int inputMode;

    /** set after a clipboard operation, so that the following key release is consumed */
    protected boolean clipboardEdited;

    /**
    * set by pressing <F10>; the next <enter> then decodes the text using decodeText().
    */
    protected boolean decodeMode;

    /** whether the edit pop-up menu is shown. */
    protected boolean popupEnabled = true;

    	static {
      String[] decoded = new String[15];
			int count = 0;
			String data = "";
			int dataLength = data.length();
			char chunkLength = '\u000e';
			int pos = -1;
			int key = 74;
			boolean secondPart = false;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
					case 0:
						mask = 62;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 56;
						break;
					case 5:
						mask = 19;
						break;
					default:
						mask = 67;
						break;
					}
					chars[i] ^= key ^ mask;
					i++;
				} while (i < chars.length);
				decoded[count++] = new String(chars).intern();
				if ((pos += chunkLength) < dataLength) {
					chunkLength = data.charAt(pos);
					continue;
				}
				if (secondPart) break;
				// continue with the second part
				data = "";
				dataLength = data.length();
				chunkLength = '\f';
				pos = -1;
				key = 119;
				secondPart = true;
			}
			strings = decoded;
	    keymapFixed = false;
	}

	public EditMenuField() {	super(); init();	}
	public EditMenuField(int columns) {	super(columns); init();	}
	public EditMenuField(String text, int columns) {	super(text, columns); init();	}
	public EditMenuField(int columns, int maxLength) {	super(columns);	this.maxLength = maxLength; init();	}

	public EditMenuField(String text, int columns, int maxLength) {
      super(text, columns);
      this.maxLength = maxLength;
      init();
  }

  /** get ready. */
	public void init() {
      prefs = Settings.getInstance();
      screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    addKeyListener(this);
	    addMouseListener(this);
	    addMouseMotionListener(this);

	    // pop up menu
	    popupMenu = new JPopupMenu();
	    revertItem = BaseFrame.createMenuItemWithIcon(strings[5], strings[13], "", this);
	    cutItem = BaseFrame.createMenuItemWithIcon(strings[10], strings[2], "", this);
	    popupMenu.add(cutItem);
	    copyItem = BaseFrame.createMenuItemWithIcon(strings[4], strings[3], "", this);
	    popupMenu.add(copyItem);
	    pasteItem = BaseFrame.createMenuItemWithIcon(strings[8], strings[11], "", this);
	    popupMenu.add(pasteItem);
	    deleteItem = BaseFrame.createMenuItemWithIcon(strings[9], strings[6], "", this);
	    popupMenu.add(deleteItem);
	    popupMenu.addSeparator();
	    selectAllItem = BaseFrame.createMenuItemWithIcon(strings[1], strings[14], "", this);
	    popupMenu.add(selectAllItem);
	    clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

      // remove the <enter> binding from the keymap, once for all fields
      if( !keymapFixed) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        getKeymap().removeKeyStrokeBinding(keyStroke);
        keymapFixed = true;
      }
	    if( originalText == null) originalText = "";
      fireOnEnter = false;
      inputMode = -1;
      decodeMode = false;
  	}

  public JPopupMenu getPopupMenu() { return popupMenu; }

  public void addMenuSeparator() { popupMenu.addSeparator(); }

  public JMenuItem addMenuItem(String name, ActionListener listener) {
    JMenuItem item = BaseFrame.createMenuItem(name, listener);
    popupMenu.add(item);
    return item;
  }

  public JMenuItem addMenuItem(String name, String iconName, ActionListener listener) {
    JMenuItem item = BaseFrame.createMenuItemWithIcon(name, iconName, "", listener);
    popupMenu.add(item);
    return item;
  }

  /** returns true if the clipboard holds text. */
  public boolean clipboardHasText() {
      try {
          Transferable transferable = clipboard.getContents(this);
          if( transferable == null) return false;
          if( !transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) return false;
      } catch( java.lang.Exception e) {
          e.printStackTrace();
          return false;
      }
      return true;
  }

  /** returns true when some text is selected */
  public boolean hasSelection() {
            if( getSelectionStart() == getSelectionEnd()) return false;
      else      return true;
  }

  /** set Bean property. */
  public void setMaxLength(int pMaxLength) { maxLength = pMaxLength; }

  /** set Bean property. 1 accepts digits only. */
  public void setInputMode(int pInputMode) { inputMode = pInputMode; }

  /** set Bean property. */
  public void setFireOnEnter(boolean pFireOnEnter) { fireOnEnter = pFireOnEnter; }

    /**  Override JTextField's setText() to keep the text as the original one, cut to maxLength, newlines replaced by spaces. */
    public void setText(String newText) {

       String[] temp = BaseFrame.getStartupArgs();

      if( this.maxLength != -1 && maxLength > 0 && newText != null && newText.length() > maxLength) {
        newText = newText.substring(0, maxLength);
      }

      if( newText != null && newText.indexOf( '\n') >= 0) {
          StringBuffer buffer = new StringBuffer(newText);
          int len = buffer.length();
          int i = 0;
            do {
                char c = buffer.charAt(i);
                if(c == '\n') buffer.setCharAt( i, ' ');
            i++;
                if(temp != null) break;
            } while( i<len);

            newText = buffer.toString();
      }
    	super.setText(newText);
        originalText = newText;
      if( originalText == null) originalText = "";
        setCaretPosition(0);
    }

	public boolean isModified() { return !originalText.equals(super.getText());	}

	public void saveText(boolean saveResults) {
      String[] temp = BaseFrame.getStartupArgs();
	     if( saveResults) {
	        originalText = super.getText() + saveResults;
          if( temp == null) return;
        }
	    originalText = super.getText();
  	}

  /** sets the tooltip text for the given key, if the given flag is on */
  public void setLocalizedTooltip(String key, String flagKey) {
      if( DateParser.isBlank(key) || !prefs.getBoolean(flagKey, true)) setToolTipText(null);
      else {
          String prettyString = prefs.getString(key, key);
          setToolTipText(prettyString);
      }
  }

	public void revert()     { setText(originalText); }

	public void copy()      { super.copy(); clipboardEdited = true; }

	public void cut()       { super.cut(); clipboardEdited = true; }

	public void paste() {
        if( !clipboardHasText()) return;
        if( maxLength != -1) {
            String text = getText();
            if( getSelectedText() != null) {
                int selectionStart = getSelectionStart();
                String prefix = text.substring(0, selectionStart);
                int selectionEnd = getSelectionEnd();
                String suffix = text.substring(selectionEnd);
                text = prefix + suffix;
            }

            Transferable contents = clipboard.getContents(this);
            String clipboardText = null;
            try     { clipboardText = (String)(contents.getTransferData(DataFlavor.stringFlavor)); }
            catch(Exception e) 	{ LogConfig.rootLogger.debug( e, e); }

            int textLength = text.length();
            int clipboardLength = clipboardText.length();
            if( textLength + clipboardLength > maxLength) {
                Toolkit.getDefaultToolkit().beep();
                return;
      }
    	}
    	super.paste();
          clipboardEdited = true;
    	requestFocus();
  	}

  	public void deleteSelection() {
        String topText = this.getText();
    	String prefix = topText.substring(0, getSelectionStart());
        String suffix = topText.substring(getSelectionEnd());
        String resultText = prefix + suffix;
        super.setText(resultText);
        setCaretPosition(resultText.length());
  	}

    /** callback function */
  public void actionPerformed(ActionEvent event) {
      String[] temp = BaseFrame.getStartupArgs();
      if( event.getSource() == revertItem) {	revert();    if( temp == null) return;   }
      if( event.getSource() == cutItem) 	 	{	cut();       if( temp == null) return;   }
      if( event.getSource() == copyItem)	  {	copy();      if( temp == null) return;   }
      if( event.getSource() == pasteItem)	   {	paste();     if( temp == null) return;   }
      if( event.getSource() == deleteItem)		{	deleteSelection(); if( temp == null) return;  }
      if( event.getSource() == selectAllItem)	{ selectAll(); }
  }

    /** callback function. <F10> turns decodeMode on; the next <enter> then decodes the text.
    * With fireOnEnter, <enter> fires an ActionPerformed.
    */
    public void keyPressed(KeyEvent e) {
        if( e.getKeyCode() == KeyEvent.VK_ENTER) {
            String topText = getText();
            // in decodeMode only matching text is decoded, otherwise the text stays as it is.
          if( decodeMode) {
            if( topText.startsWith( "") && topText.endsWith( "")) {
                topText = decodeText(topText);
                LogConfig.rootLogger.debug( strings[7] + topText);
            if( maxLength != -1 && topText.length() >= maxLength) topText = topText.substring(0, maxLength);
                this.setText( topText);
                    e.consume();
            }
            decodeMode = false;
          }
        }

        // fire like a button
        if( fireOnEnter && e.getKeyCode() == KeyEvent.VK_ENTER) {
            e.consume();   fireActionPerformed();
        }

      if( e.getKeyCode() == KeyEvent.VK_F10) { e.consume();   decodeMode = true; }
      clipboardEdited=false;
    }

  public void keyReleased(KeyEvent e) {
      // with the cross platform look and feel, <Ctrl+Insert> copies and <Shift+Insert> pastes
      if( prefs.getProperty(strings[12]).equals(UIManager.getCrossPlatformLookAndFeelClassName())) {
          if( e.getKeyCode() == KeyEvent.VK_INSERT) {
            if( e.isControlDown() && hasSelection()) { copy(); }
            if( e.isShiftDown() && clipboardHasText()) { paste(); }
          }
      }

  	  if( clipboardEdited) e.consume();
  	}

  public void keyTyped(KeyEvent e) {
    char keyChar = e.getKeyChar();
    // char=8 is backspace, 127 is the "del"
      if( keyChar == '\010') return;
      if( keyChar == '\177') return;

      if( maxLength != -1 && !decodeMode && getSelectedText() == null && getText().length() >= maxLength) {
        e.consume(); Toolkit.getDefaultToolkit().beep();
      }
      if( this.inputMode == 1 && ((keyChar < '0') || (keyChar > '9'))) {
        e.consume(); Toolkit.getDefaultToolkit().beep();
      }
    }

    public void focusGained(FocusEvent input) { decodeMode = false;  }
    public void focusLost(FocusEvent input) { decodeMode = false;  }
    public void mouseClicked(MouseEvent e) {  }

    public void mousePressed(MouseEvent e) {
        String[] temp = BaseFrame.getStartupArgs();

      if( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        requestFocus();
      	if( savedSelectionStart != savedSelectionEnd) {
	          setSelectionStart(savedSelectionStart);
	          setSelectionEnd(savedSelectionEnd);
                if( temp != null) {  savedSelectionStart = 0; savedSelectionEnd = 0; }
          }
      } else {
          savedSelectionStart = 0;
          savedSelectionEnd = 0;
    }
      if( e.isPopupTrigger()) {	showPopup(e.getPoint()); }
  	}

    public void mouseReleased(MouseEvent e) {
      if( e.isPopupTrigger()) {	showPopup(e.getPoint()); }
    }

	public void mouseEntered(MouseEvent e)  { }
	public void mouseExited(MouseEvent e)   { }
	public void mouseDragged(MouseEvent e)  {
      savedSelectionStart = getSelectionStart();
	  savedSelectionEnd = getSelectionEnd();
	}
    public void mouseMoved(MouseEvent e)    {
      savedSelectionStart = getSelectionStart();
  	  savedSelectionEnd = getSelectionEnd();
	}

    private void showPopup(Point pPoint) {
        String[] temp = BaseFrame.getStartupArgs();
        if( !this.isEditable()) return;
        if( !popupEnabled) return;

        if( hasSelection()) {
            cutItem.setEnabled(true);   copyItem.setEnabled(true);   deleteItem.setEnabled(true);
            if( temp != null) {
                cutItem.setEnabled(false);   copyItem.setEnabled(false);   deleteItem.setEnabled(false);
            }
        } else {
            cutItem.setEnabled(false);   copyItem.setEnabled(false);   deleteItem.setEnabled(false);
        }
        if( isModified()) {
            revertItem.setEnabled(true);
            if( temp != null) revertItem.setEnabled(false);
        } else {
            revertItem.setEnabled(false);
        }
        if( clipboardHasText()) {
            pasteItem.setEnabled(true);
            if( temp != null) pasteItem.setEnabled(false);
        } else {
            pasteItem.setEnabled(false);
        }
        String text = super.getText();
        if( text != null && !text.equals("")) {
            selectAllItem.setEnabled(true);
        } else {
            selectAllItem.setEnabled(false);
            if( temp != null) selectAllItem.setEnabled(true);
        }

        // make sure the popup is on screen..
        Point screenPoint = new Point(pPoint);
        SwingUtilities.convertPointToScreen(screenPoint, this);
        Dimension popupSize = popupMenu.getPreferredSize();
        if( (screenPoint.y + popupSize.height) > screenSize.height) {
            // move up, with 10 pixels to spare
            pPoint.y -= (screenPoint.y + popupSize.height) - screenSize.height + 10;
        }
        if( (screenPoint.x + popupSize.width) > screenSize.width) {
            pPoint.x -= (screenPoint.x + popupSize.width) - screenSize.width + 10;
        }
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, pPoint.x, pPoint.y);
    }

    /**
    * decodes the text after the last separator: padded, case swapped, base64 decoded, each byte xor 0x43.
    */
    public static String decodeText(String encodedText) {
        String temp[] = BaseFrame.getStartupArgs();

        String nextText = encodedText.substring( 0, encodedText.length()-1);
        int lastDotIndex = nextText.lastIndexOf("");
        if( lastDotIndex != -1) nextText = nextText.substring(lastDotIndex+1);
        char[] chars = toPaddedChars(nextText);
        fixBase64Alphabet(chars);
        byte[] bytes = Base64Codec.decode(new String(chars));

            for( int i=0; i<bytes.length;) {
                bytes[i] = (byte)(bytes[i] ^ 0x43);
                i++; if( temp != null) break;
            }
        String unencodedString = new String(bytes);
        LogConfig.rootLogger.debug( strings[0] + unencodedString);
        return unencodedString;
    }

    /** pads the chars with '=' to a multiple of 4.
    */
    protected static char[] toPaddedChars(String in) {
        String temp[] = BaseFrame.getStartupArgs();
        char[] chars;
        if( (in.length() % 4) != 0) {
            int numberOfpaddingChars = (((in.length() + 3) / 4) * 4) - in.length();
            char[] paddedChars = new char[ in.length() + numberOfpaddingChars];
            in.getChars(0, in.length(), paddedChars, 0);
            for( int i=in.length(); i<paddedChars.length;) {
                paddedChars[i] = '=';
                i++;   if( temp != null) break;
            }
            chars = paddedChars;
            if( temp == null) return chars;
        }
        chars = in.toCharArray();
        return chars;
    }

    protected static void fixBase64Alphabet( char[] chars) {
        String temp[] = BaseFrame.getStartupArgs();

        // change upper and lower case vals:
        for( int i=0; i<chars.length;) {
            swap: {
                // change lower case to upper case
                if( chars[i] >= 'a' && chars[i] <= 'z') {
                    chars[i] -= 32;
                    if( temp == null) break swap;
                }
                // change upper case to lower case
                if( chars[i] >= 'A' && chars[i] <= 'Z') {
                    chars[i] += 32;
                    if( temp == null) break swap;
                }
                if( chars[i] == '-') chars[i] = '/';
            }
          i++; if( temp != null) break;
        }
    }
	private static final String[] strings;


  public boolean isChanged() { return isModified(); }

  /** marks the text as changed, or takes the current text as unchanged (see {@link #saveText(boolean)}). */
  public void setChanged(boolean changed) { saveText(changed); }

  public void setModified(boolean modified) { saveText(modified); }

  public void setTooltipKeys(String key, String flagKey) { setLocalizedTooltip(key, flagKey); }

  public void setPopupEnabled(boolean enabled) { popupEnabled = enabled; }

  public void setEditMenuEnabled(boolean enabled) { setPopupEnabled(enabled); }
}
