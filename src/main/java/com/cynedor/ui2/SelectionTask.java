/*
 * Copies a task event's state into the owning panel's progress bar and list. It sets a status
 * message, moves the progress to the event's start offset minus one, and keeps the list's
 * selection and visible row on that same index. The message texts come from a small table that the
 * static initializer builds once, before any task runs.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.ui.TaskEvent;

class SelectionTask implements Runnable
{
   final PageSettingsPanel owner;
   final TaskEvent entry;
   Object values[];

   SelectionTask( PageSettingsPanel owner, TaskEvent entry )
   {
      this.owner = owner;
      this.entry = entry;
      // Holds the event's start and end offsets as format arguments; its size of two matches the
      // two slots filled in run.
      values = new Object[2];
   }

   @Override
   public void run()
   {
      // Nothing happens when the host has no progress bar.
      if( owner.host.progressBar != null )
      {
         values[0] = new Integer( entry.getStartOffset() );
         values[1] = new Integer( entry.getEndOffset() );
         // A cancelled event, or an owner for which isRunning reports true, gets a fixed message
         // and is marked cancelled. Otherwise the event's own message is used if it is not blank,
         // and a formatted message built from the offsets is the fallback.
         if( entry.isCancelled() || PageSettingsPanel.isRunning( owner ) )
         {
            owner.host.progressBar.setMessage( strings[0] );
            entry.setCancelled( true );
         } else
         {
            String s = entry.getMessage();
            if( !DateParser.isBlank( s ) )
            {
               owner.host.progressBar.setMessage( s );
            } else
            {
               owner.host.progressBar.setFormattedMessage( strings[1], values );
            }
         }
         // Offsets are one-based against the zero-based list; for example, start offset 5 gives
         // progress 4 and list index 4.
         int i = entry.getStartOffset() - 1;
         owner.host.progressBar.setProgress( i );
         // The list is selected and scrolled only when its selection differs, but it is repainted
         // every time.
         if( PageSettingsPanel.getList( owner ).getSelectedIndex() != i )
         {
            PageSettingsPanel.getList( owner ).setSelectedIndex( i );
            PageSettingsPanel.getList( owner ).ensureIndexIsVisible( i );
         }
         PageSettingsPanel.getList( owner ).repaint();
      }
   }

   private static final String strings[];

   static
   {
      String decoded[] = new String[2];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0012';
      int position = -1;
      while( true )
      {
         // Each chunk begins just after the length character read for it, so position moves past
         // that character first.
         position++;
         char chars[] = data.substring( position, position + chunkLength ).toCharArray();
         int index = 0;
         // Unmask each character with the key and a repeating seven-value pattern
         do
         {
            int mask;
            switch( index % 7 )
            {
               case 0:
                  mask = 13;
                  break;
               case 1:
                  mask = 3;
                  break;
               case 2:
                  mask = 20;
                  break;
               case 3:
                  mask = 15;
                  break;
               case 4:
                  mask = 49;
                  break;
               case 5:
                  mask = 39;
                  break;
               default:
                  mask = 94;
                  break;
            }
            // Each character is XORed with 61 combined with the mask picked by its index modulo
            // seven.
            chars[index] = (char)( chars[index] ^ ( 61 ^ mask ) );
            index++;
         } while( index < chars.length );
         decoded[count++] = new String( chars ).intern();
         position += chunkLength;
         // The loop ends once position passes the data; otherwise the character there gives the
         // next chunk's length.
         if( position >= dataLength )
         {
            break;
         }
         chunkLength = data.charAt( position );
      }
      strings = decoded;
   }
}
