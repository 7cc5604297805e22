/*
 * Starts a Swing desktop application. The constructor turns logging off, reads a path override and
 * a debug switch from the command-line arguments, and loads settings. When the settings load, it
 * sets system properties and a first look-and-feel. It then applies the configured look-and-feel
 * and builds the main window. Every key, value and message used here comes from a string table
 * that the static initializer builds once, when the class loads.
 */
package com.cynedor;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.chapter.MainFrame;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Cynedor {
	/**
	 * Holds the main window, which is created as the constructor's last step, after the
	 * look-and-feel is in place.
	 */
	private MainFrame app;
	
	// Constructor
	public Cynedor(String[] arguments)
	{
		// get the cached settings
		Settings[] aSettings = CynedorVW.getSettingsCache();
	      
		// debug output is off by default
		LogConfig.setConsoleEnabled(false);
		LogConfig.setFileEnabled(false);
		LogConfig.setDebugLogFile(false);

		// get path, if any, from arguments
		if (arguments.length > 0)
		{
			// An argument that starts with the table's prefix string sets the override path to its
			// text from the fourth character on. When the settings cache is null, the loop breaks
			// after one pass, so only the first argument is examined.
			for (int i=0; i<arguments.length; i++)
			{
				if (arguments[i].startsWith(Cynedor.strings[18])) 
              	{
					Settings.setOverridePath( arguments[i].substring(3));
				}
				if (aSettings == null) break;
			}
		}

		// load current settings
		this.settings = new Settings( 
				Cynedor.strings[15], 
				Cynedor.strings[12], 
				Cynedor.strings[14] );
		
		// check to see if debug has been enabled
		if (arguments.length > 0)
		{
			// The debug switch must match exactly, and it turns on both file and console logging,
			// reversing the defaults set above.
			for (int i=0; i < arguments.length; i++)
			{
				if (arguments[i].equals(Cynedor.strings[21]))
				{
					LogConfig.setFileEnabled(true);
					LogConfig.setConsoleEnabled(true);
				}
				if (aSettings == null) break;
			}
		}

		// System properties and the first look-and-feel are set only when the settings loaded. A
		// failure is printed and construction goes on.
		if (settings.isLoaded())
		{
			// system properties for the user interface
			System.setProperty( Cynedor.strings[6], Cynedor.strings[0] );
			System.setProperty( Cynedor.strings[17], Cynedor.strings[16] );
			System.setProperty( Cynedor.strings[22], Cynedor.strings[3] );
			System.setProperty( Cynedor.strings[5], Cynedor.strings[11] );
			if (settings.getFlag( Cynedor.strings[19], false ))
				System.setProperty( Cynedor.strings[8], Cynedor.strings[11] );
			
			try
			{
				UIManager.setLookAndFeel(Cynedor.strings[9]);
				UIManager.put(Cynedor.strings[4], Cynedor.strings[11]);
			} catch (Exception e)
			{
				e.printStackTrace(); // ignore
			}
		}

		// The order matters: the empty hook runs first, then the look-and-feel is applied, so the
		// main window, built last from the raw arguments, is created under it.
		this.finishInit();
		this.applyLookAndFeel();
		this.app = new MainFrame( arguments );
	}

	// Variables
	private Settings settings = null;

	// Methods
	public void applyLookAndFeel()
	{
		Settings[] aSettings = CynedorVW.getSettingsCache();
		   
		// Type 3 keeps whatever look-and-feel is active, stores its class name, and returns
		// without any fallback.
		if (settings.getLookAndFeelType() == 3)
		{
			// keep the current look-and-feel and remember its class name
			settings.putString(
				Cynedor.strings[23], 
				UIManager.getLookAndFeel().getClass().getName() );
			return;
		}

		// otherwise use the stored look-and-feel
		String lookAndFeel = settings.getString( Cynedor.strings[7] );
		boolean tryUIManager = true;

		if (lookAndFeel != null)
		{
		  	try
		  	{
				// When the stored name contains the marker, the level decides. At level 5 with a
				// cache, only strings[1] is set. At level 5 with no cache, strings[1] and then
				// strings[13] are set. At level 7, strings[13] is set.
				if (lookAndFeel.indexOf( Cynedor.strings[10] ) != -1)
				{
			  		// below level 5 nothing is set
			  		if (settings.getLookAndFeelLevel() >= 5)
				  	{
			  			boolean levelFive = settings.getLookAndFeelLevel() == 5;
			  			if (levelFive)
			  			{
					  		lookAndFeel = Cynedor.strings[1];
						  	UIManager.setLookAndFeel(lookAndFeel);
			  			}
			  			// without a settings cache the following look-and-feels are applied as well
			  			if (!levelFive || aSettings == null)
			  			{
			  				lookAndFeel = Cynedor.strings[13];
				  			UIManager.setLookAndFeel( lookAndFeel );
				  			if (aSettings == null)
				  				UIManager.setLookAndFeel( lookAndFeel );
			  			}
				  	}
				} else
				{
			  		// use the specified look-and-feel
			  		UIManager.setLookAndFeel( lookAndFeel );
				}
				// This line is reached only without an exception. Below level 5 nothing is set,
				// yet this still counts as success.
				tryUIManager = false;
		  	} catch (UnsupportedLookAndFeelException lafexception)
		  	{
				System.err.println( Cynedor.strings[20] + lookAndFeel);
		  	} catch (Exception exception)
		  	{
			  	System.err.println( Cynedor.strings[2] + lookAndFeel);
			  	LogConfig.rootLogger.debug( exception, exception );
		  	}
		}

		// fall back to the cross-platform look-and-feel
		if (tryUIManager)
		{
			try
			{
				// The fallback name is written back under the same key, so the next call reads it
				// as the stored value.
				lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
				UIManager.setLookAndFeel( lookAndFeel );
				settings.putString(Cynedor.strings[7], lookAndFeel);
			} catch (Exception exception)
			{
			  	LogConfig.rootLogger.debug(exception, exception); // ignore
			}
		}
	}
	
	/**
	 * Empty hook, called before the look-and-feel is applied.
	 */
	public void finishInit()
	{
		// do nothing
	}
	
	public static void main(String[] arguments)
	{
		// start up an instance of the application
		new Cynedor( arguments );
	}
	

   private static final String[] strings;
   
   // decodes the encoded string table
   static {
      // Fills 24 slots from two blocks. Each block has its own key and first chunk length, and
      // each decoded chunk is interned.
      String[] decoded = new String[24];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 5;
      int offset = -1;
      int key = 68;
      boolean lastBlock = false;
      while (true) {
         offset++;
         // The offset starts at -1 and is raised to 0, so the first chunk is characters 0 to 4.
         // The offset then becomes 5, where the character gives the next chunk's length, and the
         // next increment skips it.
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 9;
                  break;
               case 1:
                  mask = 30;
                  break;
               case 2:
                  mask = 23;
                  break;
               case 3:
                  mask = 56;
                  break;
               case 4:
                  mask = 94;
                  break;
               case 5:
                  mask = 29;
                  break;
               default:
                  mask = 36;
                  break;
            }
            // Each character is XORed with the block key combined with a mask chosen by its
            // position modulo 7.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < dataLength) {
            chunkLength = data.charAt(offset);
            continue;
         }
         if (lastBlock)
            break;
         // continue with the second block
         data = "";
         dataLength = data.length();
         // The second block resets the offset and uses its own key and first length, and the loop
         // ends after it.
         chunkLength = 26;
         offset = -1;
         key = 6;
         lastBlock = true;
      }
      strings = decoded;
   }
  
}
