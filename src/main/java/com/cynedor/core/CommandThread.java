package com.cynedor.core;

import java.io.IOException;

/**
 * Opens a target (file, folder or web page) with the Mac OS "open" command, away from the calling thread.
 */
class CommandThread extends Thread
{
	private final String target;

	CommandThread( String target )
	{
		this.target = target;
	}

	@Override
	public void run()
	{
		try
		{
			// waitFor holds this thread until "open" exits; an interrupt restores the flag and
			// ends the thread.
			Runtime.getRuntime().exec( new String[] { "open", target } ).waitFor();
		}
		catch( IOException e ) { LogConfig.rootLogger.debug( e, e ); }
		catch( InterruptedException e ) { Thread.currentThread().interrupt(); }
	}
}
