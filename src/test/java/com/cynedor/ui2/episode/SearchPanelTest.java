package com.cynedor.ui2.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.TaskEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The search job of the video catalogue: enter in the query field tells every
 * data listener (the frame runs the search with the trimmed query on the page
 * of the panel, 51 = the default list). The episode classes (EpisodeObject,
 * Column, EpisodeTablePanel, so EpisodeTableModel) cannot be driven here:
 * their string tables fail at class load.
 */
public class SearchPanelTest {

	@Test
	public void enterInTheQueryFieldTellsEveryListenerWithTheTrimmedQuery() {
		final List<TaskEvent> events = new ArrayList<TaskEvent>();
		DataListener listener = new DataListener() {
			@Override
			public void handle(TaskEvent event) {
				events.add(event);
			}
		};
		SearchPanel panel = new SearchPanel(null);
		panel.addDataListener(listener);
		panel.addDataListener(listener);
		JTextField field = (JTextField) panel.getComponent(0);
		field.setText("  Twin Peaks ");
		field.postActionEvent();
		assertEquals(2, events.size());
		assertSame(panel, events.get(0).getSource());
		assertEquals("Twin Peaks", panel.getQuery());
		assertEquals(51, panel.getPage());
	}
}
