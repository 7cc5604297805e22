package com.cynedor;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.i.playback.MainFrame;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Cynedor main class.
 */
public class CynedorAW {

	private MainFrame mainFrame; //< The main frame
	private Settings settings; //< The settings
	
	/**
	 * Constructor.
	 */
	public CynedorAW(String[] args) {
		super();	    
		
		// initialise the settings cache;
		Settings[] settingsCache = CynedorVW.getSettingsCache();
		settings = null;

		// disable console and file logging by default
		LogConfig.setConsoleEnabled(false);
		LogConfig.setFileEnabled(false);
		LogConfig.setDebugLogFile(false);
		
		// pass any argument carrying the startup prefix on to the settings
		if(args.length > 0){
			for(int i = 0; i < args.length; i++){
				if(args[i].startsWith(strings[3])){
					Settings.setOverridePath(args[i].substring(3));
				}
			}		
		}
		
		// set up the settings
		settings = new Settings(strings[20], strings[23], strings[1]);
		
		// does the user wish to enable debug logging
		if(args.length > 0){
			for(int i = 0; i < args.length; i++){
				if(args[i].equals(strings[13])){
					LogConfig.setFileEnabled(true);
					LogConfig.setConsoleEnabled(true);
				}
			}		
		}
		
		// Specify application look and feel		
		if(settings.isReady()){
			System.setProperty(strings[19], strings[6]);
			System.setProperty(strings[12], strings[4]);
			System.setProperty(strings[5], strings[8]);
			System.setProperty(strings[11], strings[16]);	
			if(settings.getBoolean(strings[9], false)){
				System.setProperty(strings[17], strings[16]);	
			}	
			try{
				UIManager.setLookAndFeel(strings[21]);
				UIManager.put(strings[0], strings[16]);
			}
			catch(Exception err){    	
				err.printStackTrace();
			}
		}
        
		// hook run before the look and feel is applied
		startup();
		
		// apply the settings (if any exist)
		applyLookAndFeel();
		
		// create the frame
		mainFrame = new MainFrame(args);

	}

	/**
	 * Apply a L&F if configured. If the L&F specified cannot be
	 * applied then default to the cross-platform look and feel.
	 * In look and feel mode 3 only the current look and feel is recorded.
	 */
	public void applyLookAndFeel(){
		if (settings.getLookAndFeelMode() == 3){	
			settings.setValue(
				strings[7],
				UIManager.getLookAndFeel().getClass().getName()
			);
			return;
		}	
		
		// configure the application look and feel based on user settings
		String lookAndFeel  = settings.getString(strings[10]);
		boolean applied = false;
		if(lookAndFeel != null){
		    try{
		    	if(lookAndFeel.indexOf(strings[14]) != -1){
		    		// below level 5 nothing is set here
		    		if(settings.getLookAndFeelLevel() >= 5){
		    			if(settings.getLookAndFeelLevel() == 5){
		    				lookAndFeel = strings[15];
		    		    	UIManager.setLookAndFeel(lookAndFeel);
		    			}
		    			else{
		    	            lookAndFeel = strings[18];
		    		    	UIManager.setLookAndFeel(lookAndFeel);		    				
		    			}
		    		}
		    	} else {
		    		// just use provided
		    		UIManager.setLookAndFeel(lookAndFeel);
		    	}
		    	applied = true;
		    }
		    catch(UnsupportedLookAndFeelException err){
		    	System.err.println(strings[2] + lookAndFeel);
			}
		    catch(Exception err){
		    	System.err.println(strings[22] + lookAndFeel);
		    	LogConfig.rootLogger.debug(err, err);
			}

		}
		if(!applied){
			try{
				String lookAndFeelClassName= UIManager.getCrossPlatformLookAndFeelClassName();
				UIManager.setLookAndFeel(lookAndFeelClassName);
				settings.setValue(strings[10], lookAndFeelClassName);
			}
			catch(Exception err){
				LogConfig.rootLogger.debug(err, err);
			}
		}		
	}

	/**
	 * Start up hook, does nothing.
	 */
	public void startup(){
	}

	/**
	 * Main method for launching the application.
	 */
	public static void main(String[] args) {
		new CynedorAW(args);
	}
	
	private static final String[] strings;
	static {
	   String[] _strings = new String[24];
	   int _index = 0;
	   // two encoded pools; every chunk after the first is preceded by its length character
	   String _pool = "";
	   int _poolLength = _pool.length();
	   char _delta = '!';
	   int _mask = 109;
	   boolean _secondPool = false;
	   int i = -1;
	   while (true) {
		  i++;
		  char[] _chars = _pool.substring(i, i + _delta).toCharArray();
		  int index_print = 0;
		  do {
			 int _salt;
			 switch (index_print % 7) {
			   case 0:
				  _salt = 28;
				  break;
			   case 1:
				  _salt = 4;
				  break;
			   case 2:
				  _salt = 55;
				  break;
			   case 3:
				  _salt = 99;
				  break;
			   case 4:
				  _salt = 11;
				  break;
			   case 5:
				  _salt = 10;
				  break;
			   default:
				  _salt = 84;
				  break;
			 }
			 _chars[index_print] = (char) (_chars[index_print] ^ (_mask ^ _salt));
			 index_print++;
		  } while (index_print < _chars.length);
		  _strings[_index++] = new String(_chars).intern();
		  i += _delta;
		  if (i < _poolLength) {
			 _delta = _pool.charAt(i);
			 continue;
		  }
		  if (_secondPool) {
			 break;
		  }
		  _secondPool = true;
		  _pool = "";
		  _poolLength = _pool.length();
		  _delta = '\u001c';
		  _mask = 125;
		  i = -1;
	   }
	   strings = _strings;
	}
}
