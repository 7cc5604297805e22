package com.cynedor.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cynedor.core.Settings;

/**
 * The split panes of the catalogue windows (ui2.TreeSplitPane and the result
 * views) keep their divider position in the settings under their key and take
 * it back when the window is built again; a pane without a key keeps nothing.
 */
public class PersistentSplitPaneTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void settings() throws Exception {
		Settings.setOverridePath(temp.newFolder("settings").getPath());
		// Panes read and write through this static field, so it must be set before any pane saves
		// or restores.
		PersistentSplitPane.settings = new Settings("splitTest", "1.0", null);
	}

	@Test
	public void theDividerComesBackUnderItsKey() {
		PersistentSplitPane pane = new PersistentSplitPane();
		pane.setKey("splitTest.results");
		pane.setDividerLocation(180);
		pane.saveDividerLocation();

		// A new pane under the same key picks up 180 on restore.
		PersistentSplitPane again = new PersistentSplitPane();
		again.setKey("splitTest.results");
		again.restoreDividerLocation();
		assertEquals(180, again.getDividerLocation());

		PersistentSplitPane fresh = new PersistentSplitPane();
		fresh.setKey("splitTest.never.saved");
		fresh.setDividerLocation(40);
		// A key that was never saved leaves the current location unchanged.
		fresh.restoreDividerLocation();
		assertEquals(40, fresh.getDividerLocation());
	}

	@Test
	public void aPaneWithoutKeyKeepsNothing() {
		PersistentSplitPane pane = new PersistentSplitPane();
		pane.setDividerLocation(250);
		// Without a key, save stores nothing.
		pane.saveDividerLocation();
		PersistentSplitPane again = new PersistentSplitPane();
		again.setDividerLocation(15);
		again.restoreDividerLocation();
		// Restore has nothing to read, so the pane keeps 15.
		assertEquals(15, again.getDividerLocation());
	}
}
