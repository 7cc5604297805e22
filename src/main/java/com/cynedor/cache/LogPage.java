/*
 * Shows the log file at LogConfig.getLogPath() in a read-only, scrolling text area, read once when
 * the page is built; a read failure is only logged at debug level and leaves the area empty.
 */
package com.cynedor.cache;

import com.cynedor.core.LogConfig;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Log page of the server dialog: shows the server's log file.
 */
class LogPage extends JPanel {


	protected JTextArea logArea;

	LogPage(SettingsDialog owner) {
		setLayout(new BorderLayout());
		logArea = new JTextArea();
		logArea.setEditable(false);
		add(new JScrollPane(logArea), BorderLayout.CENTER);
		try {
			// The whole file is read in one call and turned into text with the platform's default
			// charset.
			logArea.setText(new String(Files.readAllBytes(Paths.get(LogConfig.getLogPath()))));
		} catch (IOException e) {
			LogConfig.rootLogger.debug(e, e);
		}
	}
}
