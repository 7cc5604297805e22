/*
 * Stand-in for com.apple.eawt.Application, part of the Java runtime that Apple shipped on macOS (the host
 * system's own API, not served by any registry and absent on this machine). Plain stand-in: it only keeps
 * the listeners; there is no application menu here to add items to.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {

	private static final Application application = new Application();
	private final List<ApplicationAdapter> listeners = new ArrayList<ApplicationAdapter>();

	public static Application getApplication() {
		return application;
	}

	public void addApplicationListener(ApplicationAdapter listener) {
		listeners.add(listener);
	}

	public void addAboutMenuItem() {
	}

	public void addPreferencesMenuItem() {
	}

	public void setEnabledAboutMenu(boolean enabled) {
	}

	public void setEnabledPreferencesMenu(boolean enabled) {
	}
}
