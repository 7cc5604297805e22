/*
 * Shows videos as a sortable, multi-select table inside the item-list frame. The constructor sets
 * the grid, stripes, highlighting and key from Settings, then sets flags and names on fixed column
 * indices and puts a RowChangeHandler on column 105. Script support places a new VideoObject and
 * the script text into a Python interpreter, and getCurrentObject reads the result back out as a
 * VideoObject. Task callbacks drive a progress dialog and close it at the end offset. A double
 * click looks up videos that match the clicked cell and opens the first one found.
 */
package com.cynedor.episode;

import com.cynedor.core.Settings;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MessageDialog2;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ComboColumnTable;
import com.cynedor.ui2.ItemListFrame;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.MediaTableModel;
import com.cynedor.ui2.RowChangeHandler;
import com.cynedor.ui2.Colors;
import com.cynedor.event.ClickEvent;
import com.cynedor.event.Pane;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.python.util.PythonInterpreter;

public class VideoTablePanel extends ItemListFrame implements ActionListener, Pane, SelectionListener
{
	/**
	 * Set elsewhere before a removal task starts. itemRemoved reads it on every event and sets it
	 * to null once the last index arrives.
	 */
	private MessageDialog2 progressDialog;
	private static final String[] texts;

	// unpacks the encoded string table
	static
	{
		String[] decoded = new String[23];
		int[] mask = {104, 96, 123, 43, 87, 18, 32};
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 5;
		int key = 25;
		int offset = -1;
		boolean lastPart = false;
		while(true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do
			{
				chars[i] ^= (char) (key ^ mask[i % 7]);
				i++;
			}
			while(i < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart)
				break;
			// the second packed block has its own first chunk length and key
			packed = "";
			packedLength = "".length();
			chunkLength = 16;
			key = 2;
			offset = -1;
			lastPart = true;
		}
		texts = decoded;
	}

	public VideoTablePanel(AppContext controller)
	{
		super(controller, texts[18]);

		// rowCount is reset before the table is built, because the table reads it while
		// refreshing.
		rowCount = 0;
		renderer = new ItemRenderer(this);
		table = new ComboColumnTable(this, renderer);
		table.setSelectionBackground(Colors.selectionBackground);
		table.getTableHeader().setReorderingAllowed(true);
		table.setOwner(this);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSortable(true);
		table.setShowGrid(Settings.getInstance()
				.getBoolean(texts[13]));
		table.setShowHorizontalLines(Settings.getInstance().getBoolean(texts[22]));
		table.setShowVerticalLines(Settings.getInstance().getBoolean(texts[21]));
		int playCountPresent = Session.getFlag();
		table.setHighlightSelection(Settings.getInstance().getBoolean(texts[2]));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The background is copied from a new JPanel, so the table matches the default panel
		// colour and not its own white.
		table.setBackground(new JPanel().getBackground());
		// Stripe and alternate-row keys get the settings key suffix, so each suffix keeps its own
		// choice. Stripes default to true when unset.
		table.setStripedRows(Settings.getInstance().getBoolean(texts[14]
				+ Settings.getInstance().getKeySuffix(), true));
		table.setAlternateRows(Settings.getInstance().getBoolean(texts[11]
				+ Settings.getInstance().getKeySuffix()));
		table.getSelectionModel().addListSelectionListener(this);
		table.setKey(texts[15]);
		// refresh runs after the key is set and before the column changes below, which act on the
		// refreshed columns.
		table.refresh();

		// valueColumn points at the same column 105 that gets the RowChangeHandler renderer
		// further down.
		valueColumn = 105;
		table.setColumnFlags(0, 1L);
		table.setSortColumn(0);
		table.setColumnFlags(11, 17L);

		table.setColumnName(12, texts[17]);
		table.setColumnName(13, texts[7]);

		table.setColumnFlags(17, 2L);
		table.setColumnFlags(18, 2L);
		table.setColumnFlags(19, 2L);
		table.setColumnFlags(25, 257L);
		table.setSortColumn(27);
		table.setColumnFlags(44, 257L);
		table.setColumnName(45, texts[9]);
		table.setColumnName(50, texts[12]);
		table.setColumnName(51, texts[16]);

		table.setColumnFlags(53, 8L);
		table.setColumnName(54, texts[3]);
		table.setColumnFlags(56, 8L);
		table.setColumnFlags(57, 8L);
		table.setColumnName(58, texts[20]);

		table.setColumnFlags(59, 2L);
		table.setColumnFlags(60, 2L);

		table.setColumnFlags(65, 257L);

		table.setColumnFlags(73, 8L);
		table.setColumnName(74, texts[19]);
		table.setColumnFlags(75, 8L);
		table.setColumnFlags(76, 257L);
		table.setColumnFlags(77, 8L);
		table.setColumnFlags(78, 257L);
		table.setColumnFlags(79, 8L);
		table.setColumnFlags(80, 257L);
		table.setColumnFlags(81, 2L);
		table.setColumnFlags(83, 257L);
		table.setColumnFlags(98, 257L);
		table.setColumnFlags(99, 32L);
		// Settings entries texts[4]+0 to texts[4]+9 set columns 84 to 93. A stored 1 gives flag 1,
		// a stored 2 gives flag 2, and any other value leaves the column as it is. For example,
		// entry 3 holding 2 sets flags 2L on column 87.
		int i = 0;
		while(i < 10)
		{
			int cell = Settings.getInstance().getInt(texts[4] + i, 0);
			if(cell == 1)
				table.setColumnFlags(84 + i, 1L);
			else if(cell == 2)
				table.setColumnFlags(84 + i, 2L);
			i++;
			if(playCountPresent == 0)
				break;
		}

		// Rows are made 4 pixels taller than the look-and-feel default.
		table.setRowHeight(table.getRowHeight() + 4);
		RowChangeHandler handler = new RowChangeHandler(this);
		table.setColumnRenderer(105, handler);
		// The finished table goes into the scroll pane only after it is fully set up, and validate
		// lays out the new view.
		scrollPane.setViewportView(table);
		scrollPane.validate();
	}

	/** @return the site chosen in the site column of a model row (its combo box is kept by view row) */
	Object getSite(int modelRow)
	{
		// comboBoxes is indexed by view row, so the model row is mapped first. A missing box is
		// built on first use by loadComboBox.
		if(comboBoxes == null)
			return null;
		int row = ((MediaTableModel) table.getModel()).toViewRow(modelRow);
		if(comboBoxes[row] == null)
			loadComboBox(row);
		return comboBoxes[row].getSelectedItem();
	}

	@Override
	protected PythonInterpreter runScript(PythonInterpreter interpreter, String script, String source)
	{
		// A given interpreter is reused. Only a null one is replaced by a new PythonInterpreter,
		// and either way it is returned to the caller.
		if(interpreter == null)
			interpreter = new PythonInterpreter();
		// The new VideoObject carries the source and is marked as scraper input before the script
		// can see it under texts[0].
		VideoObject video = new VideoObject();
		video.setSource(source);
		video.setScraperInput(true);
		interpreter.set(texts[0], video);
		interpreter.set(texts[6], script);
		return interpreter;
	}

	@Override
	protected MediaObject getCurrentObject()
	{
		// Jython converts the texts[5] variable into a VideoObject.
		return interpreter.get(texts[5], VideoObject.class);
	}

	@Override
	public void itemRemoved(TaskEvent event)
	{
		Object args[] =
		{ new Integer(event.getIndex()) };
		int boxedIntegerValue = Session.getMode();
		// A cancelled task shows the texts[10] message. When the mode is nonzero, the formatted
		// index message then replaces it.
		if(event.isCancelled())
		{
			progressDialog.setMessage(texts[10]);
			if(boxedIntegerValue != 0)
				progressDialog.setFormattedMessage(texts[1], args);
		}
		else
			progressDialog.setFormattedMessage(texts[1], args);
		// The last event, where the index equals the end offset, hides and disposes the dialog,
		// drops it and clears the running flag. Any later event would find progressDialog null.
		if(event.getIndex() == event.getEndOffset())
		{
			progressDialog.setVisible(false);
			progressDialog.dispose();
			progressDialog = null;
			setTaskRunning(false);
		}
	}

	@Override
	public void itemAdded(TaskEvent event)
	{
		// Added-item events do not touch the progress dialog. They only show the event's message
		// in a dialog with the texts[8] title.
		Dialogs.showMessage(this, getContentView(), event.getMessage(),
				Settings.getInstance().getText(texts[8]));
	}
	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void handleEvent(ClickEvent event)
	{
		// a double click opens the video
		if(event.getClickCount() != 2)
			return;
		// The clicked cell's column name and text are used as the search key in the current
		// EpisodeDatabase.
		String columnName = renderer.getColumnName(event.getColumn());
		String value2 = (String) table.getModel().getValueAt(event.getRow(), event.getColumn());
		final EpisodeDatabase session = (EpisodeDatabase) AppContext
				.currentStore();
		Vector result = session.findVideos(columnName, value2);
		if(result != null)
		{
			// Only the first match is opened, even when several videos share the value.
			MediaObject selected = (MediaObject) result.elementAt(0);
			controller.openObject(selected);
		}
	}
	@Override
	public void closeWindow()
	{
		// Cell editing is stopped before the superclass closes the window, so no editor stays
		// attached to the table.
		stopEditing(false);
		super.closeWindow();
	}
}
