package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.core.ControlledWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel for displaying task progress
 *
 */
class StatusPanel3 extends LabeledFieldPanel
         implements
            ActionListener,
            SelectionListener {

   // ========================================================================
   // Instance data
   // ========================================================================
   // our owning wizard
   final ImportWizard owner;

   // long running worker
   protected ControlledWorker worker;

   // the progress display the updater (ProgressUpdater2) writes to
   final StatusBar statusBar = new StatusBar();

   /** Shows a task's progress on the wizard's progress panel: the updater gives the items done, then their total. */
   final class StatusBar {
      final StatusBar progress = this;
      private int done;

      void setFormattedText(String key, Object[] args) { owner.progressPanel.setStatus(key, args); }

      /** The last item finished: the highest step reached so far. */
      void setMaximum(int done) { this.done = done; }

      /** The number of items; shows the items done of it. */
      void setValue(int total) {
         owner.progressPanel.setMaximum(total);
         owner.progressPanel.setValue(done);
      }
   }

   // encoded string table, decoded once at class load
   private static final String[] STRINGS;

   static {
      String[] table = new String[13];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u000b';
      int key = 70;
      boolean lastBlock = false;
      int pos = -1;
      while (true) {
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         table[count++] = decode(chunk, key);
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // switch over to the second block
         data = "";
         dataLength = "".length();
         chunkLength = '\t';
         pos = -1;
         key = 55;
         lastBlock = true;
      }
      STRINGS = table;
   }

   /**
    * Decode one entry of the string table
    */
   private static String decode(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 25;
               break;
            case 1:
               mask = 106;
               break;
            case 2:
               mask = 9;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 5;
               break;
            case 5:
               mask = 5;
               break;
            default:
               mask = 62;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   // ========================================================================
   // Constructor
   // ========================================================================
   /**
    * Construct the specified instance
    * 
    * @param wizard our owning wizard
    */
   public StatusPanel3(ImportWizard wizard) {

      // initialize the panel texts
      super(com.cynedor.core.Settings.getInstance().getString(STRINGS[12]), com.cynedor.core.Settings.getInstance().getString(STRINGS[10]));

      // save a reference to our wizard
      owner = wizard;

      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());

      // add progress bar
      owner.progressPanel = new ProgressPanel();
      ImportWizard.setCancelButton(owner, owner.progressPanel.getCancelButton());
      ImportWizard.getCancelButton(owner).addActionListener(this);
      mainPanel.add(owner.progressPanel, STRINGS[9]);
      add(mainPanel, STRINGS[7]);

      // we are initially neither ready nor valid
      ready = false;
      valid = false;

      // add help connections for this panel
      ImportWizard.getHelpFrame(owner).getModel().put(STRINGS[1], STRINGS[4]);

   }

   // ========================================================================
   // Wizard interface
   // ========================================================================
   /**
    * Refresh the display from our settings
    */
   @Override
   public void refresh() {

      // update the dialog buttons
      ImportWizard.getFrame(owner).getButtonBar().setFinishEnabled(false);

      // start the long running task unless a result is already stored
      Object result = getSettings().get(STRINGS[5]);
      if (result == null) {
         worker = new StatusWorker(this);
         worker.start();
      }

   }

   /**
    * Return the help text for our Panel
    * 
    * @return String the help
    */
   @Override
   public String getHelpText() {

      // pick the help text for the current mode
      int type = AppContext.getMode();
      if (type == 1) {
         return STRINGS[3];
      }
      if (type == 2) {
         return STRINGS[8];
      }
      if (type == 3) {
         return STRINGS[0];
      }
      return STRINGS[11];

   }

   // ========================================================================
   // SelectionListener interface
   // ========================================================================
   /**
    * Notify listeners after item removed
    * 
    * @param evt the TaskEvent with the removed item
    */
   @Override
   public void itemRemoved(final TaskEvent evt) {

      // run the update on the event dispatch thread and wait for it
      Runnable updater = new ProgressUpdater2(this, evt);
      try {
         SwingUtilities.invokeAndWait(updater);
      }
      catch (Exception e) {}

   }

   /**
    * Notify listeners after item added
    * 
    * @param evt the TaskEvent with the added item
    */
   @Override
   public void itemAdded(TaskEvent evt) {

      // just display in an alert dialog
      Dialogs
                        .showMessage(ImportWizard.getParentComponent(owner),
                                            null,
                                            evt.getMessage(),
                                            ImportWizard.titleResources().getString(STRINGS[2]));

   }

   /**
    * Return the Component associated with the SelectionListener
    */
   @Override
   public Component getComponent() {
      return ImportWizard.getParentComponent(owner);
   }

   // ========================================================================
   // ActionListener interface
   // ========================================================================
   /**
    * Handle action events
    * 
    * @param evt the action event
    */
   @Override
   public void actionPerformed(ActionEvent evt) {

      // if cancel button
      Component source = (Component) evt.getSource();
      if (source == ImportWizard.getCancelButton(owner)) {
         owner.progressPanel.setStatus(STRINGS[6]);
         owner.progressPanel.setValue(owner.progressPanel.getMaximum());
         if (worker != null) {
            worker.cancel();
         }
      }

   }

   static boolean setValid(StatusPanel3 panel, boolean valid) {
      panel.valid = valid;
      return valid;
   }
}
