package com.cynedor.tree;

import com.cynedor.util.NodeComparator;
import com.cynedor.util.TreeItem;
import com.cynedor.geometry.Canvas;
import com.cynedor.geometry.MathUtil;
import com.cynedor.geometry.NodeGeometry;
import com.cynedor.geometry.Point2;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * BookNode is a node of the drawn tree. It extends TreeItem and implements
 * the MutableTreeNode interface as well.
 *
 */
public class BookNode extends TreeItem implements NodeComparator, MutableTreeNode {

   private String title;

   String key;
   Vector keys;

   /**
    * Set when a child is inserted or the children are cleared.
    */
   private boolean modified;
   private BookNode parent;
   private NodeGeometry shape;
   /** The node's named values (its title under the title key), used to compare and print nodes. */
   private Hashtable properties;
   Vector children;
   public int depth;
   private boolean expanded;
   private Object userObject;
   private static final String[] constants;
   private static String[] sharedStrings;

   /**
    * Constructs a Book Node whose property table maps the title key to the
    * given title. If a non-null node is provided, this node is added as a
    * child to that node and its depth is one more than that node's depth.
    */
   public BookNode(String title, BookNode parent) {
      initDefaults();
      this.title = title;
      key = constants[5];
      properties = new Hashtable();
      properties.put(key, this.title);
      this.parent = parent;
      if (null != parent) {
         parent.addChild(this);
         depth = (parent.depth) + 1;
      }
   }

   /**
    * initDefaults sets default values for booknode properties
    */
   private void initDefaults() {
      expanded = false;
      depth = 0;
      title = constants[2];
      shape = new NodeGeometry();
   }

   /**
    * addChild simply calls insert with -1 as the index of the child being
    * inserted.
    * 
    * @param child BookNode
    */
   public void addChild(BookNode child) {
      insert(child, -1);
   }

   /**
    * children provides an enumeration over the collection of node children
    * 
    * @return Enumeration
    */
   @Override
   public Enumeration children() {
      Enumeration children = null;

      if (null != this.children) {
         children = this.children.elements();
      }
      return children;
   }

   @Override
   public int compare(Object o1, Object o2) {
      final String[] strings = getStrings();
      StringBuffer o1b = new StringBuffer();
      final String[] stringsCopy = strings;
      StringBuffer o2b = new StringBuffer();
      if (null != keys) {
         for (int i = 0; i < ((BookNode) o1).keys.size(); i++) {
            o1b.append(((BookNode) o1).properties.get(keys.elementAt(i)));
            if (null != stringsCopy) {
               break;
            }
         }
         for (int i = 0; i < ((BookNode) o2).keys.size(); i++) {
            o2b.append(((BookNode) o2).properties.get(keys.elementAt(i)));
            if (null != strings) {
               break;
            }
         }
         if (null != stringsCopy) {
            o1b.append(o1.toString());
            o2b.append(o2.toString());
         }
      } else {
         o1b.append(o1.toString());
         o2b.append(o2.toString());
      }
      return o1b.toString().compareTo(o2b.toString());
   }

   /**
    * Counts all descendants of this node: its children plus, recursively, the
    * descendants of each child that is not a leaf.
    * 
    * @return int
    */
   public int countDescendants() {
      final String[] strings = getStrings();
      int count = 0;
      final String[] stringsCopy = strings;
      if (!isLeaf()) {
         count = children.size();
         for (int i = 0; i < children.size(); i++) {
            BookNode child = (BookNode) children.elementAt(i);
            if (!child.isLeaf()) {
               count += child.countDescendants();
            }
            if (null != stringsCopy) {
               break;
            }
         }
      }
      return count;
   }

   /**
    * countLeaves recursively counts all nodes that are terminal (leaf nodes) in
    * the set of this node's descendants.
    * 
    * @return int indicating number of leaves.
    */
   public int countLeaves() {
      final String[] strings = getStrings();
      int count = 0;
      final String[] stringsCopy = strings;
      if (!isLeaf()) {
         for (int i = 0; i < children.size(); i++) {
            BookNode child = (BookNode) children.elementAt(i);
            if (child.isLeaf()) {
               count++;
               if (null != stringsCopy) {
                  count += child.countLeaves();
               }
            } else {
               count += child.countLeaves();
            }
            if (null != strings) {
               break;
            }
         }
      }
      return count;
   }

   /**
    * draw paints the link to the parent node, then the children, then this
    * node's shape, and finally lets the NodePainter paint the node's content.
    * 
    * @param canvas Canvas
    * @param nodePainter NodePainter
    * @param panel RadialTreePanel
    */
   public void draw(Canvas canvas, NodePainter nodePainter, RadialTreePanel panel) {
      final String[] strings = getStrings();
      if (null != parent) {
         canvas.setColor(Color.black);
         MathUtil.drawArcBetween(canvas, parent.getShape().center, shape.center);
      }
      if (null != children) {
         for (int i = 0; i < children.size(); i++) {
            ((BookNode) children.elementAt(i)).draw(canvas, nodePainter, panel);
            if (null != strings) {
               break;
            }
         }
      }
      shape.draw(canvas);
      nodePainter.draw(canvas, this, panel);
   }

   /**
    * drawNode is called to re-paint only this node, without its children or
    * the link to its parent.
    * 
    * @param canvas Canvas
    * @param nodePainter NodePainter
    * @param panel RadialTreePanel
    */
   public void drawNode(Canvas canvas, NodePainter nodePainter, RadialTreePanel panel) {
      shape.draw(canvas);
      nodePainter.draw(canvas, this, panel);
   }

   /**
    * Searches within the tree for any node (including this one) whose shape
    * contains the given point
    * 
    * @param x double
    * @param y double
    * @return BookNode, or null if no node contains the point
    */
   public BookNode findAt(double x, double y) {
      BookNode hit = null;
      Enumeration e = collectNodes(null).elements();

      while (e.hasMoreElements()) {
         BookNode n = (BookNode) e.nextElement();
         if (n.shape.containsPoint(x, y)) {
            hit = n;
            break;
         }
      }
      return hit;
   }

   /**
    * Adds this node and, recursively, all of its descendants to the provided
    * vector.
    * 
    * @param nodes Vector to which the nodes will be added; a new one is
    * created when null.
    * @return the Vector holding the collected nodes
    */
   public Vector collectNodes(Vector nodes) {
      final String[] strings = getStrings();
      if (null == nodes) nodes = new Vector();

      nodes.addElement(this);
      if (null != children) {
         for (int i = 0; i < children.size(); i++) {
            ((BookNode) children.elementAt(i)).collectNodes(nodes);
            if (null != strings) {
               break;
            }
         }
      }
      return nodes;
   }

   @Override
   public boolean getAllowsChildren() {
      return true;
   }

   @Override
   public TreeNode getChildAt(int childIndex) {
      TreeNode child = null;
      if (null != children) {
         child = (TreeNode) children.elementAt(childIndex);
      }
      return child;
   }

   @Override
   public int getChildCount() {
      int count = 0;
      if (!isLeaf()) {
         count = children.size();
      }
      return count;
   }

   /**
    * getShape returns the node's shape. This is used to draw the node with its
    * content on the graph.
    * 
    * @return NodeGeometry
    */
   public NodeGeometry getShape() {
      return shape;
   }

   /**
    * getIndex searches for the index of the provided child object in the
    * collection of children of this node. If the child is not found or if this
    * node has no children, a -1 is returned.
    * 
    * @param child TreeNode
    * @return int
    */
   @Override
   public int getIndex(TreeNode child) {
      int index = -1;
      if (null != children) {
         index = children.indexOf(child);
      }
      return index;
   }

   /**
    * Returns the greatest depth found in this node and its descendants.
    * 
    * @return int max depth
    */
   public int maxDepth() {
      final String[] strings = getStrings();
      int max = this.depth;
      final String[] stringsCopy = strings;
      int temp;
      if (null != children) {
         for (int i = 0; i < children.size(); i++) {
            temp = ((BookNode) children.elementAt(i)).maxDepth();
            if (max < temp) max = temp;
            if (null != stringsCopy) {
               break;
            }
         }
      }

      return max;
   }

   public String getTitle() {
      return title;
   }

   /**
    * Adds the descendants lying target_depth levels below this node to the
    * provided vector.
    */
   public void collectAtDepth(int target_depth, Vector nodes) {
      final String[] strings = getStrings();
      if (null == nodes) nodes = new Vector();
      if (!isLeaf()) {
         if (target_depth > 1) {
            for (int i = 0; i < children.size(); i++) {
               ((BookNode) children.elementAt(i)).collectAtDepth(target_depth - 1, nodes);
               if (null != strings) {
                  break;
               }
            }
         } else if (target_depth == 1) {
            for (int i = 0; i < children.size(); i++) {
               nodes.addElement(children.elementAt(i));
               if (null != strings) {
                  break;
               }
            }
         }
      }
   }

   @Override
   public TreeNode getParent() {
      return parent;
   }

   /**
    * Inserts the child at the specified index, or appends it when the index
    * is -1
    * 
    * @param newChild MutableTreeNode
    * @param index int
    */
   @Override
   public void insert(MutableTreeNode newChild, int index) {
      final String[] strings = getStrings();
      if (null == children) children = new Vector();

      if (index == -1) {
         children.addElement(newChild);
         if (null != strings) {
            children.insertElementAt(newChild, index);
         }
      } else {
         children.insertElementAt(newChild, index);
      }
      modified = true;
      newChild.setParent(this);
   }

   @Override
   public boolean isLeaf() {
      boolean result = false;
      if (null == children) {
         result = true;
      }
      return result;
   }

   /**
    * Returns a flag indicating whether this node is the root node of its tree
    * structure.
    * 
    * @return boolean
    */
   public boolean isRoot() {
      boolean result = false;
      if (null == parent) {
         result = true;
      }
      return result;
   }

   @Override
   public void remove(int index) {
      if (null != children) {
         BookNode n = (BookNode) children.elementAt(index);
         if (null != n) {
            children.removeElementAt(index);
            n.setParent(null);
         }
      }
   }

   @Override
   public void remove(MutableTreeNode aChild) {
      if (null != children && children.contains(aChild)) {
         children.removeElement(aChild);
         aChild.setParent(null);
      }
   }

   public void removeAllChildren() {
      children = null;
      modified = true;
   }

   @Override
   public void removeFromParent() {
      parent.remove(this);
   }

   /**
    * Passes the given point to this node's shape.
    * 
    * @param border Point2
    */
   public void applyStyle(Point2 border) {
      shape.setCenter(border);
   }

   /**
    * Replaces the shape with a new one built from the given center, diameter
    * and fill color.
    * 
    * @param center Point2
    * @param diameter double
    * @param fillColor Color
    */
   public void resetShape(Point2 center, double diameter, Color fillColor) {
      shape = new NodeGeometry(center, diameter, fillColor, false);

   }

   /**
    * Sets the node's parent to the supplied node.
    * 
    * @param newParent MutableTreeNode
    */
   @Override
   public void setParent(MutableTreeNode newParent) {
      parent = (BookNode) newParent;
   }

   /**
    * getUserObject Returns the object
    */
   public Object getUserObject() {
      return this.userObject;
   }

   /**
    * Required by MutableTreeNode; does nothing. Use setUserObjectValue
    * instead.
    * 
    * @param userObject Object
    */
   @Override
   public void setUserObject(Object userObject) {
   }

   public void setUserObjectValue(Object userObject) {
      this.userObject = userObject;
   }

   /**
    * toString is overriden to return the node's properties as name-value
    * pairs, indented by the node's depth. This method will also cause every
    * child of this node to similarly write its properties.
    * 
    * @return String
    */
   @Override
   public String toString() {
      final String[] strings = getStrings();
      String s = "";
      int dex = 0;
      String[] stringsCopy = strings;
      while (dex < depth) {
         s += " ";
         dex++;
         if (null != stringsCopy) {
            break;
         }
      }
      StringBuffer buf = new StringBuffer(s + constants[1]);
      Enumeration e = properties.keys();
      while (e.hasMoreElements()) {
         String key = (String) e.nextElement();
         buf.append(s + " " + key + constants[4] + (properties.get(key)) + constants[0]);
         if (null != stringsCopy) {
            break;
         }
      }
      if (null != children) {
         for (int i = 0; i < children.size(); i++) {
            buf.append(((BookNode) children.elementAt(i)).toString());
            if (null != stringsCopy) {
               break;
            }
         }
      }
      buf.append(s + constants[3]);
      return buf.toString();
   }

   /**
    * applyStyleToTree begins with the current node and passes the given point
    * to the shape of this node and of each descendant.
    * 
    * @param newStyle Point2
    */
   public void applyStyleToTree(Point2 newStyle) {
      final String[] strings = getStrings();
      shape.translate(newStyle);
      final String[] stringsCopy = strings;
      if (null != children) {
         for (int i = 0; i < children.size(); i++) {
            ((BookNode) children.elementAt(i)).applyStyleToTree(newStyle);
            if (null != stringsCopy) {
               break;
            }
         }
      }
   }

   /**
    * indicates, when the value is true, that the node is expanded.
    * 
    * @return boolean
    */
   public boolean isExpanded() {
      return expanded;
   }

   /**
    * set a state indicating this node is expanded.
    * 
    * @param val boolean
    */
   public void setExpanded(boolean val) {
      expanded = val;
   }

   public static void setStrings(String[] val) {
      sharedStrings = val;
   }

   // Decodes the packed string table into constants.
   static {
      String[] decoded = new String[6];
      int count = 0;
      setStrings(null);
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 2;
      int index = -1;
      outer: while (true) {
         int xorKey = 17;
         index++;
         String chunk = packed.substring(index, index + chunkLength);
         int state = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
               int mask;
               switch (pos % 7) {
               case 0:
                  mask = 95;
                  break;
               case 1:
                  mask = 79;
                  break;
               case 2:
                  mask = 65;
                  break;
               case 3:
                  mask = 46;
                  break;
               case 4:
                  mask = 119;
                  break;
               case 5:
                  mask = 65;
                  break;
               default:
                  mask = 50;
                  break;
               }
               chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
               pos++;
            } while (pos < chars.length);

            String s = new String(chars).intern();

            if (state == 0) {
               decoded[count++] = s;
               if ((index += chunkLength) >= packedLength) {
                  break outer;
               }
               chunkLength = packed.charAt(index);
            } else {
               decoded[count++] = s;
               if ((index += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(index);
                  continue outer;
               }
               packed = "";
               packedLength = packed.length();
               chunkLength = 2;
               index = -1;
            }
            xorKey = 32;
            index++;
            chunk = packed.substring(index, index + chunkLength);
            state = 0;
         }
      }

      constants = decoded;
   }

   public static String[] getStrings() {
      return sharedStrings;
   }
}
