/*
 * Builds a dialog with a button row of OK, help and cancel, where an apply button and caller-added
 * buttons can be inserted later. Each constructor hands its arguments to the base class and then
 * calls buildLayout, which creates the buttons, makes OK the default button and binds Escape to a
 * listener given this dialog. enableApply and addExtraButton both empty the row and refill it in
 * one fixed order: OK, extra buttons, help, apply when shown, cancel. Button captions come from
 * the class's static string table.
 */
package com.cynedor.ui;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ButtonDialog extends BaseDialog
{ protected JPanel panel;
  protected LocalizedButton okButton;
  protected LocalizedButton helpButton;
  /**
   * Created in buildLayout but placed in the row only after enableApply sets applyShown.
   */
  protected LocalizedButton applyButton;
  protected LocalizedButton cancelButton;
  /**
   * Stays null until the first addExtraButton call, then holds LocalizedButton elements in the
   * order they were added.
   */
  private Vector extraButtons;
  /**
   * Lets addExtraButton keep the apply button in a rebuilt row once enableApply has run.
   */
  protected boolean applyShown;
/**
 * Starts false in buildLayout; isAccepted always returns its negation.
 */
protected boolean cancelled;
protected ActionListener escapeListener;


  public ButtonDialog(BaseFrame owner, boolean modal)
  { super(owner, modal);
    buildLayout();
  }

  public ButtonDialog(BaseDialog owner, boolean modal)
  { super(owner, modal);
    buildLayout();
  }

  public ButtonDialog(BaseFrame owner, String title, boolean modal)
  { super(owner, title, modal);
    buildLayout();
  }

  public ButtonDialog(BaseDialog owner, String title, boolean modal)
  { super(owner, title, modal);
    buildLayout();
  }

  private void buildLayout()
  { this.panel= new JPanel();


    this.okButton= new LocalizedButton(strings[4]);
    // As the root pane's default button, OK is triggered by Enter.
    getRootPane().setDefaultButton(okButton);
    this.panel.add(okButton);

    this.helpButton= new LocalizedButton(strings[0]);
    panel.add( this.helpButton );

    this.applyButton= new LocalizedButton(strings[2]);
    this.cancelButton= new LocalizedButton(strings[1]);
    this.panel.add( this.cancelButton );
    // The row goes into the content pane under the layout constraint held in the string table.
    getContentPane().add( this.panel, strings[3] );
    this.applyShown=false;
    this.cancelled=false;
    this.escapeListener= new OwnerClickListener( this );
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape fire escapeListener from whichever component
    // inside the dialog has focus.
    this.getRootPane().registerKeyboardAction( escapeListener,
      KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false ),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
  }

  public void enableApply()
    { String[] startupArgs= BaseFrame.getStartupArgs();
      this.panel.removeAll();
      this.panel.add( this.okButton );
      if( this.extraButtons!=null )
        { for( int i=0; i<this.extraButtons.size(); i++ )
            { this.panel.add( (LocalizedButton)this.extraButtons.elementAt(i) );
              if( startupArgs!=null ) break;
            }
        }
      this.panel.add( this.helpButton );
      this.panel.add( this.applyButton );
      this.panel.add( this.cancelButton );
      this.applyShown=true;
    }

  public LocalizedButton addExtraButton(String caption)
    { LocalizedButton lb= new LocalizedButton( translator.translate(caption) );
      String[] startupArgs= BaseFrame.getStartupArgs();
      if( this.extraButtons==null )
        this.extraButtons= new Vector();
      this.extraButtons.addElement( lb );
      this.panel.removeAll();
      this.panel.add( this.okButton );
      for( int i=0; i<this.extraButtons.size(); i++ )
        { this.panel.add( (LocalizedButton)this.extraButtons.elementAt(i) );
          if( startupArgs!=null ) break;
        }
      this.panel.add( this.helpButton );
      // Apply is re-added only if enableApply ran earlier.
      if( this.applyShown ) this.panel.add( this.applyButton );
      this.panel.add( this.cancelButton );
      return lb;
    }

public boolean isCancelled()
  { return this.cancelled; }

public boolean isAccepted()
  { return !this.cancelled; }

/**
 * Filled once by the static initializer below; indices 0 to 4 supply the captions and the layout
 * constraint.
 */
private static final String[] strings;

// decode the stored strings; the second part uses another seed
static
  { String[] decoded= new String[5];
    int decodedIndex= 0;
    String s0= "";
    int length= s0.length();
    char partLength= (char)13;
    int offset= -1;
    int seed= 75;
    boolean lastPart= false;
    while( true )
      { offset++;
        char[] chars= s0.substring( offset, offset+partLength ).toCharArray();
        int index= 0;
        do
          { int key;
            switch( index%7 )
              { case 0: key= 112; break;
                case 1: key= 18; break;
                case 2: key= 121; break;
                case 3: key= 50; break;
                case 4: key= 41; break;
                case 5: key= 75; break;
                default: key= 100; break;
              }
            chars[index]= (char)( chars[index]^( seed^key ) );
            index++;
          } while( index<chars.length );
        decoded[decodedIndex++]= new String( chars ).intern();
        offset+= partLength;
        // The character after each part gives the length of the next one; once the first stored
        // string is used up, the second is read with its own seed and the loop then stops.
        if( offset<length )
          { partLength= s0.charAt( offset );
            continue;
          }
        if( lastPart ) break;
        s0= "";
        length= s0.length();
        partLength= (char)5;
        offset= -1;
        seed= 19;
        lastPart= true;
      }
    strings= decoded;
  }
} /* end class ButtonDialog */
