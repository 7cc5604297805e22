package com.cynedor.bookmarks;

import com.cynedor.core.DateParser;

/**
 * Class that represents a named item with a database id.
 */
public class NamedItem implements Comparable {
	
	/** Unique id as assigned by the database. */
   public long id;
   
   /** Decorative name. */
   public String name;
   
   /**
    * Constructs a NamedItem with an initial value for each member variable.
    * 
    * @param id value for {@link #getId()}.
    * @param name value for {@link #getName()}.
    */
   public NamedItem(long id, String name){
		super();
		setId(id);
		setName(name);
   }

   /**
    * @return unique id as assigned by the database.
    */
   public long getId(){
   	return this.id;
   }
   
   /**
    * @return unique id as assigned by the database, as a <code>String</code>.
    */
   public String getIdText(){
   	return "" + this.id;
   }
   
/**
 * Sets the unique id as assigned by the database.
 * 
 * @param id value for {@link #getId()}
 */
   public void setId(long id){
   	this.id = id;
   }

	/**
	 * @return the decorative name.
	 */
   public String getName(){
   	return this.name;
   }
   
   /**
    * Sets the decorative name.
    * 
    * @param name value for {@link #getName()}; a blank name is stored as an
    * empty <code>String</code> when {@link DatabaseManager#isLenient()} is true.
    */
   public void setName(String name){
   	final boolean lenient = DatabaseManager.isLenient();
   	if(DateParser.isBlank(name)){
   		this.name = "";
   		if(lenient){
   			return;
   		}
   	}
   	this.name = name;
   }
   
	/**
	 * @return true if the <code>object</code> is a <code>NamedItem</code> or
	 * <code>String</code> with the same name, ignoring case.
	 * 
	 * @param object The object to compare to <code>this</code>.
	 */
   @Override
   public boolean equals(Object object) {
   	final boolean lenient = DatabaseManager.isLenient();
   	String otherName;
   	if(object instanceof NamedItem){
   		otherName = ((NamedItem)object).getName();
   		if(!lenient){
   			otherName = (String)object;
   		}
   	}else{
   		otherName = (String)object;
   	}
   	return getName().equalsIgnoreCase(otherName);
   }

	/**
	 * @return the result of comparing the names, ignoring case;
	 * see {@link String#compareToIgnoreCase(String)}
	 * for details of the return value.
	 * 
	 * @param object The object to compare to <code>this</code>.
	 */
   @Override
   public int compareTo(Object object){
   	final boolean strict = DatabaseManager.isStrict();
   	String otherName;
   	if(object==null){
   		otherName = "";
   		if(!strict){
   			return getName().compareToIgnoreCase(otherName);
   		}
   	}
   	if(object instanceof NamedItem){
   		otherName = ((NamedItem)object).getName();
   		if(strict){
   			otherName = (String)object;
   		}
   	}else{
   		otherName = (String)object;
   	}
   	return getName().compareToIgnoreCase(otherName);
   }

	/**
	 * @return the {@link #name}.
	 */
	@Override
   public String toString(){
		return getName();
	}

}
