/*
 * A modal dialog that either collects typed or pushed text or downloads records from a device over
 * a serial port, depending on the mode chosen in a combo box. A background task drives the serial
 * exchange: it opens the selected port, sends a handshake frame and retries until the device
 * answers, then sends request frames and reads the reply into a shared byte buffer. Progress and
 * status fields are written by that task and pushed to the UI with invokeAndWait. Callers then
 * parse the buffer into newline-terminated records, either counting them or writing them to a
 * temporary file whose path is exposed afterwards. Mode, port and checkbox choices persist through
 * the settings object between openings.
 */
package com.cynedor.core;

import com.cynedor.event.Result;
import com.cynedor.event.ResultListener;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.TextArea;
import com.cynedor.ui2.AppContext;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SerialDownloadDialog extends ButtonDialog implements ActionListener, ResultListener {
   /**
    * Filled once by the static initializer and then read only; every settings key, action command,
    * log text and file name in the class is taken from it by index, so reordering the encoded
    * blocks would shift every lookup.
    */
   private static final String[] messages;

   static {
      // Both blocks together must fit in these 101 slots; the second call starts writing at the
      // count returned by the first, so its strings follow directly after the first block's.
      String[] decoded = new String[101];
      int count = decodeStrings( "", '\u0010', 61, decoded, 0 );
      decodeStrings( "", '\u0015', 120, decoded, count );
      messages = decoded;
   }

   private String actionCommand;
   protected JPanel portPanel;
   /**
    * Shared by all instances; each array is written as a whole by sendFrame. Mode index 4 uses the
    * setup, data, checksum, status and end frames, and every other port mode uses the init,
    * request, tail and close frames.
    */
   protected static byte[] frameSetup = {};
   protected static byte[] frameDataA = {};
   protected static byte[] frameDataB = {};
   protected static byte[] frameChecksum = {};
   protected static byte[] frameEnd = {};
   protected static byte[] frameTailA = {};
   protected static byte[] frameInit = {};
   protected static byte[] frameRequest = {};
   protected static byte[] frameStatus = {};
   protected static byte[] frameClose = {};
   protected static byte[] frameTail = {};
   protected ComboBox2 modeBox;
   protected ComboBox2 portBox;
   protected ChangeTrackingCheckBox saveCheckBox;
   protected ProgressBar progressBar;
   protected String statusText;
   protected int progressValue;
   protected LocalizedButton clearButton;
   protected LocalizedButton startButton;
   protected JPanel dataPanel;
   protected LocalizedLabel statusLabel;
   protected TextArea outputArea;
   /**
    * Holds only the serial-port identifiers, in the same order as the names in portBox, so a combo
    * box index is used directly as an index into this vector.
    */
   protected Vector ports;
   protected SerialPort serialPort;
   protected OutputStream portOutput;
   protected InputStream portInput;
   /**
    * Reset to null at the start of each receive; only receiveFromPort fills it, and countRecords
    * and saveToTempFile treat null as no data.
    */
   protected byte[] responseBuffer;
   protected String tempFilePath;

   public SerialDownloadDialog() {
      super( ( BaseFrame ) null, true );
      buildLayout();
   }

   public SerialDownloadDialog( BaseDialog owner ) {
      super( owner, true );
      buildLayout();
   }

   /**
    * Splits a block of length-prefixed strings, XOR-decodes each one and stores it at the next free slot.
    */
   private static int decodeStrings( String block, int firstLength, int seed, String[] out, int count ) {
      // The first string's length is passed in; every later string is preceded by one char holding
      // its length. The loop returns once the read position reaches the end of the block.
      int length = firstLength;
      int pos = 0;
      while ( true ) {
         char[] chars = block.substring( pos, pos + length ).toCharArray();
         int i = 0;
         do {
            // Each char is XORed with the seed combined with a position mask that repeats every
            // seven chars. For example, index 8 gives 8 % 7 = 1, so with seed 61 the char is XORed
            // with 61 ^ 96.
            chars[i] = ( char )( chars[i] ^ ( seed ^ maskFor( i ) ) );
            i++;
         } while ( i < chars.length );
         // Interning lets the decoded strings be shared with equal literals and constants
         // elsewhere in the program.
         out[count++] = new String( chars ).intern();
         pos += length;
         if ( pos >= block.length() ) {
            return count;
         }
         // The char after a string is read as the next string's length, and the position then
         // skips past that length char.
         length = block.charAt( pos );
         pos++;
      }
   }

   /**
    * Returns one of seven fixed constants chosen by index modulo 7, so indexes 0, 7 and 14 all get
    * the same mask.
    */
   private static int maskFor( int index ) {
      switch ( index % 7 ) {
         case 0:
            return 10;
         case 1:
            return 96;
         case 2:
            return 34;
         case 3:
            return 97;
         case 4:
            return 44;
         case 5:
            return 17;
         default:
            return 53;
      }
   }

   /**
    * Builds the header panel with the mode box, then the port panel and the data panel. Only one
    * of the two lower panels goes into the content pane, chosen by the restored mode. One
    * GridBagConstraints object is reused for every component, so each block sets every field it
    * relies on; any field a block leaves out would carry over from the previous component.
    */
   private void buildLayout() {
      String[] k = messages;
      setTitle( settings.localize( k[77] ) );
      setCenteredSize( 450, 500 );

      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      JPanel panel = new JPanel( layout );
      {
         LocalizedLabel label = new LocalizedLabel( k[68] );
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 0;
         c.gridx = 0;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 10, 30, 5, 30 );
         layout.setConstraints( label, c );
         panel.add( label, c );
         label = new LocalizedLabel( k[65] );
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 1;
         c.gridx = 0;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.fill = GridBagConstraints.VERTICAL;
         c.weighty = 0;
         c.weightx = 0;
         c.insets = new Insets( 10, 10, 5, 10 );
         layout.setConstraints( label, c );
         panel.add( label, c );
      }
      {
         // Six modes in a fixed order. Indexes 0 to 3 are text modes that show the data panel, and
         // indexes 4 and 5 show the port panel. Index 4 also picks a different baud rate and
         // different frames during serial transfers.
         String[] strings = {settings.localize( k[7] ), settings.localize( k[28] ), settings.localize( k[35] ),
               settings.localize( k[24] ), settings.localize( k[69] ), settings.localize( k[71] )};
         modeBox = new ComboBox2( strings );
         modeBox.setActionCommand( k[97] );
         // The listener is attached before the saved selection is applied, so a selection event
         // can reach actionPerformed while the lower panels are still null; actionPerformed
         // returns early in that case.
         modeBox.addActionListener( this );

         // select mode as previously used mode or default if none
         String s = settings.getString( k[47], null );
         // Restores the mode by its displayed text, which is the same string saveSettings stores.
         if ( s != null ) {
            modeBox.setSelectedItem( s );
         } else {
            modeBox.setSelectedIndex( 0 );
         }

         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 1;
         c.gridx = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 10, 10, 5, 10 );
         layout.setConstraints( modeBox, c );
         panel.add( modeBox );
      }
      // Added under the layout constraint string in k[100]; the lower panel later goes under a
      // separate constraint string, so the two panels occupy different regions.
      getContentPane().add( panel, k[100] );

      // PORT PANEL 
      layout = new GridBagLayout();
      portPanel = new JPanel( layout );
      {
         LocalizedLabel l = new LocalizedLabel( k[58] );
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 0;
         c.gridx = 0;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 10, 30, 5, 30 );
         layout.setConstraints( l, c );
         portPanel.add( l, c );
         l = new LocalizedLabel( k[14] );
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 1;
         c.gridx = 0;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.fill = GridBagConstraints.VERTICAL;
         c.weighty = 0;
         c.weightx = 0;
         c.insets = new Insets( 0, 10, 5, 10 );
         layout.setConstraints( l, c );
         portPanel.add( l, c );

         // port selection combo box
         {
            ports = new Vector();
            Enumeration<CommPortIdentifier> e = null;
            String preferred = settings.getString( k[66], "" ); //$NON-NLS-1$
            int preferredIndex = 0;
            try {
               // Any Error thrown while enumerating ports leaves e null, so the combo box is built
               // from an empty list instead of the dialog failing.
               e = CommPortIdentifier.getPortIdentifiers();
            } catch ( Error x ) {
               LogConfig.rootLogger.debug( messages[90] );
            }
            if ( e != null ) {
               try {
                  while ( e.hasMoreElements() ) {
                     CommPortIdentifier pid = e.nextElement();
                     // Ports of other types are skipped entirely, which keeps the vector and the
                     // combo box names aligned.
                     if ( pid.getPortType() == CommPortIdentifier.PORT_SERIAL ) {
                        ports.addElement( pid );
                        // Matches the saved port name. With no match, the first serial port is
                        // selected; for example, if the ports are A, B and C and B was saved,
                        // index 1 is chosen.
                        if ( preferred.equals( pid.getName() ) ) {
                           // index within the serial ports shown in the combo box
                           preferredIndex = ports.size() - 1;
                        }
                     }
                  }
               } catch ( Error x ) {
                  ErrorReporter.report( settings.localize( k[27] ), x );
               }
            }
            String[] list = new String[ports.size()];
            for ( int j = 0; j < list.length; j++ ) {
               list[j] = ( ( CommPortIdentifier )ports.elementAt( j ) ).getName();
            }
            portBox = new ComboBox2( list );
            // An empty list skips selection; receiveFromPort then reports an error instead of
            // indexing into an empty vector.
            if ( portBox.getItemCount() > 0 ) {
               portBox.setSelectedIndex( preferredIndex );
            }
         }
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 1;
         c.gridx = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 0, 10, 1, 10 );
         layout.setConstraints( portBox, c );
         portPanel.add( portBox );

         // save checkbox
         saveCheckBox = new ChangeTrackingCheckBox( k[49], settings.getBoolean( k[15] ) );
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 2;
         c.gridx = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 0, 10, 5, 10 );
         layout.setConstraints( saveCheckBox, c );
         portPanel.add( saveCheckBox );

         // status label
         l = new LocalizedLabel( k[91] );
         c.anchor = GridBagConstraints.CENTER;
         c.gridy = 3;
         c.gridx = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 0, 10, 5, 10 );
         layout.setConstraints( l, c );
         portPanel.add( l );

         // progress bar
         progressBar = new ProgressBar( 0, 100 );
         // The bar spans 0 to 100; the receive methods advance it in fixed steps from 10 to 90.
         progressBar.setMessage( k[6] );
         c.anchor = GridBagConstraints.CENTER;
         c.gridy = 4;
         c.gridx = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 0, 0, 5, 0 );
         layout.setConstraints( progressBar, c );
         portPanel.add( progressBar );

         // go button
         startButton = new LocalizedButton( settings.localize( k[94] ) );
         startButton.setActionCommand( k[89] );
         startButton.addActionListener( this );
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 5;
         c.gridx = 0;
         c.fill = GridBagConstraints.NONE;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.weighty = 0;
         c.weightx = 0;
         c.insets = new Insets( 0, 10, 5, 10 );
         layout.setConstraints( startButton, c );
         portPanel.add( startButton );

         // clear button
         clearButton = new LocalizedButton( settings.localize( k[8] ) );
         clearButton.setActionCommand( k[72] );
         clearButton.addActionListener( this );
         c.anchor = GridBagConstraints.CENTER;
         c.gridy = 5;
         c.gridx = 1;
         c.fill = GridBagConstraints.NONE;
         c.gridwidth = 1;
         c.gridheight = 1;
         c.weighty = 0;
         c.weightx = 0;
         c.insets = new Insets( 0, 10, 5, 10 );
         layout.setConstraints( clearButton, c );
         portPanel.add( clearButton );
      }
      LocalizedLabel filler = new LocalizedLabel();
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridy = 6;
      c.gridx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      // A gridheight of 0 equals GridBagConstraints.REMAINDER, and with both weights at 1 this
      // filler takes all spare space, pushing the controls to the top left.
      c.gridheight = 0;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1;
      c.weightx = 1;
      c.insets = new Insets( 0, 0, 0, 0 );
      layout.setConstraints( filler, c );
      portPanel.add( filler, c );

      // DATA PANEL
      layout = new GridBagLayout();
      dataPanel = new JPanel( layout );
      {
         statusLabel = new LocalizedLabel();
         c.anchor = GridBagConstraints.NORTHWEST;
         c.gridy = 0;
         c.gridx = 0;
         c.gridwidth = GridBagConstraints.REMAINDER;
         c.gridheight = 1;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.weighty = 0;
         c.weightx = 0.1;
         c.insets = new Insets( 10, 30, 5, 30 );
         layout.setConstraints( statusLabel, c );
         dataPanel.add( statusLabel, c );

         {
            outputArea = new TextArea();
            JScrollPane scroll = new JScrollPane( outputArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridy = 1;
            c.gridx = 0;
            c.fill = GridBagConstraints.BOTH;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 0;
            c.weighty = 0.1;
            c.weightx = 0.1;
            c.insets = new Insets( 0, 10, 1, 10 );
            layout.setConstraints( scroll, c );
            dataPanel.add( scroll );
         }
         {
            // Clears any registration first, then registers this dialog for results only in mode 0
            // when settings are enabled and the flag is set.
            setListening( false );
            if ( modeBox.getSelectedIndex() == 0 ) {
               if ( settings.isEnabled() && settings.getFlag( k[88], false ) ) {
                  statusLabel.setText( settings.format( k[22], new Object[] {
                        Profiles.localAddresses()[0], settings.getString( k[40], "" )} ) );
                  setListening( true );
               }
               else {
                  statusLabel.setLocalizedText( messages[21] );
               }
               getContentPane().add( dataPanel, k[96] );
            }
            else if ( modeBox.getSelectedIndex() == 1 ) {
               statusLabel.setLocalizedText( messages[37] );
               getContentPane().add( dataPanel, k[36] );
            }
            else if ( modeBox.getSelectedIndex() == 2 ) {
               statusLabel.setLocalizedText( messages[26] );
               getContentPane().add( dataPanel, k[36] );
            }
            else if ( modeBox.getSelectedIndex() == 3 ) {
               statusLabel.setLocalizedText( messages[42] );
               getContentPane().add( dataPanel, k[36] );
            }
            else {
               // Reached for mode indexes 4 and 5, the serial-port modes.
               getContentPane().add( portPanel, k[36] );
            }
         }
         // Mode 2 starts with the text area marked busy; actionPerformed applies the same rule
         // when the user switches to mode 2.
         if ( modeBox.getSelectedIndex() == 2 ) {
            outputArea.setBusy( true );
         }
      }
      // Each dialog button shares the single actionPerformed handler and is told apart by its
      // action command string.
      okButton.setActionCommand( k[4] );
      okButton.addActionListener( this );
      helpButton.setActionCommand( k[46] );
      helpButton.addActionListener( this );
      cancelButton.setActionCommand( k[70] );
      cancelButton.addActionListener( this );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setVisible( boolean visible ) {
      if ( visible ) {
         // The open task is started before the superclass call so it runs alongside the dialog
         // being shown, instead of after a modal show returns.
         new OpenTask( this ).start();
      }
      super.setVisible( visible );
   }

   /**
    * Runs the full download: open and configure the port, handshake, request data, read the reply
    * into responseBuffer, optionally send the extra frame, send the closing frame, then close the
    * port. It returns false only when no port exists, the port is busy or the handshake gets no
    * answer. It must run off the event dispatch thread, since it blocks on invokeAndWait and
    * sleeps two seconds per frame.
    */
   public boolean receiveFromPort() {
      ReceiveProgressUpdater updater = new ReceiveProgressUpdater( this );
      try {
         statusText = messages[80];
         progressValue = 10;
         // invokeAndWait blocks until the updater, built with this dialog, has run on the event
         // thread, so the status and progress fields set just above are what it shows.
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }
      responseBuffer = null;
      if ( portBox.getItemCount() == 0 ) {
         LogConfig.rootLogger.debug( messages[90] );
         Dialogs.showError( this, null, settings.localize( messages[79] ), settings.localize( messages[38] ) );
         return false;
      }
      // The selected combo box index maps straight into ports because both were built in the same
      // order.
      CommPortIdentifier pi = ( CommPortIdentifier )ports.elementAt( portBox.getSelectedIndex() );
      LogConfig.rootLogger.debug( messages[73] + pi.getName() );

      try {
         // Opens the port under the owner name in messages[53] and waits up to 2000 ms for it to
         // become free; a busy port is reported and ends the run.
         serialPort = ( SerialPort )pi.open( messages[53], 2000 );
      } catch ( PortInUseException e ) {
         LogConfig.rootLogger.debug( messages[63] + pi.getCurrentOwner() );
         Dialogs.showError( this, null, settings.localize( messages[92] ), settings.localize( messages[38] ) );
         return false;
      }
      try {
         portOutput = serialPort.getOutputStream();
      } catch ( IOException e ) {
         ErrorReporter.report( settings.localize( messages[54] ), e );
      }
      try {
         portInput = serialPort.getInputStream();
      } catch ( IOException ex ) {
         ErrorReporter.report( settings.localize( messages[54] ), ex );
      }

      try {
         if ( modeBox.getSelectedIndex() == 4 ) {
            // Mode 4 uses 9600 baud and all other modes use 2400; the remaining three arguments
            // are data bits, stop bits and parity, in that order.
            serialPort.setSerialPortParams( 9600, 8, 1, 1 );
         }
         else {
            serialPort.setSerialPortParams( 2400, 8, 1, 1 );
         }
      } catch ( UnsupportedCommOperationException e1 ) {
         ErrorReporter.report( settings.localize( messages[54] ), e1 );
      }

      try {
         progressValue = 30;
         statusText = messages[41];
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }
      boolean ok = false;

      if ( modeBox.getSelectedIndex() == 4 ) {
         sendFrame( frameSetup );
      }
      else {
         sendFrame( frameInit );
      }
      // The first handshake frame is sent and any reply is thrown away; success is judged only
      // inside the retry loop below.
      drainInput();

      // Up to five more handshake frames, each followed by the two-second sleep in sendFrame, so a
      // silent device costs about 12 seconds over six frames. As soon as bytes are available they
      // are drained, ok is set and i = 5 ends the loop.
      for ( int i = 0; i < 5; i++ ) {
         try {
            LogConfig.rootLogger.debug( messages[76] );
            if ( modeBox.getSelectedIndex() == 4 ) {
               sendFrame( frameSetup );
            }
            else {
               sendFrame( frameInit );
            }
            if ( portInput.available() > 0 ) {
               drainInput();
               ok = true;
               i = 5;
            }
         } catch ( IOException e ) {
            ErrorReporter.report( settings.localize( messages[54] ), e );
         }
      }
      if ( !ok ) {
         Dialogs.showError( this, null, settings.localize( messages[29] ), settings.localize( messages[38] ) );
         // On a failed handshake only the port is closed; the streams opened above are not closed
         // on this path.
         serialPort.close();
         return false;
      }

      try {
         progressValue = 40;
         statusText = messages[82];
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }
      LogConfig.rootLogger.debug( messages[55] );

      // Mode 4 requests data with two frames, discarding the device's answer to the first, while
      // the other modes need a single request frame.
      if ( modeBox.getSelectedIndex() == 4 ) {
         sendFrame( frameDataA );
         drainInput();
         sendFrame( frameDataB );
      }
      else {
         sendFrame( frameRequest );
      }
      int tail = 0;
      try {
         // Reads one byte at a time into an 8192-byte buffer. Reading stops at a zero byte when at
         // most two further bytes are waiting, or when the buffer fills. tail counts the bytes
         // before that zero, so the zero itself is not included in the saved length.
         responseBuffer = new byte[8192];
         while ( tail < responseBuffer.length ) {
            responseBuffer[tail] = ( byte )portInput.read();
            if ( responseBuffer[tail] == 0 && portInput.available() <= 2 ) {
               break;
            }
            tail++;
         }

         // Called for every download, but saveResponse writes only when debug logging is on.
         saveResponse( responseBuffer, tail );

         drainInput();

         // The extra frame and the 70 percent step happen only when the save checkbox is ticked;
         // otherwise progress jumps from 40 to 80.
         if ( saveCheckBox.isSelected() ) {
            LogConfig.rootLogger.debug( messages[45] );
            try {
               progressValue = 70;
               statusText = messages[83];
               SwingUtilities.invokeAndWait( updater );
            } catch ( Exception x ) {
               // ignore
            }

            if ( modeBox.getSelectedIndex() == 4 ) {
               sendFrame( frameChecksum );
            }
            else {
               sendFrame( frameTailA );
            }
            drainInput();
         }

         LogConfig.rootLogger.debug( messages[98] );
         try {
            progressValue = 80;
            statusText = messages[64];
            SwingUtilities.invokeAndWait( updater );
         } catch ( Exception x ) {
            // ignore
         }

         if ( modeBox.getSelectedIndex() == 4 ) {
            sendFrame( frameEnd );
         }
         else {
            sendFrame( frameClose );
         }
         drainInput();

         try {
            progressValue = 90;
            statusText = messages[31];
            SwingUtilities.invokeAndWait( updater );
         } catch ( Exception x ) {
            // ignore
         }

         // Both streams are closed before the port itself, and a close failure is reported without
         // stopping the port from closing.
         try {
            portOutput.close();
            portInput.close();
         } catch ( IOException e ) {
            ErrorReporter.report( settings.localize( messages[54] ), e );
         }
         serialPort.close();
         return true;
      } catch ( IOException e ) {
         ErrorReporter.report( settings.localize( messages[54] ), e );
      }
      return true;
   }

   /**
    * Walks the same record layout as saveToTempFile without writing anything. Each pass reads a
    * signed length byte and skips it plus one more byte. Parsing stops at a zero length byte, at
    * the end of the buffer, or when a length fails its bounds check. A legacy receive leaves the
    * buffer null, so the count is 0.
    */
   public int countRecords() {
      LogConfig.rootLogger.debug( messages[84] );
      if ( responseBuffer == null ) {
         return 0;
      }
      int i = 0, j = 0;

      byte[] record = null;
      if ( modeBox.getSelectedIndex() != 4 ) {
         // Records start at offset 14. For a length of 5 at offset 14, bytes 16 to 19 are the four
         // data bytes, and the next length is read at offset 20.
         i = 14;
         while ( i < responseBuffer.length && responseBuffer[i] != 0 ) {
            byte length = responseBuffer[i];
            // Length bytes above 127 read as negative and, like zero, stop the walk; the check
            // requires i + 1 + length to stay within the buffer.
            if ( length < 1 || i + 1 + length > responseBuffer.length ) {
               break;
            }
            i += 2;
            record = new byte[ length ];
            int k = 0;
            while ( k < length - 1 ) {
               record[k] = responseBuffer[i];
               k++;
               i++;
            }
            // The record's last slot holds a newline in place of a data byte, so a record with
            // length L carries L - 1 data bytes.
            record[k++] = '\n';
            if ( record != null ) {
               j++;
            }
         }
      }
      else {
         // In mode 4, records start at offset 10, and after the data each record has four trailing
         // bytes that are skipped. For a length of 9 at offset 10, bytes 12 to 15 are copied, and
         // i moves to 16 and then to 20.
         i = 10;
         while ( i < responseBuffer.length && responseBuffer[i] != 0 ) {
            byte length = responseBuffer[i];
            // Lengths from 1 to 5 copy no data bytes but still count as a record and advance i by
            // 6.
            if ( length < 0 || i + 2 + Math.max( length - 5, 0 ) > responseBuffer.length ) {
               break;
            }
            i += 2;
            record = new byte[ length + 2 ];
            int k = 0;
            while ( k < length - 5 ) {
               record[k] = responseBuffer[i];
               k++;
               i++;
            }
            i += 4;
            record[k++] = '\n';
            if ( record != null ) {
               j++;
            }
         }
      }
      return j;
   }

   public String getTempFilePath() {
      return tempFilePath;
   }

   /**
    * Parses responseBuffer into newline-terminated records using the same offsets as countRecords
    * and writes each record's data bytes plus the newline. The temp file is deleted when the JVM
    * exits. Its path is recorded before the null check, so after a false return getTempFilePath
    * still names an empty file. I/O errors are only logged and the method still returns true.
    */
   public boolean saveToTempFile() {
      LogConfig.rootLogger.debug( messages[9] );
      try {
         File out = File.createTempFile( messages[85], messages[18] );
         out.deleteOnExit();
         tempFilePath = out.getCanonicalPath();
         if ( responseBuffer == null ) {
            return false;
         }
         FileOutputStream stream = new FileOutputStream( out );
         int i, j;
         byte[] record = null;
         if ( modeBox.getSelectedIndex() != 4 ) {
            i = 14;
            while ( i < responseBuffer.length && responseBuffer[i] != 0 ) {
               byte length = responseBuffer[i];
               if ( length < 1 || i + 1 + length > responseBuffer.length ) {
                  break;
               }
               i += 2;
               record = new byte[ length ];
               j = 0;
               while ( j < length - 1 ) {
                  record[j] = responseBuffer[i];
                  j++;
                  i++;
               }
               record[j++] = '\n';
               if ( record != null ) {
                  // Writes j bytes, which is the copied data plus the newline, not the full record
                  // array.
                  stream.write( record, 0, j );
               }
            }
         }
         else {
            i = 10;
            while ( i < responseBuffer.length && responseBuffer[i] != 0 ) {
               byte length = responseBuffer[i];
               if ( length < 0 || i + 2 + Math.max( length - 5, 0 ) > responseBuffer.length ) {
                  break;
               }
               i += 2;
               record = new byte[ length + 2 ];
               j = 0;
               while ( j < length - 5 ) {
                  record[j] = responseBuffer[i];
                  j++;
                  i++;
               }
               i += 4;
               record[j++] = '\n';
               if ( record != null ) {
                  stream.write( record, 0, j );
               }
            }
         }
         stream.close();
      } catch ( FileNotFoundException x ) {
         LogConfig.rootLogger.debug( x, x );
      } catch ( IOException ex ) {
         LogConfig.rootLogger.debug( ex, ex );
      }
      return true;
   }

   /**
    * Writes the text area's contents, trimmed of leading and trailing whitespace, to a new temp
    * file and records its path. getBytes with no charset argument encodes with the platform
    * default charset. A null text returns false after the file has already been created.
    */
   public boolean saveTextToTempFile() {
      LogConfig.rootLogger.debug( messages[17] );
      try {
         File out = File.createTempFile( messages[60], messages[67] );
         out.deleteOnExit();
         tempFilePath = out.getCanonicalPath();
         FileOutputStream stream = new FileOutputStream( out );
         String text = outputArea.getText();
         if ( text == null ) {
            return false;
         }
         stream.write( text.trim().getBytes() );
         stream.close();
      } catch ( FileNotFoundException x ) {
         LogConfig.rootLogger.debug( x, x );
      } catch ( IOException ex ) {
         LogConfig.rootLogger.debug( ex, ex );
      }
      return true;
   }

   /**
    * Performs the same port opening and handshake as receiveFromPort, then sends one status or
    * tail frame and the closing frame, discarding every reply. Because responseBuffer is set to
    * null and never filled, countRecords returns 0 and saveToTempFile returns false after this
    * run.
    */
   public boolean receiveFromPortLegacy() {
      ReceiveProgressUpdater updater = new ReceiveProgressUpdater( this );
      try {
         statusText = messages[11];
         progressValue = 10;
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }
      responseBuffer = null;
      if ( portBox.getItemCount() == 0 ) {
         LogConfig.rootLogger.debug( messages[3] );
         Dialogs.showError( this, null, settings.localize( messages[25] ), settings.localize( messages[51] ) );
         return false;
      }
      CommPortIdentifier pi = ( CommPortIdentifier )ports.elementAt( portBox.getSelectedIndex() );
      LogConfig.rootLogger.debug( messages[75] + pi.getName() );

      try {
         serialPort = ( SerialPort )pi.open( messages[87], 2000 );
      } catch ( PortInUseException e ) {
         LogConfig.rootLogger.debug( messages[34] + pi.getCurrentOwner() );
         Dialogs.showError( this, null, settings.localize( messages[30] ), settings.localize( messages[38] ) );
         return false;
      }
      try {
         portOutput = serialPort.getOutputStream();
      } catch ( IOException e ) {
         ErrorReporter.report( settings.localize( messages[2] ), e );
      }
      try {
         portInput = serialPort.getInputStream();
      } catch ( IOException ex ) {
         ErrorReporter.report( settings.localize( messages[54] ), ex );
      }

      try {
         if ( modeBox.getSelectedIndex() == 4 ) {
            serialPort.setSerialPortParams( 9600, 8, 1, 1 );
         }
         else {
            serialPort.setSerialPortParams( 2400, 8, 1, 1 );
         }
      } catch ( UnsupportedCommOperationException e1 ) {
         ErrorReporter.report( settings.localize( messages[54] ), e1 );
      }

      try {
         progressValue = 30;
         statusText = messages[50];
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }
      boolean ok = false;

      if ( modeBox.getSelectedIndex() == 4 ) {
         sendFrame( frameSetup );
      }
      else {
         sendFrame( frameInit );
      }
      drainInput();

      for ( int i = 0; i < 5; i++ ) {
         try {
            LogConfig.rootLogger.debug( messages[13] );
            if ( modeBox.getSelectedIndex() == 4 ) {
               sendFrame( frameSetup );
            }
            else {
               sendFrame( frameInit );
            }
            if ( portInput.available() > 0 ) {
               drainInput();
               ok = true;
               i = 5;
            }
         } catch ( IOException e ) {
            ErrorReporter.report( settings.localize( messages[54] ), e );
         }
      }
      if ( !ok ) {
         Dialogs.showError( this, null, settings.localize( messages[39] ), settings.localize( messages[38] ) );
         serialPort.close();
         return false;
      }

      try {
         progressValue = 40;
         statusText = messages[20];
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }
      LogConfig.rootLogger.debug( messages[56] );

      // Mode 4 sends the status frame and other modes send the tail frame, with the reply drained
      // right away in both cases.
      if ( modeBox.getSelectedIndex() == 4 ) {
         sendFrame( frameStatus );
         drainInput();
      }
      else {
         sendFrame( frameTail );
         drainInput();
      }

      LogConfig.rootLogger.debug( messages[16] );
      try {
         progressValue = 80;
         statusText = messages[0];
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }

      if ( modeBox.getSelectedIndex() == 4 ) {
         sendFrame( frameEnd );
      }
      else {
         sendFrame( frameClose );
      }
      drainInput();

      try {
         progressValue = 90;
         statusText = messages[62];
         SwingUtilities.invokeAndWait( updater );
      } catch ( Exception x ) {
         // ignore
      }

      try {
         portOutput.close();
         portInput.close();
      } catch ( IOException e ) {
         ErrorReporter.report( settings.localize( messages[54] ), e );
      }
      serialPort.close();
      return true;
   }

   /**
    * Stores the mode's display text, the port name and the checkbox state. buildLayout restores
    * the mode and port by matching these same strings.
    */
   public void saveSettings() {
      if ( modeBox.getSelectedItem() != null ) {
         settings.putString( messages[61], ( String )modeBox.getSelectedItem() );
      }
      if ( portBox.getSelectedItem() != null ) {
         settings.putString( messages[86], ( String )portBox.getSelectedItem() );
      }
      settings.putBoolean( messages[23], saveCheckBox.isSelected() );
   }

   /** 
    * {@inheritDoc}
    */
   @Override
   public void actionPerformed( ActionEvent event ) {
      // Dispatches on the action command string, and each matching branch returns. The mode branch
      // swaps the lower panel, two branches start receive tasks on separate threads, and the rest
      // close the dialog or show help.
      actionCommand = event.getActionCommand();

      if ( actionCommand.equals( messages[44] ) ) {
         Container contentPane = getContentPane();
         // Listening is switched off before every mode switch and turned back on only for mode 0
         // when the settings allow it.
         setListening( false );

         if ( modeBox.getSelectedIndex() == 0 ) {
            // The panels are null only while buildLayout is still running, when a selection event
            // fired during construction arrives here.
            if ( dataPanel == null ) {
               return;
            }
            // Swaps panels only when the data panel is not already shown. After validate
            // rearranges the layout, the whole content pane area is repainted.
            if ( !contentPane.isAncestorOf( dataPanel ) ) {
               contentPane.remove( portPanel );
               contentPane.add( dataPanel, messages[36] );
               contentPane.validate();
               contentPane.repaint( 0, 0, contentPane.getSize().width, contentPane.getSize().height );
            }
            if ( settings.isEnabled() && settings.getFlag( messages[12], false ) ) {
               statusLabel.setText( settings.format( messages[78], new Object[] {
                     Profiles.localAddresses()[0], settings.getString( messages[59], "" )} ) );
               outputArea.requestFocus();
               outputArea.setBusy( false );
               setListening( true );
            }
            else {
               statusLabel.setLocalizedText( messages[74] );
            }
            return;
         }
         if ( modeBox.getSelectedIndex() == 1 ) {
            if ( dataPanel == null ) {
               return;
            }
            if ( !contentPane.isAncestorOf( dataPanel ) ) {
               contentPane.remove( portPanel );
               contentPane.add( dataPanel, messages[36] );
               contentPane.validate();
               contentPane.repaint( 0, 0, contentPane.getSize().width, contentPane.getSize().height );
            }
            statusLabel.setLocalizedText( messages[93] );
            outputArea.requestFocus();
            outputArea.setBusy( false );
            return;
         }
         if ( modeBox.getSelectedIndex() == 2 ) {
            if ( dataPanel == null ) {
               return;
            }
            if ( !contentPane.isAncestorOf( dataPanel ) ) {
               contentPane.remove( portPanel );
               contentPane.add( dataPanel, messages[36] );
               contentPane.validate();
               contentPane.repaint( 0, 0, contentPane.getSize().width, contentPane.getSize().height );
            }
            statusLabel.setLocalizedText( messages[57] );
            outputArea.requestFocus();
            // Mode 2 marks the text area busy, matching what buildLayout does when the dialog
            // opens in mode 2.
            outputArea.setBusy( true );
            return;
         }
         if ( modeBox.getSelectedIndex() == 3 ) {
            if ( dataPanel == null ) {
               return;
            }
            if ( !contentPane.isAncestorOf( dataPanel ) ) {
               contentPane.remove( portPanel );
               contentPane.add( dataPanel, messages[36] );
               contentPane.validate();
               contentPane.repaint( 0, 0, contentPane.getSize().width, contentPane.getSize().height );
            }
            statusLabel.setLocalizedText( messages[43] );
            outputArea.requestFocus();
            outputArea.setBusy( false );
            return;
         }
         // Reached for mode indexes 4 and 5, which show the port panel and move focus to the port
         // box.
         if ( portPanel == null ) {
            return;
         }
         if ( !contentPane.isAncestorOf( portPanel ) ) {
            contentPane.remove( dataPanel );
            contentPane.add( portPanel, messages[36] );
            contentPane.validate();
            contentPane.repaint( 0, 0, contentPane.getSize().width, contentPane.getSize().height );
         }
         portBox.requestFocus();
         return;
      }

      if ( actionCommand.equals( messages[19] ) ) {
         // The dialog is marked busy before the task starts so it cannot be triggered again while
         // the serial exchange runs on its own thread.
         setBusy( true );
         ReceiveTask task = new ReceiveTask( this );
         task.start();
         return;
      }

      if ( actionCommand.equals( messages[81] ) ) {
         setBusy( true );
         LegacyReceiveTask task = new LegacyReceiveTask( this );
         task.start();
         return;
      }

      if ( actionCommand.equals( messages[5] ) ) {
         // Text modes 0 to 3 save the typed or received text first. Both close branches stop
         // listening before dispose so results are not delivered to a closed dialog.
         if ( modeBox.getSelectedIndex() <= 3 ) {
            saveTextToTempFile();
         }
         setListening( false );
         saveSettings();
         // Only this closing branch sets cancelled, after saving the text and settings.
         cancelled = true;
         dispose();
         return;
      }
      if ( actionCommand.equals( messages[48] ) ) {
         setListening( false );
         dispose();
         return;
      }
      if ( actionCommand.equals( messages[95] ) ) {
         HelpManager.runAltDialogTaskWithText( this, messages[33] );
      }
   }

   /**
    * Registers this dialog with the application context as the receiver for results, or passes
    * null to clear it.
    */
   public void setListening( boolean listening ) {
      if ( listening ) {
         LogConfig.rootLogger.debug( messages[99] );
         AppContext.getInstance().setResultListener( this );
      }
      else {
         LogConfig.rootLogger.debug( messages[10] );
         AppContext.getInstance().setResultListener( null );
      }
   }

   @Override
   public void onResult( Result result ) {
      // Only non-negative result codes are used. A blank value leaves the text area unchanged; any
      // other value has the replacement applied and then replaces the area's whole text.
      if ( result.getCode() >= 0 ) {
         String text = ( String )result.getValue();
         if ( !DateParser.isBlank( text ) ) {
            text = text.replaceAll( "", "\n" );
            outputArea.setText( text );
         }
      }
   }

   @Override
   public void onSessionBegin() {
      // ignore
   }

   @Override
   public void onSessionEnd() {
      // ignore
   }

   /**
    * Every frame is followed by a fixed two-second pause, even when the write fails, which gives
    * the device time to reply before the caller checks or drains input.
    */
   private void sendFrame( byte[] frame ) {
      try {
         portOutput.write( frame );
      } catch ( IOException e ) {
         ErrorReporter.report( settings.localize( messages[54] ), e );
      }
      try {
         Thread.sleep( 2000 );
      } catch ( InterruptedException x ) {
         // ignore
      }
   }

   /**
    * Discards only bytes already available and does not wait for more, so it relies on the pause
    * sendFrame takes before it.
    */
   private void drainInput() {
      try {
         while ( portInput.available() > 0 ) {
            portInput.read();
         }
      } catch ( IOException e ) {
         ErrorReporter.report( settings.localize( messages[54] ), e );
      }
   }

   /**
    * Writes the first length bytes of data to the file named by messages[1], and only while debug
    * logging is enabled. A null data array still creates or truncates the file.
    */
   public void saveResponse( byte[] data, int length ) {
      if ( !LogConfig.isDebugEnabled() ) {
         return;
      }
      LogConfig.rootLogger.debug( messages[32] + length + messages[52] );
      try {
         File out = new File( messages[1] );
         FileOutputStream stream = new FileOutputStream( out );
         if ( data != null ) {
            stream.write( data, 0, length );
         }
         stream.close();
      } catch ( FileNotFoundException x ) {
         LogConfig.rootLogger.debug( x, x );
      } catch ( IOException ex ) {
         LogConfig.rootLogger.debug( ex, ex );
      }
   }

   /**
    * Gives package code access to the same settings object the dialog reads and writes.
    */
   static Settings getConfig() {
      return settings;
   }
}
