/*
 * Stand-in for com.apple.eawt.ApplicationEvent (macOS's own Java API, absent on this machine): the event
 * handed to ui2.MacAppHandler, which marks it handled. Plain stand-in.
 */
package com.apple.eawt;

public class ApplicationEvent {

	private boolean handled;

	/**
	 * The flag is only stored; the real event also has isHandled and getFilename.
	 */
	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
