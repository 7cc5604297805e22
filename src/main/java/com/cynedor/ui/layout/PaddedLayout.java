package com.cynedor.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager2;
import java.io.Serializable;

/**
 * Base-level implementation of {@link java.awt.LayoutManager2}
 * which provides default implementation for a few methods and
 * keeps a horizontal and a vertical gap.
 */
public abstract class PaddedLayout implements LayoutManager2, Serializable {
  /** The horizontal gap. */
  protected int hgap;

  /** The vertical gap. */
  protected int vgap;

  /**
   * Constructs a layout with horizontal and vertical gaps of zero.
   */
  public PaddedLayout() {
    this(0, 0);
  }

  /**
   * Constructs a layout with the specified
   * horizontal and vertical gaps.
   *
   * @param hgap horizontal gap
   *
   * @param vgap vertical gap
   */
  public PaddedLayout(int hgap, int vgap) {
    // BEGIN SETTER
    setHgap(hgap);
    setVgap(vgap);
    // END SETTER
  }

  /**
   * Assigns the horizontal gap.
   *
   * @param hgap the horizontal gap
   */
  public void setHgap(int hgap) { this.hgap = hgap; }

  /**
   * Assigns the vertical gap.
   *
   * @param vgap the vertical gap
   */
  public void setVgap(int vgap) { this.vgap = vgap; }

  /**
   * Returns the maximum dimensions this layout needs to lay out the
   * specified container.
   *
   * @param target the container that needs to be laid out
   * @return the maximum dimensions to lay out the
   *         target container
   */
  public java.awt.Dimension maximumLayoutSize(Container target) {
    return new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * Returns centered X alignment.
   *
   * @param target the target component
   */
  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  /**
   * Returns centered Y alignment.
   *
   * @param target the target component
   */
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  /**
   * Does nothing by default.
   *
   * @param target the target container
   */
  public void invalidateLayout(Container target) {
  }

  /**
   * Calls the constraint version of the call with
   * the same name.
   *
   * @param name the name of the Component
   *
   * @param comp the Component to add
   */
  public void addLayoutComponent(String name, Component comp) {
    addLayoutComponent(comp, name);
  }

  /**
   * Does nothing by default.
   *
   * @param comp the component to be added
   */
  public void addLayoutComponent(Component comp, Object con) {
    // do nothing by default
  }

  /**
   * Does nothing by default.
   *
   * @param comp the component to be removed
   */
  public void removeLayoutComponent(Component comp) {
    // do nothing by default
  }

  /**
   * Returns the String representation of this layout's gaps.
   *
   * @return a string representation of this layout.
   */
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append(getClass().getName())
        .append(keys[0])
        .append(hgap)
        .append(keys[1])
        .append(vgap)
        .append("");
    return buf.toString();
  }

  // Language Aids -------------------------------------------------------------

  // toString labels, stored encoded and decoded when the class loads
  private final static String[] keys;

  static {
    String packed = "";
    int[] mask = {51, 30, 16, 102, 115, 12, 109};
    String[] decoded = new String[2];
    int count = 0;
    int length = 6;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] ^= 18 ^ mask[index % 7];
      }
      decoded[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        break;
      }
      length = packed.charAt(pos);
    }
    keys = decoded;
  }
}
