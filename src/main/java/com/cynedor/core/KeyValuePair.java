/*
 * Pairs a key with a value; display text, equality and ordering all use only the key's toString(),
 * so the value never affects comparisons.
 */
package com.cynedor.core;

public class KeyValuePair implements Comparable {

   private Object key, value;

   public KeyValuePair(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public String toString() {
      // A null key shows as empty text, so such a pair equals any pair whose key prints as an
      // empty string.
      if (key != null)
         return key.toString();
      else
         return "";
   }

   public Object getKey() {
      return key;
   }

   public Object getValue() {
      return value;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj) {
      if ((obj instanceof KeyValuePair) == false)
         return false;
      KeyValuePair otherKVP = (KeyValuePair) obj;
      return (this.toString().equals(otherKVP.toString()));
   }

   /* (non-Javadoc)
    * @see java.lang.Comparable#compareTo(java.lang.Object)
    */
   @Override
   public int compareTo(Object other) {
      // A non-pair argument compares as equal (0) instead of throwing.
      if ((other instanceof KeyValuePair) == false)
         return 0;
      KeyValuePair otherKVP = (KeyValuePair) other;
      return this.toString().compareTo(otherKVP.toString());
   }
}
