package com.cynedor.ui.layout;

import java.util.Hashtable;

/**
 * Standard implementation of the {@link TextStore} interface.
 * Names are kept in two tables, one for each direction, so a name
 * can be looked up from either side of a pairing.
 */
public class StepMap implements TextStore {

  /** The name of the first component */
  protected String first;

  /** The name of the current component */
  protected String second;

  /** Maps a key to its paired value */
  protected Hashtable nameToKey;

  /** The reverse of the mapping */
  protected Hashtable keyToName;

  /**
   * Constructs a StepMap instance by making a call
   * to the {@link #reset} method.
   */
  public StepMap() {
    reset();
  }

  /**
   * Removes all of the key->value pairs associated with this model.
   */
  public void reset() {
    nameToKey = new Hashtable();
    keyToName = new Hashtable();
  }

  /**
   * Retrieves the first name.
   *
   * @return the first entry
   */
  public String getName() {
    return first;
  }

  /**
   * Assigns the first name.
   *
   * @param name the name
   */
  public void setName(String name) {
    first = name;
  }

  /**
   * Retrieves the current name.
   *
   * @return the current entry
   */
  public String getValue() {
    return second;
  }

  /**
   * Assigns the current name.
   *
   * @param method the name
   */
  public void setValue(String method) {
    second = method;
  }

  /**
   * Retrieves the value paired with a key.
   *
   * @param key a name contained in the model
   *
   * @return the value associated with the key, or "" if not found
   */
  public String lookup(String key) {
    if (!nameToKey.containsKey(key))
      return "";
    return (String)nameToKey.get(key);
  }

  /**
   * Pairs a key with a value.
   *
   * @param key the key
   *
   * @param value the value
   */
  public void put(String key, String value) {
    if (nameToKey.containsKey(key))
        nameToKey.remove(key);
    if (keyToName.containsKey(value))
        keyToName.remove(value);

    nameToKey.put(key, value);
    keyToName.put(value, key);
  }

  /**
   * Retrieves the name paired with a value in the reverse table.
   *
   * @param value a name contained in the model
   *
   * @return the paired name, or "" if not found
   */
  public String find(String value) {
    if (!keyToName.containsKey(value))
      return "";
    return (String)keyToName.get(value);
  }

  /**
   * Stores a pairing in the reverse direction of {@link #put}.
   *
   * @param key the key
   *
   * @param value the value
   */
  public void store(String key, String value) {
    if (keyToName.containsKey(key))
        keyToName.remove(key);
    if (nameToKey.containsKey(value))
        nameToKey.remove(value);

    keyToName.put(key, value);
    nameToKey.put(value, key);
  }
}
