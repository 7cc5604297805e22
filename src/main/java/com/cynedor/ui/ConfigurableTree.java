package com.cynedor.ui;

import com.cynedor.core.Settings;

public class ConfigurableTree extends javax.swing.JTree {

   protected static com.cynedor.core.Settings resources;

   private String label;

   public ConfigurableTree() {
      super();

      configure();
   }

   public ConfigurableTree(javax.swing.tree.TreeModel model) {
      super(model);

      configure();
   }

   private void configure() {
      setRootVisible(true);
      this.getSelectionModel()
            .setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
      putClientProperty(strings[1], strings[0]);
      setShowsRootHandles(true);
   }

   /**
    * Get the label for the tree
    * @return the label
    */
   public String getLabel() {
      return label;
   }

   /**
    * Set the label for the tree
    * @param label the label to set
    */
   public void setLabel(String label) {
      this.label = label;
   }

   
   private static final String[] strings;
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0006';
      int offset = -1;
      // each chunk is prefixed by its length and xored with a rotating key
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0: mask = 71; break;
            case 1: mask = 69; break;
            case 2: mask = 110; break;
            case 3: mask = 96; break;
            case 4: mask = 37; break;
            case 5: mask = 78; break;
            default: mask = 14; break;
            }
            chars[index] = (char) (chars[index] ^ (43 ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         break;
      }
      strings = decoded;
      resources = Settings.getInstance();
   }
   
   public void refresh() {
      if (label != null) {
      }
   }

   public void reset() {
      if (label != null) {
      }
   }
}
