package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.MutableComboBoxModel;

import com.cynedor.core.Settings;

/**
 * Combo box edited in an {@link EditMenuField} (with its edit pop-up menu). Subclasses backed by a
 * store create, remove, rename and edit the entries through {@link #createItem(Object)},
 * {@link #removeEntry(Object)}, {@link #updateItem(Object, Object)} and {@link #editSelected()}.
 */
public class ComboBox extends JComboBox {
	/**
	 * Static, but every constructor sets it to the same instance.
	 */
	protected static Settings settings;
	// longest text accepted for a new or renamed entry
	protected int maxLength;
	protected boolean allowAdd;
	protected boolean strictSelection;
	protected boolean modified;
	private final JMenuItem editListItem;

	public ComboBox() {
		super();
		settings = Settings.getInstance();
		// Defaults: entries of up to 255 characters, adding allowed, loose selection.
		maxLength = 255;
		allowAdd = true;
		strictSelection = false;
		modified = false;
		setEditor(new ComboBoxEditorAdapter(this));
		// The Edit List item calls editSelected only while the box is enabled.
		editListItem = getTextField().addMenuItem("Edit List...", e -> { if (isEnabled()) editSelected(); });
	}

	/** Edit List is offered only in a frame: {@link #editSelected()} ends by marking the frame's store. */
	@Override
	public void addNotify() {
		super.addNotify();
		// Checked each time the box is added to a window, so moving the box to another window
		// changes the item.
		editListItem.setVisible(BaseFrame.findWindow(this) instanceof BaseFrame);
	}

	// hooks

	/** Adds the typed value as a new entry; returns the new entry or null. */
	public Object createItem(Object value) {
		// Only a mutable model takes new entries; null tells commitEdit that nothing was added.
		if (getModel() instanceof MutableComboBoxModel) {
			((MutableComboBoxModel) getModel()).addElement(value);
			return value;
		}
		return null;
	}

	/** Removes an entry; returns true if it was removed. */
	public boolean removeEntry(Object value) {
		// True even when the value was not in the list.
		if (value == null || !(getModel() instanceof MutableComboBoxModel)) return false;
		((MutableComboBoxModel) getModel()).removeElement(value);
		return true;
	}

	/** Renames an entry. */
	public void updateItem(Object anObject, Object value) {
	}

	/** Edits the selected entry; the Edit List item of the field's pop-up menu calls it. */
	public void editSelected() {
	}

	public void setEnabled2(boolean enabled) {
		setEnabled(enabled);
	}

	public void setEditableState(boolean editable) { setEnabled2(editable); }

	// editor field

	public EditMenuField getTextField() {
		Component c = getEditor().getEditorComponent();
		// Null when the editor is not an EditMenuField; the menu methods below need the field.
		return c instanceof EditMenuField ? (EditMenuField) c : null;
	}

	public EditMenuField getEditField() { return getTextField(); }

	public EditMenuField getEditorField() { return getTextField(); }

	/** Separates the entries added by {@link #addMenuItem} from the edit items of the pop-up menu. */
	public void initMenu() {
		getTextField().addMenuSeparator();
	}

	public JMenuItem addMenuItem(String name, String iconName, ActionListener listener) {
		return getTextField().addMenuItem(name, iconName, listener);
	}

	public void configureTooltip(String key, String flagKey) {
		getTextField().setLocalizedTooltip(key, flagKey);
	}

	public void setSelectedText(String text) {
		getEditor().setItem(text);
	}

	public void startEditing() {
		EditMenuField field = getTextField();
		if (field == null) return;
		field.selectAll();
		field.requestFocus();
	}

	/**
	 * Selects the entry whose text is typed in the editor. Unknown text is added as a new entry when
	 * adding is allowed; with a strict selection it is otherwise replaced by the selected entry.
	 */
	public void commitEdit() {
		Object text = getEditor().getItem();
		if (text == null) return;
		// The first entry whose text matches exactly is chosen, and case matters.
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			if (item != null && item.toString().equals(text.toString())) {
				setSelectedIndex(i);
				return;
			}
		}
		// Empty text clears the selection and is never added.
		if (text.toString().length() == 0) {
			setSelectedIndex(-1);
			return;
		}
		if (allowAdd) {
			String value = text.toString();
			// Text longer than maxLength is cut and then trimmed at both ends. For example, 300
			// characters under the default keep the first 255, less any edge spaces.
			if (value.length() > maxLength) value = value.substring(0, maxLength).trim();
			Object item = createItem(value);
			if (item != null) {
				setSelectedItem(item);
				modified = true;
				return;
			}
		}
		// Reached when adding is off or createItem returned null.
		if (strictSelection) getEditor().setItem(getSelectedItem());
	}

	// state

	public boolean isItemSelected() {
		return getSelectedIndex() != -1;
	}

	public boolean isModified() {
		EditMenuField field = getTextField();
		// Modified when an entry was added here or the field reports a change.
		return modified || (field != null && field.isModified());
	}

	public void setModified(boolean modified) {
		this.modified = modified;
		EditMenuField field = getTextField();
		if (!modified && field != null) field.saveText(false);
	}

	public void setAllowAdd(boolean allowAdd) {
		this.allowAdd = allowAdd;
	}

	public void setStrictSelection(boolean strict) {
		strictSelection = strict;
	}

	public void setListEditable(boolean editable) {
		setEditable(editable);
	}

	public void setVisibleRowCount(int rows) {
		setMaximumRowCount(rows);
	}
}
