package com.cynedor.i.playback;

import com.cynedor.core.ErrorReporter;
import com.cynedor.core.Settings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.sql.SQLException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The album selected in the album list, shown through a template (an html
 * text whose {COLUMN} tokens take the album's values), with its discs and
 * tracks below (the track table, edited with copy and paste of rows). A
 * template holding a timer token gets the playback panel above or below the
 * text, playing the album's discs. The text is made in a TemplateUpdater.
 */
class TemplateView extends JPanel {

	/** the tokens that put the playback panel above or below the text */
	static final String TOP_TIMER = "{TOP_TIMER}";
	static final String BOTTOM_TIMER = "{BOTTOM_TIMER}";

	private final MainFrame frame;
	private final JPanel topArea = new JPanel(new BorderLayout());
	private final JPanel bottomArea = new JPanel(new BorderLayout());
	private final JEditorPane editor = new JEditorPane("text/html", "");
	private final JTabbedPane tabs = new JTabbedPane();
	// the tabs of the discs above the track table, which shows the disc of the selected tab
	private final JPanel discPanel = new JPanel(new BorderLayout());
	private final TrackTablePanel tracks;
	private PlaybackPanel playbackPanel;
	private AlbumObject album;
	private String template = "";
	private int mode;
	private TemplateUpdater updater;

	TemplateView(MainFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		editor.setEditable(false);
		tracks = new TrackTablePanel(frame, tabs, 0);
		// The first disc tab always exists, because refresh removes only the tabs after it.
		tabs.addTab(Settings.getInstance().getText("tracks.disc") + " 1", new JPanel(new BorderLayout()));
		// Switching tabs shows the disc at the selected tab's index in the track table.
		tabs.addChangeListener(e -> tracks.showDisc(tabs.getSelectedIndex()));
		discPanel.add(tabs, BorderLayout.NORTH);
		discPanel.add(tracks, BorderLayout.CENTER);
		add(topArea, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(editor), discPanel), BorderLayout.CENTER);
		add(bottomArea, BorderLayout.SOUTH);
	}

	/** choose the template (its number) and show the album through it */
	void setMode(int mode) {
		this.mode = mode;
		refresh();
	}

	/** show the album selected in the album list */
	void refresh() {
		// Edits of the album shown are stored before another album replaces it.
		save();
		AlbumListView list = MainFrame.getResultsView(frame);
		// With no list or no selection the row is -1, so there is no album.
		int row = list == null ? -1 : list.getList().getSelectedIndex();
		album = row == -1 ? null : (AlbumObject) list.getList().getItem(row);
		// With no album only the text is emptied, and the tabs and tracks keep what they showed.
		if (album == null) {
			editor.setText("");
			return;
		}
		// Every disc tab but the first is dropped before the new album is shown.
		while (tabs.getTabCount() > 1)
			tabs.removeTabAt(1);
		tracks.showAlbum(album, 0);
		// A running updater is cancelled, so only the updater of the current album fills the view.
		if (updater != null && updater.isAlive())
			updater.cancel();
		updater = new TemplateUpdater(this);
		// The template is stored per mode under "template" plus its number; for example, mode 2
		// reads "template2". The default shows the title and the artist.
		template = Settings.getInstance().getString("template" + mode,
				"<html><body><h1>{TITLE}</h1><p>{ARTIST}</p></body></html>");
		updater.setTag(template);
		updater.start();
	}

	/** stop the playback and take the playback panel away */
	void reset() {
		if (playbackPanel != null) {
			// The timer is stopped before the panel goes. The panel is removed from both areas
			// because it may sit in either.
			playbackPanel.cancelTimer();
			topArea.remove(playbackPanel);
			bottomArea.remove(playbackPanel);
			playbackPanel = null;
		}
	}

	/** the view can be left when no track is being edited */
	boolean canClose() {
		// Ends a pending track edit; the result says whether the view may be left.
		return tracks.stopEditing();
	}

	void close() {
		// Saves before reset, so edits are stored when the view closes.
		save();
		reset();
	}

	/** store the discs and tracks of the album shown when they were edited */
	void save() {
		// Nothing is written when there is no album or no edit.
		if (album == null || !tracks.hasChanges())
			return;
		AlbumDatabase db = MainFrame.getCatalogue();
		try {
			// All discs of the album are deleted, then written again in tab order and numbered
			// from 1. For example, three tabs give discs 1, 2 and 3.
			db.deleteDiscs(album.getRowKey());
			TrackQueue[] discs = tracks.getTracks();
			for (int i = 0; i < discs.length; i++) {
				// Each disc takes the album's row key before it is saved.
				discs[i].setRowKey(album.getRowKey());
				discs[i].saveTracks(db, i + 1);
			}
			// Reached only when every disc was written. On an SQLException the table stays
			// editable and the error is reported under the album title.
			tracks.setEditable(false);
		} catch (SQLException e) {
			ErrorReporter.report(album.getTitle(), e);
		}
	}

	/** the discs of the album shown, for the playback panel */
	TrackQueue[] getTracks() {
		return tracks.getTracks();
	}

	// the parts of the view, for the TemplateUpdater

	static JEditorPane getEditor(TemplateView view) {
		return view.editor;
	}

	/** @return the template the album is shown through */
	static TemplateView getTemplate(TemplateView view) {
		// Returns the view itself.
		return view;
	}

	String expandTemplate(String text) {
		// Needs an album to be shown; album is null when nothing is selected.
		return album.expandTemplate(text);
	}

	boolean doesTemplateContainTopTimer() {
		// True when the token appears anywhere in the template.
		return template.indexOf(TOP_TIMER) != -1;
	}

	boolean doesTemplateContainBottomTimer() {
		return template.indexOf(BOTTOM_TIMER) != -1;
	}

	static PlaybackPanel getPlaybackPanel(TemplateView view) {
		return view.playbackPanel;
	}

	static void setPlaybackPanel(TemplateView view, PlaybackPanel panel) {
		view.playbackPanel = panel;
	}

	static Container getTopArea(TemplateView view) {
		return view.topArea;
	}

	static Container getBottomArea(TemplateView view) {
		return view.bottomArea;
	}
}
