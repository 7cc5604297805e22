package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;

/**
 * The record editor of the result views (list, grid, tree): the button bar over the tabs
 * details (covers and one field per column of the record), images, custom fields and summary.
 * It edits the record type of the open catalogue (book, album or video) by its columns.
 */
public class MediaEditor extends MediaEditorPanel {
	/**
	 * The record in the form, or null when the form is cleared; getMedia writes the field text
	 * back into this same object.
	 */
	private MediaObject media;
	/**
	 * Parallel to columnFields: field i edits column i. buildFields replaces both together. Empty
	 * at first, so clearForm and isDirty loop over nothing.
	 */
	private String[] columns= new String[0];
	private EditMenuField[] columnFields= new EditMenuField[0];

	public MediaEditor(AppContext context){
		super(context);
	}

	@Override
	public MediaObject getMedia(){
		// With no record there is nothing to write the fields into.
		if(media == null)
			return null;
		// Only editable fields are written back. Dates and other kinds show formatted text that
		// toValue could not turn back into the stored value.
		for(int i= 0; i < columns.length; i++)
			if(columnFields[i].isEditable())
				media.setColumnValue(columns[i], toValue(media.getColumnValue(columns[i]), columnFields[i].getText()));
		// Cover changes go into the same record object as the column values.
		coverBrowser.storeModified(media);
		return media;
	}

	@Override
	public void setMedia(MediaObject item){
		media= item;
		// A record that was never stored also gives -1, so delete stays disabled for it.
		itemId= item == null ? -1 : item.getRowKey();
		loadForm();
	}

	/** Fills the form from the record. */
	@Override
	public void loadForm(){
		// An unsaved record (key -1) is never looked up. Only a stored key that the database no
		// longer finds counts as deleted.
		if(media != null && media.getRowKey() != -1 && MediaDatabase.getCurrent().find(media.getRowKey()) == null)
			media= null; // deleted: the base deletes its own copy of the record, this one keeps its key
		if(media == null) {
			itemId= -1;
			clearForm();
			return;
		}
		itemId= media.getRowKey();
		// Compared by identity: the fields are rebuilt only when the record hands out a different
		// column array.
		if(columns != media.getColumns())
			buildFields(media.getColumns());
		for(int i= 0; i < columns.length; i++) {
			Object value= media.getColumnValue(columns[i]);
			columnFields[i].setText(media.getFormattedColumnValue(columns[i]));
			// text and numbers are edited here, dates by their own dialogs
			columnFields[i].setEditable(canEdit && (value == null || value instanceof String || value instanceof Number));
		}
		// A missing cover shows the shared small default, which isMediaImage reports as no
		// picture.
		frontCover.setIcon(media.getImage1() != null ? media.getImage1() : MediaObject.getSmallDefaultImage());
		backCover.setIcon(media.getImage2() != null ? media.getImage2() : MediaObject.getSmallDefaultImage());
		coverBrowser.loadObject(media);
		// The summary is built from the field text, so it shows the same formatted values as the
		// details tab.
		StringBuilder html= new StringBuilder("<html><body><h2>").append(getTitle()).append("</h2><table>");
		for(int i= 0; i < columns.length; i++)
			html.append("<tr><td>").append(columns[i]).append("</td><td>").append(columnFields[i].getText()).append("</td></tr>");
		infoEditor.setText(html.append("</table></body></html>").toString());
		saveButton.setEnabled(canEdit);
		undoButton.setEnabled(false);
		deleteButton.setEnabled(canEdit && itemId != -1);
	}

	@Override
	public void clearForm(){
		for(int i= 0; i < columnFields.length; i++)
			columnFields[i].setText("");
		frontCover.setIcon(MediaObject.getSmallDefaultImage());
		backCover.setIcon(MediaObject.getSmallDefaultImage());
		infoEditor.setText("");
		saveButton.setEnabled(false);
		undoButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	/** One labelled field per column of the record, in the details panel. */
	private void buildFields(String[] names){
		detailInnerPanel.removeAll();
		columns= names;
		columnFields= new EditMenuField[names.length];
		for(int i= 0; i < names.length; i++) {
			LocalizedLabel label= new LocalizedLabel(names[i]);
			applyFont(label);
			detailConstraints.gridx= 0;
			detailConstraints.gridy= i;
			detailConstraints.anchor= GridBagConstraints.NORTHWEST;
			detailConstraints.fill= GridBagConstraints.NONE;
			detailConstraints.weightx= 0.0D;
			detailConstraints.insets= labelInsets;
			detailLayout.setConstraints(label, detailConstraints);
			detailInnerPanel.add(label);
			columnFields[i]= new EditMenuField(Colors.getDefault(), 255);
			applyFont(columnFields[i]);
			detailConstraints.gridx= 1;
			detailConstraints.fill= GridBagConstraints.HORIZONTAL;
			detailConstraints.weightx= 1.0D;
			detailConstraints.insets= fieldInsets;
			detailLayout.setConstraints(columnFields[i], detailConstraints);
			detailInnerPanel.add(columnFields[i]);
		}
		// A filler row below the last field takes the spare height (weighty 1), so the fields stay
		// at the top.
		detailConstraints.gridy= names.length;
		detailConstraints.weighty= 1.0D;
		LocalizedLabel filler= new LocalizedLabel();
		detailLayout.setConstraints(filler, detailConstraints);
		detailInnerPanel.add(filler);
		// detailConstraints is shared by every row, so weighty has to go back to 0 for later use.
		detailConstraints.weighty= 0.0D;
	}

	/** The typed text as a value of the kind the column holds; unreadable numbers keep the old value. */
	private static Object toValue(Object old, String text){
		// For example, an Integer column with "12 " gives 12, and "x" keeps the old value. Any
		// other Number kind becomes a Double. With no old value or a text value, the text is
		// returned as typed; setColumnValue then trims it and clears it when blank.
		try {
			if(old instanceof Integer)
				return Integer.valueOf(text.trim());
			if(old instanceof Long)
				return Long.valueOf(text.trim());
			if(old instanceof Number)
				return Double.valueOf(text.trim());
		} catch(NumberFormatException ex) {
			return old;
		}
		return text;
	}

	@Override
	public void setTabIndex(int index){
		// The index is kept even when it is out of range, so refreshView can select it once the
		// tabs exist again.
		selectedTab= index;
		if(index >= 0 && index < tabbedPane.getTabCount())
			tabbedPane.setSelectedIndex(index);
	}

	@Override
	public String getTitle(){
		return media == null || media.getTitle() == null ? "" : media.getTitle();
	}

	@Override
	public String getSubtitle(){
		String contributor= media == null ? null : media.getTitleAndContributor()[1];
		return contributor == null ? "" : contributor;
	}

	/** True when the form holds no unsaved edits: the result views read it as "edits settled, go on". */
	@Override
	public boolean isDirty(){
		// Only editable fields are compared with the stored formatted text; cover changes count as
		// well.
		if(media == null)
			return true;
		if(coverBrowser.hasModifiedImages())
			return false;
		for(int i= 0; i < columns.length; i++)
			if(columnFields[i].isEditable() && !columnFields[i].getText().equals(media.getFormattedColumnValue(columns[i])))
				return false;
		return true;
	}

	/** Lays the panel out again: the button bar over the tabs. */
	@Override
	public void refreshView(){
		// Removing the tabs can fire stateChanged, which overwrites selectedTab, so the tab is
		// saved first.
		int tab= selectedTab;
		removeAll();
		tabbedPane.removeAll();
		detailPanel.removeAll();
		detailPanel.add(detailScrollPane, BorderLayout.CENTER);
		tabbedPane.addTab("Details", splitPane);
		tabbedPane.addTab("Images", browserScrollPane);
		// The Summary tab is index 2 or 3, depending on whether custom fields are shown.
		if(hasCustomFields)
			tabbedPane.addTab("Fields", bottomScrollPane);
		tabbedPane.addTab("Summary", infoPanel);
		add(topPanel, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);
		setTabIndex(tab);
		revalidate();
	}

	/** The buttons of the bar; the search items of the fields are the base's. */
	@Override
	public void actionPerformed(ActionEvent ev){
		Object source= ev.getSource();
		if(source == saveButton) {
			if(media == null || !validateInputs())
				return;
			MediaDatabase store= MediaDatabase.getCurrent();
			MediaObject item= getMedia();
			// Key -1 means never stored, so the record is added; add reports failure as -1, update
			// as false.
			boolean stored= item.getRowKey() == -1 ? store.add(item) != -1 : store.update(item);
			if(!stored) {
				Dialogs.showError(context, parentFrame, "The record could not be saved.", getTitle());
				return;
			}
			// After an add, insert has given the record its new key.
			itemId= item.getRowKey();
			loadForm(); // the stored record in the form first, so the views see no unsaved edits and reload
			saveItem();
			context.setBusy(false);
		}else if(source == undoButton)
			loadForm();
		else if(source == deleteButton)
			deleteItem();
		else
			super.actionPerformed(ev);
	}

	/** Tab changes are remembered; cover changes enable undo. */
	@Override
	public void stateChanged(ChangeEvent ev){
		// Tab changes only move the remembered tab and never enable undo.
		if(ev.getSource() == tabbedPane) {
			selectedTab= tabbedPane.getSelectedIndex();
			return;
		}
		super.stateChanged(ev);
		// Any other change, such as a cover, enables undo only when the record can be edited.
		undoButton.setEnabled(canEdit);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent ev){
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent ev){
	}
}
