package com.cynedor.i.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cynedor.ui.SearchEvent;
import com.cynedor.ui.SearchListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The search job of the audio catalogue: enter in the query field tells every
 * search listener (the frame runs the search with the trimmed query). The track classes
 * (TrackQueue, TrackTableModel) cannot be driven here: TrackObject's string
 * table fails at class load.
 */
public class AlbumSearchPanelTest {

	private final List<SearchEvent> events = new ArrayList<SearchEvent>();
	private final SearchListener listener = new SearchListener() {
		@Override
		public void searchRequested(SearchEvent event) {
			events.add(event);
		}
	};

	@Test
	public void enterInTheQueryFieldTellsEveryListenerWithTheTrimmedQuery() {
		// The panel is built with null; nothing here needs the frame.
		AlbumSearchPanel panel = new AlbumSearchPanel(null);
		panel.addListener(listener);
		// The same listener added twice is called twice, so duplicates are kept.
		panel.addListener(listener);
		// The query field is the panel's first component.
		JTextField field = (JTextField) panel.getComponent(0);
		field.setText("  Abbey Road ");
		// postActionEvent fires the field's action listeners as Enter would.
		field.postActionEvent();
		assertEquals(2, events.size());
		assertSame(panel, events.get(0).getSource());
		// getQuery trims the spaces around the entered text.
		assertEquals("Abbey Road", panel.getQuery());
	}
}
