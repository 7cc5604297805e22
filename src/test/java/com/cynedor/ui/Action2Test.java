package com.cynedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.junit.Test;

import com.cynedor.actions.Action2;

/** A dispatched command takes its command and selection from the component that started it. */
public class Action2Test {

	@Test
	public void commandAndSelectionComeFromTheSourceButton() {
		JToggleButton toggle = new JToggleButton();
		toggle.setActionCommand("showTree");
		toggle.setSelected(true);
		Action2 action = new Action2(toggle);
		assertEquals("showTree", action.getCommand());
		assertEquals("showTree", action.getName());
		assertTrue(action.isSelected());
		toggle.setSelected(false);
		assertFalse(action.isChecked());
	}

	@Test
	public void enablingTheActionEnablesItsSource() {
		JButton button = new JButton();
		Action2 action = new Action2(button);
		action.setEnabled(false);
		assertFalse(button.isEnabled());
		action.setActive(true);
		assertTrue(button.isEnabled());
		assertTrue(action.isEnabled());
	}
}
