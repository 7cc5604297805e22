/*
 * Switches log4j output for the two loggers named in the static table. Each setter stores its
 * flag, builds its appender once and attaches it. It detaches the appender again when disabled or
 * when BackgroundWorker is configured, then calls updateLogLevels, which derives both levels from
 * the three flags and that configured state. Log file paths join the Settings data directory with
 * a name read from Settings or a default from the table.
 */
package com.cynedor.core;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * This class handles configuration of logging to the console and a log file.
 */
public class LogConfig
{
	public static Logger rootLogger;

	public static Logger appLogger;

	public static boolean consoleEnabled;

	public static boolean fileEnabled;

	public static boolean debugEnabled;
	public static ConsoleAppender consoleAppender = null;

	public static RollingFileAppender rollingAppender = null;

	public static FileAppender fileAppender = null;

	private static final String[] messages;

	static
	{
		String[] table = new String[16];
		// decode returns the next free slot, so the second literal fills the slots after the
		// first; the loggers are looked up only once the table is complete.
		int count = decode( "", 13, 79, table, 0 );
		decode( "", 12, 86, table, count );
		messages = table;
		rootLogger = Logger.getLogger(messages[8]);
		appLogger = Logger.getLogger(messages[13]);
		consoleEnabled = false;
		fileEnabled = false;
		debugEnabled = false;
	}

	public static boolean isLoggingEnabled()
	{
		boolean result = true;
		if ( !LogConfig.consoleEnabled && !LogConfig.fileEnabled )
			result = false;
		return result;
	}
	public static void setConsoleEnabled( boolean enable )
	{
		final boolean configured = BackgroundWorker.isConfigured();
		LogConfig.consoleEnabled = enable;
		if ( LogConfig.consoleEnabled )
		{
			if ( null == LogConfig.consoleAppender )
				LogConfig.consoleAppender = new ConsoleAppender(new PatternLayout(LogConfig.messages[11]));
			LogConfig.rootLogger.addAppender(LogConfig.consoleAppender);
			LogConfig.appLogger.addAppender(LogConfig.consoleAppender);
		}
		// once configured, the appender is detached again
		if ( !LogConfig.consoleEnabled || configured )
		{
			if ( null != LogConfig.consoleAppender )
			{
				LogConfig.rootLogger.removeAppender(LogConfig.consoleAppender);
				LogConfig.appLogger.removeAppender(LogConfig.consoleAppender);
			}
		}
		LogConfig.updateLogLevels();
	}
	public static void setFileEnabled( boolean enabled )
	{
		boolean configured = BackgroundWorker.isConfigured();
		LogConfig.fileEnabled = enabled;
		if ( LogConfig.fileEnabled )
		{
			String dataDir = Settings.getDataDir();
			String fileName = Settings.getInstance().getString(messages[0],
												messages[10]);
			String fullPath = FileUtils.joinPath(dataDir, fileName);
			if ( null == LogConfig.rollingAppender )
				try
				{
					// If the constructor throws IOException, the failure is only logged at debug
					// and rollingAppender stays null; otherwise the file rolls at the size in
					// messages[6] and keeps up to nine backups.
					LogConfig.rollingAppender = new RollingFileAppender(new PatternLayout(LogConfig.messages[15]),
														   fullPath);
					LogConfig.rollingAppender.setMaxFileSize( messages[6] );
					LogConfig.rollingAppender.setMaxBackupIndex( 9 );
				}
				catch( IOException ignore ) { LogConfig.rootLogger.debug( ignore, ignore ); }
			LogConfig.rootLogger.addAppender(LogConfig.rollingAppender);
			LogConfig.appLogger.addAppender(LogConfig.rollingAppender);
			LogConfig.rootLogger.debug( messages[14] + fullPath );
		}
		// once configured, the appender is detached again
		if ( !LogConfig.fileEnabled || configured )
		{
			if ( null == LogConfig.rollingAppender )
				;
			else
			{
				LogConfig.rootLogger.removeAppender(LogConfig.rollingAppender);
				LogConfig.appLogger.removeAppender(LogConfig.rollingAppender);
			}
		}

		LogConfig.updateLogLevels();

		if ( null == LogConfig.rollingAppender )
			;
		else
		{
			// Runs whenever the appender exists, even after a disable: one debug line is written
			// with the layout from messages[7], then the appender is switched to messages[11], the
			// console layout.
			LogConfig.rollingAppender.setLayout(new PatternLayout(LogConfig.messages[7]));
			LogConfig.rootLogger.debug( LogConfig.messages[4] );
			LogConfig.rollingAppender.setLayout(new PatternLayout(LogConfig.messages[11]));
		}
	}
	public static boolean isDebugEnabled()
	{
		return debugEnabled;
	}
	public static void setDebugLogFile( boolean enabled )
	{
		boolean configured = BackgroundWorker.isConfigured();
		debugEnabled = enabled;
		if ( debugEnabled )
		{
			if ( null == LogConfig.fileAppender )
			try
			{
				// The false argument opens the file without appending, so each new appender starts
				// it empty; this appender is attached to appLogger only.
				LogConfig.fileAppender = new FileAppender(new PatternLayout(LogConfig.messages[3]),
												   FileUtils.joinPath(Settings.getDataDir(),
												   Settings.getInstance().getString(LogConfig.messages[5], LogConfig.messages[1])),
												   false);
			}
			catch( IOException ignore ) { LogConfig.rootLogger.debug( ignore, ignore ); }
			LogConfig.appLogger.addAppender(LogConfig.fileAppender);
		}
		// once configured, the appender is detached again
		if ( !debugEnabled || configured )
		{
			if ( null == LogConfig.fileAppender )
				;
			else
				LogConfig.appLogger.removeAppender(LogConfig.fileAppender);
		}
		LogConfig.updateLogLevels();
	}

	public static void updateLogLevels()
	{
		// Worked cases while unconfigured: with only the console on, appLogger is set to FATAL and
		// then to DEBUG at the end, so both run at DEBUG; with all flags off, both stay FATAL;
		// with debug alone, appLogger is DEBUG and rootLogger FATAL. Once configured, both always
		// end at DEBUG.
		final boolean notConfigured = BackgroundWorker.isNotConfigured();
		if ( !LogConfig.debugEnabled )
		{
			LogConfig.appLogger.setLevel(Level.FATAL);
			if ( !notConfigured )
				LogConfig.appLogger.setLevel(Level.DEBUG);
		}
		else
			LogConfig.appLogger.setLevel(Level.DEBUG);

		if ( !LogConfig.consoleEnabled && !LogConfig.fileEnabled )
		{
			LogConfig.rootLogger.setLevel(Level.FATAL);
			if ( notConfigured )
				return;
		}
		LogConfig.rootLogger.setLevel(Level.DEBUG);
		LogConfig.appLogger.setLevel(Level.DEBUG);
	}
	public static void openLogFolder()
	{
		try
		{
			// The Settings folder name is appended to the data directory string directly, with no
			// separator, unlike the joinPath calls.
			File dir = new File( Settings.getDataDir() +
							Settings.getInstance().getString(messages[2], messages[9]));
			String base = Launcher.fileToUrl(dir).toExternalForm();
			// strip the URL prefix
			String command = messages[12] + base.substring( 6 );
			// Any exception on the way is swallowed, so a failure opens nothing and reports
			// nothing.
			Launcher.openTarget(command);
		}
		catch( Exception ignore ) { }
	}

	/** The log file that setFileEnabled writes to. */
	public static String getLogPath()
	{
		return FileUtils.joinPath(Settings.getDataDir(), Settings.getInstance().getString(messages[0], messages[10]));
	}

	/**
	 * Unpacks the masked strings of a packed literal into the table, starting at the given index.
	 * Every segment after the first is preceded by a char holding its length.
	 */
	private static int decode( String packed, int length, int key, String[] table, int count )
	{
		// Char k is XORed with key ^ mask(k % 7), so the masks cycle every seven chars and char 8
		// uses mask(1). The do-while touches chars[0] before testing, so each segment needs at
		// least one char. Returns the index after the last string stored.
		int pos = 0;
		while ( true )
		{
			char[] chars = packed.substring( pos, pos + length ).toCharArray();
			int k = 0;
			do
			{
				chars[k] = (char) ( chars[k] ^ ( key ^ mask( k % 7 ) ) );
				k++;
			}
			while ( k < chars.length );
			table[count++] = new String( chars ).intern();
			pos += length;
			if ( pos >= packed.length() )
				return count;
			length = packed.charAt( pos );
			pos++;
		}
	}

	private static int mask( int index )
	{
		// k % 7 yields 0 to 6, and 6 takes the default.
		switch ( index )
		{
			case 0:
				return 87;
			case 1:
				return 117;
			case 2:
				return 25;
			case 3:
				return 47;
			case 4:
				return 57;
			case 5:
				return 89;
			default:
				return 5;
		}
	}
}
