/*
 * Shows a wizard page with a progress bar and runs a background TaskWorker while the page is
 * shown. refresh() starts the worker unless the settings already hold a value under a given key.
 * Task events come back through the SelectionListener methods: itemRemoved hands the event to a
 * TaskEventRunner on the event dispatch thread, and itemAdded turns the event into error dialogs.
 * The panel shares the owner's progressBar field with isEditable(), which stops the bar and
 * cancels the running task.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class TaskPanel extends LabeledFieldPanel implements ActionListener, SelectionListener {
    private ControlledWorker task;
    final Wizard owner;
    
  public TaskPanel(Wizard owner) {
    super(com.cynedor.core.Settings.getInstance().getString(stringTable[13]),
          com.cynedor.core.Settings.getInstance().getString(stringTable[3]));
      this.owner= owner;
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    // The bar is stored in the owner's field rather than in this panel, so the owner and
    // isEditable() work with the same bar instance.
    owner.progressBar=  new ProgressBar();
    owner.progressBar.setMessage(stringTable[0]);
    panel.add(owner.progressBar,stringTable[2]);

    add(panel, stringTable[5]);

    // The page starts neither ready nor valid, and nothing in this class sets ready again; the
    // static setValid helper below is the package-level way to change valid.
    ready = false;
    valid = false;
    Wizard.getSettingsHost(owner).getModel().put(stringTable[14],
                          stringTable[7]);
  }

  /**
   * <p>Starts the task unless the settings already hold a result.</p>
   */
  @Override
  public void refresh() {
      // A non-null value under this key means a result is already present, so no worker starts.
      // Otherwise each call replaces the task field with a new worker.
      if( getSettings().get(stringTable[17])!= null)return;
    task = new TaskWorker(this);
    // The tag is set before start() so the worker already carries its panel when it begins
    // running.
    task.setTag(this);
    //start task
    task.start();
  }

  /**
  * <p>Returns the context help text for this panel.</p>
  * @return the help text
  */
  @Override
  public String getHelpText() {
      return stringTable[10];
  }

  /**
   * @return always true
   */
  @Override
  public boolean validate(boolean closing)
  {
    return true;
  }

  /**
   * <p>Handles the event on the event dispatch thread.</p>
   * @param jobEvent the event object
   */
  @Override
  public void itemRemoved(TaskEvent jobEvent) {
      TaskEventRunner runner =
          new TaskEventRunner(this,  jobEvent);
    // invokeAndWait blocks the calling thread until the runner has finished on the event dispatch
    // thread. Any exception thrown by the wait is caught here and not passed on.
    try {SwingUtilities.invokeAndWait(runner);}catch(Exception e){}
  }

  @Override
  public void itemAdded(TaskEvent jobEvent) {
      String[] flags= AppContext.getFlags();
      StringBuilder sb= new StringBuilder();
      // The header is built from fixed text, the application name, more fixed text and a settings
      // value, and it prefixes every dialog message below.
      String header= sb.
          append(stringTable[8]).
          append(AppContext.getInstance().getApplicationName()).
          append(stringTable[11]).
          append(getSettings().get(stringTable[15])).
          append(stringTable[16]).toString();
      // With flags null and an error whose message contains the marker, three things happen in
      // turn: the first dialog, the report, and the dialog at the end. With flags set, the break
      // skips the report and the return skips the last dialog. An event without an error only
      // reaches the last dialog.
      if( jobEvent.getError()!= null) {
          LogConfig.rootLogger.debug(jobEvent.getError(),
              jobEvent.getError());
          String str= jobEvent.getError().getMessage();
          do {
              if( !DateParser.isBlank(str) && str.indexOf(stringTable[6])!= -1) {
                  Dialogs.showError(Wizard.getFrame(owner), null, header+
                                    Wizard.getMessages().getString(stringTable[12])
                                    , Wizard.getTitles().getString(stringTable[9]));
                  if( flags!= null) break;
              }
              ErrorReporter.report(
                                Wizard.getFrame(owner), header+
                                            jobEvent.getMessage(),
                                            jobEvent.getError());
          }
          while(false);
              if( flags!= null) return;
      }
      Dialogs.showError(Wizard.getFrame(owner), null, header+jobEvent.getMessage()
                      ,  Wizard.getErrorTitles().getString(stringTable[1]));
  }

  /**
  * <p>Returns the parent component for asynchronous invocations.</p>
  * @return the parent component
  */
  @Override
  public Component getComponent()  { return Wizard.getFrame(owner);}

  /**
  * <p>Ignores action events.</p>
  * @param event contains information about the component which triggered the event
  */
  @Override
  public void actionPerformed(ActionEvent event) {
    Component source = (Component) event.getSource();
  }

  /**
  * <p>Cancels the running task.</p>
  * @return true
  */
  @Override
  public boolean isEditable() {
      owner.progressBar.setMessage(stringTable[4]);
      owner.progressBar.stop();
      // The task stays null until the first refresh() that starts a worker, so only an existing
      // worker is cancelled.
      if( task!= null)task.cancel();
      return true;
  }


    private static final char[] keyChars= { '6', '8', '\r', '\u001e', '\t', '?', ':' };
    private static final String[] stringTable;
    //decode the string table
    static {
        final String[] strings= new String[18];
        int count= 0;
        String data= "";
        int dataLength= data.length();
        int segmentLength= 14;
        int pos= -1;
        int seed= 50;
        boolean secondPart= false;
        while( true ) {
            pos++;
            // Each segment is XORed character by character with seed ^ keyChars[index % 7], so the
            // key repeats every seven characters.
            char[] chars= data.substring( pos, pos+ segmentLength ).toCharArray();
            int index= 0;
            do {
                chars[ index ]= (char)( chars[ index ]^ ( seed^ keyChars[ index% 7 ] ) );
                index++;
            }
            while( index< chars.length );
            strings[ count++ ]= new String( chars ).intern();
            pos+= segmentLength;
            if( pos< dataLength ) {
                // The character that follows a segment gives the length of the next segment.
                segmentLength= data.charAt( pos );
                continue;
            }
            if( secondPart )
                break;
            // The second pass restarts with its own data, seed and first length, and the loop ends
            // once that data is used up.
            data= "";
            dataLength= data.length();
            segmentLength= 2;
            pos= -1;
            seed= 3;
            secondPart= true;
        }
        stringTable= strings;
    }


  static boolean setValid(TaskPanel
                                            panel, boolean valid) {
        // The assignment's value is returned, so the caller gets back the flag it passed in.
        return panel.valid= valid;
    }
}
