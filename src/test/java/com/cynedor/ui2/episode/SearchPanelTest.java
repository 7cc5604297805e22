package com.cynedor.ui2.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.TaskEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/** The search job of the video catalogue: enter in the query field tells the data listeners (the frame runs the search). */
public class SearchPanelTest {

	@Test
	public void enterInTheQueryFieldTellsTheDataListeners() {
		final List<TaskEvent> events = new ArrayList<TaskEvent>();
		SearchPanel panel = new SearchPanel(null);
		panel.addDataListener(new DataListener() {
			@Override
			public void handle(TaskEvent event) {
				events.add(event);
			}
		});
		// The query field is taken to be the panel's first child, so moving it in the layout
		// breaks this cast.
		JTextField field = (JTextField) panel.getComponent(0);
		field.setText("Vertigo");
		// This runs the field's action listeners on this thread, as Enter would, so the event is
		// recorded before the asserts.
		field.postActionEvent();
		assertEquals(1, events.size());
		assertSame(panel, events.get(0).getSource());
	}
}
