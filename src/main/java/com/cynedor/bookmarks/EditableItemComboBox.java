package com.cynedor.bookmarks;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ComboBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;

import java.awt.Window;

/**
 * Class that implements an editable <code>ComboBox</code> that uses the
 * {@link NamedItem}s of an {@link ItemStore} as its data model.  Items can be
 * selected, typed, added, renamed and removed; names not yet in the
 * {@link #store} are added by {@link #resolveId()}.
 */
public class EditableItemComboBox extends ComboBox implements SelectionListener {
	
	/** Used to lookup content when the data are updated. */
	protected ItemStore store;
	
	/** Mode passed to the {@link BookmarkEditor}; -1 uses a {@link TagEditorDialog}. */
	private int mode = -1;
	
	/** See {@link ItemStore#getEntityLabel()}. */
	private String entityLabel;
	
	private static final String STRINGS [];

	static {
		final String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0017';
		int offset = -1;
		int base = 54;
		boolean lastPart = false;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 66;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 77;
						break;
					case 4:
						key = 100;
						break;
					case 5:
						key = 94;
						break;
					default:
						key = 15;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (base ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the remaining strings are packed separately with another key
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000b';
			offset = -1;
			base = 1;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Constructs an <code>EditableItemComboBox</code> linked to a {@link ItemStore}.
	 * It will add itself to the list of components to receive change
	 * notifications from the data source.
	 * 
	 * @param store to use for data.
	 */
	public EditableItemComboBox(ItemStore store){
		super();
		setEnabled2(store.isEditable());
		setListEditable(true);
		this.store = store;
		this.entityLabel = this.store.getEntityLabel();
		setModel(this.store.getComboModel());
		this.store.addSelectionListener(this);
	}
	
	@Override
   public void setEnabled2(boolean enabled){
		super.setEnabled(enabled);
   	final EditMenuField edit = getEditField();
      if(edit!=null){
      	edit.setEnabled(true);
      	edit.setEditable(enabled);
      }
   }
	
	/**
	 * Sets the <code>mode</code> that will be used to bring up a
	 * {@link BookmarkEditor} when {@link #editSelected()} is
	 * called.
	 * 
	 * @param mode to use.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}

	/**
	 * Adds the named item to the {@link #store}
	 * and selects it.
	 * 
	 * @param value to be added.
	 * @return null if the item exists in the {@link #store},
	 * otherwise the new <code>NamedItem</code>.
	 */
	@Override
	public Object createItem(Object value){
	   String newName = (String)value;
		if (newName.length() > this.maxLength) {
			newName = newName.substring(0, this.maxLength).trim();
	      LogConfig.rootLogger.debug(STRINGS[7] + this.entityLabel
	      	+ STRINGS[10] + this.maxLength);
		}
	   NamedItem existing = this.store.findByName(newName);
	   if(existing==null){
	   	long id = this.store.add(newName);
	   	selectById(id);
         return getSelectedItem();
	   }
	   Dialogs.showError(null, null, settings.getString(STRINGS[4]),
   			settings.getString(STRINGS[6]));
      return null;
	}
	
	/**
	 * Removes the named item from the {@link #store}.
	 * 
	 * @return true if the store removed the item.
	 * @param value to be deleted.
	 */
	@Override
	public boolean removeEntry(Object value){
		if(value==null){
			return false;
		}
		final NamedItem item = (NamedItem)value;
		if(this.store.store(item)){
			return true;
		}
		Dialogs.showError(null, null, settings.getString(STRINGS[1]),
			settings.getString(STRINGS[5]));
		return false;
	}

	/**
	 * Changes the name of a {@link NamedItem} in the
	 * {@link #store}.  No operation if either argument is null or the
	 * new name is empty.
	 */
	@Override
	public void updateItem(Object anObject, Object value){
		LogConfig.rootLogger.debug(STRINGS[8]
		   + anObject + "" + value + "");
		if(anObject==null){
			return;
		}
		if(DateParser.isNullOrEmpty(value)){
			return;
		}
		String newName = (String)value;
		if (newName.length() > this.maxLength) {
			newName = newName.substring(0, this.maxLength).trim();
		   LogConfig.rootLogger.debug(STRINGS[9] + this.entityLabel
	      	+ STRINGS[13] + this.maxLength);
		}
		NamedItem item = (NamedItem)anObject;
		if(!this.store.link(item.getId(), newName)){
		   Dialogs.showError(null, null, settings.getString(STRINGS[11]),
		   	settings.getString(STRINGS[0]));
		}
		selectById(item.getId());
	}
	
	/**
	 * @return the {@link #store}
	 */
	public ItemStore getStore(){
		return this.store;
	}
	
	/**
	 * Displays a {@link TagEditorDialog}, or a {@link BookmarkEditor} for the
	 * {@link #mode}, initialized with the {@link #store} and the selected name.
	 */
	@Override
   public void editSelected(){
		long id = -1;
		boolean strict = DatabaseManager.isStrict();
		Object value = getSelectedItem();
		if(value instanceof NamedItem){
			id = ((NamedItem)value).getId();
			value = ((NamedItem)value).getName();
		}
		final Window parent = BaseFrame.findWindow(this);
		Window frame = parent;
		while(frame instanceof BaseDialog){
			frame = frame.getOwner();
		}
		if(this.mode==-1){
			TagEditorDialog dialog;
			if(parent instanceof BaseFrame){
				dialog = new TagEditorDialog((BaseFrame)parent, this.store,
					(String)value);
			}else{
				dialog = new TagEditorDialog((BaseDialog)parent, this.store,
					(String)value);
			}
			dialog.setVisible(true);
			if(id==-1){
				setSelectedItem(null);
				if(strict){
	   				selectById(id);
				}
			}else{
				selectById(id);
			}
			if(!strict){
   			((BaseFrame)frame).getStore().setAllDirty(true);
				return;
			}
		}
		BookmarkEditor editor;
		if(parent instanceof BaseFrame){
			editor = new BookmarkEditor((BaseFrame)parent, this.store, this.mode,
				(String)value);
		}else{
			editor = new BookmarkEditor((BaseDialog)parent, this.store, this.mode,
				(String)value);
		}
		editor.setVisible(true);
		if(id==-1){
			setSelectedItem(null);
			if(strict){
				selectById(id);
			}
		}else{
			selectById(id);
		}
		((BaseFrame)frame).getStore().setAllDirty(true);
	}

	/**
	 * @return the {@link NamedItem#getId()} of the NamedItem whose name is
	 * shown in the editor, or -1 if there is no match.
	 * Note that this method does not add to the store.  For
	 * that, see {@link #resolveId()}.
	 */
	public long getSelectedId(){
   	final String value = (String)getEditor().getItem();
   	if(value==null || value.equals("") || value.equals(STRINGS[3])){
   		return -1;
   	}
   	final NamedItem item = this.store.findByName(value);
   	if(item==null){
   		return -1;
   	}
   	return item.getId();
	}
	
	/**
	 * Resolves the displayed name in the {@link #store}.  If the value resolves
	 * to a named item in the {@link #store}, then its <code>id</code> is returned.
 	 * Otherwise a new <code>NamedItem</code> is added to the store, selected,
	 * and its <code>id</code> is returned.
	 * 
	 * @return the resolved <code>id</code>, or -1 for a blank value.
	 */
	public long resolveId(){
   	final String value = (String)getEditor().getItem();
		if(DateParser.isBlank(value)){
			return -1;
		}
		if(value.equals(STRINGS[2])){
			return -1;
		}
   	NamedItem namedItem = this.store.findByName(value);
   	if(namedItem!=null){
   		return namedItem.getId();
   	}
   	long newId = this.store.add(value);
   	selectById(newId);
		return newId;
	}
	
	/**
	 * Selects the NamedItem with the specified <code>id</code>
	 * 
	 * @param id to select.
	 */
	public void selectById(long id){
		if(id==-1){
			setSelectedIndex(-1);
		}else{
			final NamedItem item = this.store.findById(id);
			if(item==null){
				getEditor().setItem("");
			}else{
				setSelectedItem(item);
			}
		}
	}
	
	/**
	 * Selects the NamedItem with the specified <code>name</code>.
	 * 
	 * @param name to select.
	 */
	public void selectByName(String name){
		if(name==null || name.equals("")){
			setSelectedIndex(-1);
		}else{
			final NamedItem item = this.store.findByName(name);
			if(item==null){
				getEditor().setItem(name);
			}else{
				setSelectedItem(item);
			}
		}
	}

	/** Sets the width of the editor field in columns (the record editor's call). */
	public void selectionChanged(int columns) {
		getEditorField().setColumns(columns);
	}

	/**
	 * Called when the underlying data source changes.  Considers whether the
	 * previously selected item is still in the comboBox's model, and re-selects
	 * it if it is.  Otherwise, the selected index is set to -1.  The editor
	 * text is kept in both cases.
	 */
	@Override
   public void selectionChanged(SelectionEvent event){
		boolean strict = DatabaseManager.isStrict();
		final Object selected = getSelectedItem();
		String editor = (String)getEditor().getItem();
		this.entityLabel = this.store.getEntityLabel();
		setModel(this.store.getComboModel());
		if(selected==null){
			setSelectedIndex(-1);
			if(!DateParser.isBlank(editor)){
				getEditor().setItem(editor);
			}
		}else{
			boolean have = false;
			try{
				int size = getModel().getSize();
				int i = 0;
				do{
					if(i>size){
						break;
					}
					final Object item = getItemAt(i);
					if((item!=null || strict) && item.equals(selected)){
						have = true;
					}
					i++;
				}while(!strict);
			}catch(Exception ignored){
				// an entry that cannot be compared ends the search
			}
			if(have){
	      	setSelectedItem(selected);
	      	getEditor().setItem(editor);
	      	if(!strict){
	      		return;
	      	}
			}
			setSelectedIndex(-1);
			if(!DateParser.isBlank(editor)){
				getEditor().setItem(editor);
			}
		}
	}
	
   /**
    * Fires action events only for the expected action command.
    */
   @Override
   protected void fireActionEvent() {
      if(this.getActionCommand().equals(STRINGS[12])){
         super.fireActionEvent();
      }
   }

}
