package com.cynedor.ui2;

import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EditMenuField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.plaf.ComboBoxUI;

/** Checks for existing Author, or adds a new one to cache prior to assignment */
@SuppressWarnings("all")
public class LookupComboBox extends EditableItemComboBox implements ActionListener{
	// Cached to save doing calculation each paint
	private static Dimension cachedPreferredSize;
	private ComboEditor comboEditor = null;
	protected boolean userEdited;
	protected AppContext owner;
	// mode passed on to the record dialog and to new entries
	protected int mode2;
	
	public LookupComboBox(AppContext owner, ItemStore store, int mode2) {
		super(store);
		this.owner = owner;
		this.mode2 = mode2;
		initEditor();
	}
	
	private void initEditor() {
		comboEditor= new ComboEditor(this, super.getTextField());
		setEditor(comboEditor);
		setEditable(true);
		
		comboEditor.getButton().addActionListener(this);
	}
	
	@Override
	public void editSelected() {
		final String[] SQL_STRINGS = AppContext.tokens();
		
		long id = -1;
		Object item = getSelectedItem();
	    if(item instanceof SortableName){
	        id=((SortableName)item).getId();
	        item=((SortableName)item).getName();
	    }
		EntryListDialog managerDialog = null;
		Window parent = BaseFrame.findWindow(this);
		Window frame = parent;
		while (frame instanceof BaseDialog) {
			frame = frame.getOwner();
		}
		
		AuthorCache authors = new AuthorCache();
		authors.open(AppContext.getDatabase());
		if (parent instanceof BaseFrame) {
		    managerDialog = new EntryListDialog((BaseFrame) parent,
		    		authors, (String) item);
		  } else {
		      managerDialog = new EntryListDialog((BaseDialog) parent,
		    		  authors, (String) item);
		  }
			managerDialog.setVisible(true);
			/** don't care about if item was added or not */

			// Reload the store and the combo model
			store.reload();
			setModel(store.toComboBoxModel());
			

			if(id==-1){
				setSelectedItem(null);
				if(SQL_STRINGS==null) selectById(id);
			}else selectById(id);

			((BaseFrame) frame).getStore().setAllDirty(true);
	
	}// ()
	@Override
	public long resolveId() {
		return resolveId(mode2);
	}
	/**
	 * Tries to resolve user input to an existing author Id or add a new author
	 * 
	 * @return The new or existing authors id
	 */
	protected long resolveId(int mode) {

		Object item = (String) getEditor().getItem();
		LogConfig.rootLogger.debug(messages[3] + item);

		// Blank input has no id
		if (DateParser.isBlank((String) item))
			return -1;

		if (((String) item).equals(messages[7]))
			return -1;

		// is id contained in existing entries?
		AuthorCache cache2 = (AuthorCache)store;
		SortableName item2;
		item2 = (SortableName) cache2.findByName((String) item);
		
		if (item2 != null) {
			LogConfig.rootLogger.debug(messages[4] + (String)item);
			return item2.getId();
		}

		// Got to create a new author, get author formatting object
		SortableName author = new SortableName((String) item);

		// Second attempt with author autoformatter
		String formatted = author.getName();
		LogConfig.rootLogger.debug(messages[8] + formatted);

		item2 = (SortableName) cache2.findByName(formatted);
		if (item2 != null) {
			LogConfig.rootLogger.debug(messages[0] + formatted);
			// If raw name is the same, assume this is the same author
			if(item2.getRawName().equalsIgnoreCase((String) item)){
				LogConfig.rootLogger.debug(messages[1]);
				selectById(item2.getId());
				return item2.getId();
			}else{
				LogConfig.rootLogger.debug(messages[5] + item2.getRawName());
			}
		}

		/*
		 * Add the author, always using the raw name based on user input
		 */
		LogConfig.rootLogger.debug(messages[2]);
		long newId = cache2.insertEntry(author.getRawName(),
				author.getSortKey(), mode);
		selectById(newId);
		return newId;
	}// ()

	/** Returns the editor's text field */
	@Override
	public EditMenuField getTextField() {
		if(comboEditor == null)
			return super.getTextField();
		return ((ComboEditor) getEditor()).getTextField();
	}
	
	public void editSelected2() {
	
	LogConfig.rootLogger.debug(messages[6] + getEditor().getItem());
	RecordDialog current;
	long bookId = getSelectedId();
	if (bookId != -1)
		current = new RecordDialog(owner, bookId, mode2);
	else
		current = new RecordDialog(owner, (String) getEditor()
				.getItem(), mode2);


	current.setVisible(true);

	// Add a new item
	if (current.isAccepted()) {
		// if bookId was -1, find its new id
		if (bookId == -1)
			bookId = current.getId();

		selectById(bookId);
		if (current.canSave()) userEdited = true;
	}// if


}// ()
	@Override
	public void setEnabled2(boolean enable) {
	    super.setEnabled(enable);
	    EditMenuField f1 = getTextField();
	    if (f1 != null) {
	        f1.setEnabled(true);
	        f1.setEditable(enable);
	      }
	  }

	  @Override
	  public void setFont(Font font) {
	    super.setFont(font);

	    
	    EditMenuField f1 = getTextField();
	    if (f1 != null) {
	        f1.setFont(font);
	      }
	  }


@Override
public Dimension getPreferredSize() {
    if (cachedPreferredSize == null) {
   
        cachedPreferredSize = super.getPreferredSize();
    	cachedPreferredSize.width
    		-= comboEditor.getButton().getPreferredSize().width;
    }
    return cachedPreferredSize;
}// ()
	@Override
	public void requestFocus() {

		EditMenuField f1 = getTextField();
		if (f1 != null) {
			f1.selectAll();
			f1.requestFocus();
		}
	}
  /** Is the item considered modified? */
  @Override
  public boolean isModified() {
    if (userEdited)
      return true;
    return super.isModified();
  }

  @Override
  public void setModified(boolean modified) {
    this.userEdited = modified;
    super.setModified(modified);
  }
  /** Disables the edit button */
  public void disableEditButton(){
	  new EditItemAction(this).run();
	  ((ComboEditor) getEditor()).getButton().setEnabled(false);
  }
  @Override
  public void actionPerformed(ActionEvent event) {
	  final String[] SQL_STRINGS = AppContext.tokens();
	  if (!(event.getSource() instanceof Component)) {
	      return;
	    }
	    Component c = (Component) event.getSource();

	if (c == ((ComboEditor) getEditor()).getButton()) {
		editSelected2();
	
		if(SQL_STRINGS!=null)return;
  }

  	if (c instanceof EditMenuField) {
		if (event.getID() == ActionEvent.ACTION_PERFORMED) {
			EditMenuField f1 = (EditMenuField) c;
			// fill an empty field from the selected item
			if (DateParser.isBlank(f1.getText())) {
				Object item = getSelectedItem();
				if (item != null)
					f1.setText(((SortableName)item).getRawName());
				}
			}
    	super.actionPerformed(event);
    	if(SQL_STRINGS!=null)return;
    }	
  	super.actionPerformed(event);
  }

@Override
public void setUI(ComboBoxUI mui) {
	super.setUI(mui);
	// Reset cached preferred size.
  cachedPreferredSize = null;
}
private static final String[] messages;

  // Decodes the string table
  static {
    	{
    		String s = "";
    		String[] as = new String[9];
    		int i = 0;
    		int j = -1;
    		int l1 = s.length();
    		int c = 23;
    		int key = 119;
    		boolean secondPart = false;
    		for(;;) {
    			j++;
    			String s1 = s.substring(j, j + c);
    			char ac[] = s1.toCharArray();
    			int k = 0;
    			do {
    				int l = ac[k] ^ key;
    				switch(k % 7) {
    				case 0: // '\0'
    					l ^= 0x13;
    					break;

    				case 1: // '\001'
    					l ^= 0x48;
    					break;

    				case 2: // '\002'
    					l ^= 0x25;
    					break;

    				case 3: // '\003'
    					l ^= 0x3a;
    					break;

    				case 4: // '\004'
    					l ^= 0x71;
    					break;

    				case 5: // '\005'
    					l ^= 0x0c;
    					break;

    				case 6: // '\006'
    					l ^= 0x77;
    					break;
    				}
    				ac[k] = (char)l;
    			} while(++k < ac.length);
    			as[i++] = (new String(ac)).intern();
    			j += c;
    			if(j < l1) {
    				c = s.charAt(j);
    			} else if(!secondPart) {
    				s = "";
    				l1 = s.length();
    				c = 4;
    				j = -1;
    				key = 17;
    				secondPart = true;
    			} else {
    				break;
    			}
    		}
    		messages = as;
    	}
    }
	static Settings getSettings(){
		return settings;
	}
	static Settings getFallbackSettings(){
		return settings;
	}

}// ()
