package com.cynedor.ui2.episode;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.episode.Column;
import com.cynedor.episode.EpisodeDatabase;
import com.cynedor.episode.EpisodeTablePanel;
import com.cynedor.episode.MainFrame;
import com.cynedor.episode.VideoFields;
import com.cynedor.episode.VideoObject;
import com.cynedor.episode.VideoStatsDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaDatabase;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list view of the video catalogue: every video of the catalogue, the
 * episodes of the selected video below it (one tab per season, edited in the
 * episode table) and the statistics of the listed videos.
 */
public class ContentPanel extends JPanel implements ListSelectionListener, ActionListener {

	private final MainFrame frame;
	private final VideoFields fields = new VideoFields();
	private final JTable table = new JTable(fields);
	private final JTabbedPane tabs = new JTabbedPane();
	private final EpisodeTablePanel episodes;
	private final JButton statsButton = new JButton("Statistics");
	private final JSplitPane split;
	private VideoObject shown; // the video whose episodes are shown

	public ContentPanel(MainFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		episodes = new EpisodeTablePanel(frame, tabs, 0);
		// Editing is off until a video is shown.
		episodes.setEditable(false); // nothing is changed before a video is shown
		tabs.addTab("1", episodes);
		// Changing tabs moves the single episode table into the selected tab.
		tabs.addChangeListener(e -> showSeason());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), tabs);
		add(split, BorderLayout.CENTER);
		statsButton.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(statsButton);
		add(buttons, BorderLayout.SOUTH);
	}

	/** clear the selection before the panel is shown */
	public void prepare() {
		table.clearSelection();
	}

	/** read the videos of the catalogue again */
	public void update() {
		MediaDatabase store = (MediaDatabase) AppContext.currentStore();
		// A null store gives an empty list. Otherwise findMatches gets an empty criteria vector.
		fields.setItems(store == null ? new Vector() : store.findMatches(new Vector()));
		fields.fireTableDataChanged();
		// the panel follows the reloaded video with the key of the shown one, else shows none
		VideoObject same = null;
		for (Object video : fields.getItems())
			if (shown != null && ((VideoObject) video).getRowKey() == shown.getRowKey())
				same = (VideoObject) video;
		// The reloaded object replaces shown. Later checks compare it with == and find it with
		// indexOf, so the stale object would match no row.
		if (same != null)
			shown = same; // its changed seasons stay on screen
		else if (shown != null)
			show(null);
	}

	/** 0 shows the episodes of the selected video below the list, any other view the list alone */
	public void setView(int view) {
		tabs.setVisible(view == 0);
		// The divider is reset after the tabs are hidden or shown.
		split.resetToPreferredSizes();
	}

	@Override
	public void requestFocus() {
		table.requestFocus();
	}

	/** @return false if a cell edit cannot end or the question whether to save the changed episodes is cancelled */
	public boolean canClose() {
		// A cell edit that cannot end blocks closing.
		if (!episodes.stopEditing())
			return false;
		if (!episodes.hasChanges())
			return true;
		Settings settings = Settings.getInstance();
		int answer = Dialogs.confirmYesNoCancel(this, settings.getText("episodes.save", "Save the changed episodes?"),
				frame.getTitle());
		// No discards the changes by turning editing off. Cancel, or closing the question, returns
		// false.
		if (answer == JOptionPane.NO_OPTION)
			episodes.setEditable(false);
		return answer == JOptionPane.YES_OPTION || answer == JOptionPane.NO_OPTION;
	}

	/** store the seasons of the video (prepareSave) in place of the stored ones, their episodes and their count, when they changed */
	public void commit() {
		// All stored seasons of the video are deleted, then the current ones are inserted again.
		// The seasons are numbered 1 to n in tab order.
		if (shown != null && episodes.hasChanges()) {
			EpisodeDatabase db = (EpisodeDatabase) AppContext.currentStore();
			Column[] seasons = episodes.getItems();
			try {
				db.deleteSeasons(shown.getRowKey());
				for (int i = 0; i < seasons.length; i++) {
					seasons[i].setDiscNumber(i + 1);
					PreparedStatement season = seasons[i].prepareSave();
					season.executeUpdate();
					// The key of the inserted season row links its episodes to it.
					long key = db.getGeneratedKey(season);
					for (int j = 0; j < seasons[i].getEpisodeCount(); j++) {
						seasons[i].getEpisode(j).setDiskID(key);
						seasons[i].getEpisode(j).createInsertStmt().executeUpdate();
					}
				}
				// the count of seasons that setVideo loads
				shown.setColumnValue(VideoObject.DISKS, Integer.valueOf(seasons.length));
				db.setValue(shown.getRowKey(), VideoObject.DISKS, Integer.valueOf(seasons.length));
			} catch (SQLException e) {
				LogConfig.rootLogger.debug(e, e);
				JOptionPane.showMessageDialog(this, e.getMessage(), frame.getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}
		// Editing is turned off even when the save failed.
		episodes.setEditable(false);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		int row = table.getSelectedRow();
		// Reselecting the shown video does nothing. This also ends the listener call raised by
		// setSelectionInterval in the cancel branch below.
		if (row == -1 || fields.getMediaObject(row) == shown)
			return;
		if (!canClose()) {
			// back to the video whose episodes are shown
			int back = fields.getItems().indexOf(shown);
			table.clearSelection();
			table.getSelectionModel().setSelectionInterval(back, back);
			return;
		}
		commit();
		show((VideoObject) fields.getMediaObject(row));
	}

	/** shows the seasons of the video, none for null */
	private void show(VideoObject video) {
		shown = video;
		// back to the first season before the tabs of the other seasons go
		if (tabs.getComponentAt(0) != episodes)
			moveTo(0);
		tabs.setSelectedIndex(0);
		episodes.showEpisodes(video, 1);
	}

	/** the episode table moves to the selected season tab and shows that season */
	private void showSeason() {
		int season = tabs.getSelectedIndex();
		// Nothing happens when no row is selected, or when the table is already in that tab. That
		// includes the change raised by setSelectedIndex(0) in show.
		if (season < 0 || table.getSelectedRow() == -1 || tabs.getComponentAt(season) == episodes)
			return;
		moveTo(season);
		episodes.setSelectedIndex(season);
	}

	private void moveTo(int tab) {
		// A placeholder takes the table's old tab, because the one table can be in only one tab at
		// a time.
		tabs.setComponentAt(tabs.indexOfComponent(episodes), new JPanel(new BorderLayout()));
		tabs.setComponentAt(tab, episodes);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The statistics cover the videos listed.
		new VideoStatsDialog(frame, fields.getItems()).setVisible(true);
	}
}
