package com.cynedor;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.chapter.MainWindow;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorLoanClient {

    private MainWindow controller;

    private Settings settings = null;

    private static final String[] strings;

    // unpacks the encoded string table, two blobs with their own keys
    static {
        String[] decoded = new String[26];
        int count = 0;
        count = unpack( "", ')', 127, decoded, count );
        count = unpack( "", '\u0003', 9, decoded, count );
        strings = decoded;
    }

    // each segment is preceded by a char holding its length, except the first
    private static int unpack( String blob, int firstLength, int key, String[] target, int count )
    {
        int segmentLength = firstLength;
        int position = 0;
        while ( true ) {
            target[count++] = decode( blob.substring( position, position + segmentLength ), key );
            position += segmentLength;
            if ( position >= blob.length() )
                return count;
            segmentLength = blob.charAt( position );
            position++;
        }
    }

    private static String decode( String segment, int key )
    {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) ( chars[index] ^ ( key ^ maskFor( index ) ) );
            index++;
        } while ( index < chars.length );
        return new String( chars ).intern();
    }

    private static int maskFor( int index )
    {
        switch ( index % 7 ) {
            case 0:
                return 89;
            case 1:
                return 2;
            case 2:
                return 16;
            case 3:
                return 121;
            case 4:
                return 46;
            case 5:
                return 96;
            default:
                return 34;
        }
    }

    public CynedorLoanClient(String args[])
    {

        Settings[] localSettings =  CynedorVW.getSettingsCache();

        // logging is off by default
        LogConfig.setConsoleEnabled(false);
        LogConfig.setFileEnabled(false);

        LogConfig.setDebugLogFile(false);

        // hand prefixed command line arguments on to the settings
        if ( args.length > 0 )
          for ( int i=0; i<args.length; i++ )
            if( args[i].startsWith(strings[24]) ) {

              Settings.setOverridePath(args[i].substring(3));
            }


        settings = new Settings(
          strings[15],
          strings[25],
          strings[11],
          strings[20],
          strings[7] );

        // the debug switch turns on file and console logging
        if ( args.length > 0 )
          for ( int i=0; i<args.length; i++ )
            if( args[i].equals(strings[19]) ) {

              LogConfig.setFileEnabled( true );
              LogConfig.setConsoleEnabled( true );
            }


        if ( settings.shouldTuneLookAndFeel() )
        {

            System.setProperty( strings[17], strings[8] );
            System.setProperty( strings[3], strings[23] );
            System.setProperty( strings[1], strings[9] );
            System.setProperty( strings[16], strings[5] );
            if ( settings.getBoolean( strings[22], false ) )
              System.setProperty( strings[6], strings[5] );

          try {

            UIManager.setLookAndFeel( strings[10] );
            UIManager.put( strings[18], strings[5] );

          } catch ( Exception ex )
          {

            ex.printStackTrace();
          } // end try


        }


        initHook();
        applyLookAndFeel();



          controller = new MainWindow(args);


    } /* end CynedorLoanClient() constructor */

    // override point, does nothing by default
    public void initHook() {}

    public void applyLookAndFeel()
    {

        // in mode 3 only the current look and feel is recorded
        if ( settings.getMode() == 3 )
        {

          settings.setValue( strings[2], UIManager.getLookAndFeel().getClass().getName() );
          return;

        }

        // apply the configured look and feel
        String plafFacade = settings.getValue( strings[21] );
        if ( plafFacade != null )
        {

          try {

            if ( plafFacade.indexOf( strings[12] ) != -1 ) {
              if ( settings.getLookAndFeelLevel() >= 5 ) {
                if ( settings.getLookAndFeelLevel() == 5 ) {
                  plafFacade = strings[4];
                } else {
                  plafFacade = strings[0];
                }
                UIManager.setLookAndFeel( plafFacade );
              }

            } else
              UIManager.setLookAndFeel( plafFacade );

          } catch ( UnsupportedLookAndFeelException ex )
          {

            System.err.println( strings[14] + plafFacade );
            plafFacade = null;

          } catch ( Exception ex )
          {

            System.err.println( strings[13] + plafFacade );
            LogConfig.rootLogger.debug( ex, ex );
            plafFacade = null;

          } // end try


        } /* endif */


        // fall back to the cross-platform look and feel when nothing was applied
        if ( plafFacade == null )
        {

          try {

            plafFacade = UIManager.getCrossPlatformLookAndFeelClassName();
            UIManager.setLookAndFeel( plafFacade );
            settings.setValue( strings[21], plafFacade );

          } catch ( Exception ex )
          {

            LogConfig.rootLogger.debug( ex, ex );

          } // end try


        } /* endif */



    } /* end applyLookAndFeel() */

    public static void main(String[] args)
    {

          new CynedorLoanClient(args);


    } /* end main() */




} /* end CynedorLoanClient */
