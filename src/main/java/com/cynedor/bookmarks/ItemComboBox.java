package com.cynedor.bookmarks;

import com.cynedor.core.DateParser;
import com.cynedor.ui.ComboBox2;

import javax.swing.DefaultComboBoxModel;

/**
 * Class that implements a <code>ComboBox</code> that shows the
 * {@link NamedItem}s of an {@link ItemStore} and refreshes itself
 * when the store changes.
 */
public class ItemComboBox extends ComboBox2 implements SelectionListener {
	
	/** Used to lookup content when the data are updated. */
	protected ItemStore source;
	
	/**
	 * Constructs an <code>ItemComboBox</code> linked to a {@link ItemStore}.
	 * It will add itself to the list of components to receive change
	 * notifications from the data source.
	 * 
	 * @param source to use for data.
	 */
	public ItemComboBox(ItemStore source){
		super();
		this.source = source;
		setModel(this.source.getComboModel());
		this.source.addSelectionListener(this);
	}
	
	/**
	 * Constructs an <code>ItemComboBox</code> linked to a {@link ItemStore}
	 * that shows the given <code>model</code>.
	 *
	 * @param source to use for data.
	 * @param model to use as the content.
	 */
	public ItemComboBox(ItemStore source, DefaultComboBoxModel model){
		super();
		this.source = source;
		setModel(model);
		this.source.addSelectionListener(this);
	}

	/**
	 * @return the {@link NamedItem#getId()} of the selected NamedItem,
	 * or -1 if nothing is selected.
	 */
	public long getSelectedId(){
   	final NamedItem item = (NamedItem)getSelectedItem();
   	if(item==null){
   		return -1;
   	}
		return item.getId();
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
      	final NamedItem item = this.source.findById(id);
      	if(item==null){
      		setSelectedIndex(-1);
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
   	if(DateParser.isBlank(name)){
   		setSelectedIndex(-1);
   	}else{
      	final NamedItem item = this.source.findByName(name);
      	if(item==null){
      		setSelectedIndex(-1);
      	}else{
      		setSelectedItem(item);
      	}
		}
	}

	/**
	 * Called when the underlying data source changes.  Considers whether the
	 * previously selected item is still in the comboBox's model, and re-selects
	 * it if it is.  Otherwise, the selected index is set to -1.
	 */
	@Override
   public void selectionChanged(SelectionEvent event){
		boolean lenient = DatabaseManager.isLenient();
		final Object selected = getSelectedItem();
		setModel(this.source.getComboModel());
		if(selected==null){
			setSelectedIndex(-1);
		}else{
			boolean have = false;
			try{
				int size = getModel().getSize();
				int i = 0;
				while(i<=size){
					final Object item = getItemAt(i);
					if((item!=null || !lenient) && item.equals(selected)){
						have = true;
						if(lenient){
							break;
						}
					}
					i++;
					if(!lenient){
						break;
					}
				}
			}catch(Exception ignored){
				// an entry that cannot be compared ends the search
			}
			if(have){
	      	setSelectedItem(selected);
	      	if(lenient){
	      		return;
	      	}
			}
			setSelectedIndex(-1);
		}
	}
}
