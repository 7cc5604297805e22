package com.cynedor.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

/**
 * An aligning layout manager. This layout manager aligns in the container the first component in the manners specified.
 * An alignment of 2 centers the component, 3 aligns it to the right or bottom, any other value to the left or top.
 */
public class AlignLayout extends PaddedLayout
    implements
        LayoutManager2,
        Serializable
{
    /**
     * Alignment rules for the horizontal and vertical. 2 centers, 3 aligns right or bottom,
     * other values align left or top.
     */
    protected int horizontalAlign = 2;
    protected int verticalAlign = 2;

    /**
     * Simple flag for enforcing one component constraint.
     **/
    private boolean added = false;

    /**
     * Construct a container layout for centered alignment.
     */
    public AlignLayout () {

        this (2, 2);
    }

    /**
     * Construct a container layout for the alignment specified.
     * @param horizontalAlign Horizontal alignment rule.
     * @param verticalAlign Vertical alignment rule.
     */
    public AlignLayout (int horizontalAlign, int verticalAlign) {

        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    /**
     * Ensure only one component is added to this layout.
     * @param comp Component to add.
     * @param constraints Ignored constraints.
     */
    @Override
    public void addLayoutComponent (Component comp, Object constraints) {

        if (added) {

            throw new IllegalArgumentException (message);
        }
        added = true;
    }

    /**
     * Allow the first component to be removed from the container.
     * @param comp Not necessarily the added component.
     */
    @Override
    public void removeLayoutComponent (Component comp) {

        added = false;
    }

    /**
     * Calculate the dimensions of this container by adding the preferred size of the first component
     * to the container's insets dimensions.
     * @param container Container to calculate prefered size of.
     */
    @Override
    public Dimension preferredLayoutSize (Container container) {

        Insets i = container.getInsets();
        Component child = container.getComponent (0);
        Dimension preferred = child.getPreferredSize();

        return new Dimension (i.left + preferred.width + i.right, i.top + preferred.height +
            i.bottom);
    }

    /**
     * Calculate the minimum dimensions of this container by adding the minimum size of
     * its first component to the containers insets. This layout supports only one child component.
     * @param container Container to calculate minimum layout size of.
     */
    @Override
    public Dimension minimumLayoutSize (Container container) {

        Insets i = container.getInsets();
        Component child = container.getComponent (0);
        Dimension minimum = child.getMinimumSize();

        return new Dimension (i.left + minimum.width + i.right, i.top + minimum.height +
            i.bottom);
    }

    /**
     * The Layout Manager interface method to layout the actual container.
     * Aligns the first component at its preferred size.
     * @param container Container to layout.
     */
    @Override
    public void layoutContainer (Container container) {

        // container size
        Dimension size = container.getSize();
        Insets insets = container.getInsets();
        size.width -= insets.left + insets.right;
        size.height -= insets.top + insets.bottom;

        // component size
        Component child = container.getComponent (0);
        int x = insets.left;
        int y = insets.top;
        int w = child.getPreferredSize().width;
        int h = child.getPreferredSize().height;

        // align component
        if (horizontalAlign == 2) x += (size.width - w) / 2;
        if (horizontalAlign == 3) x += size.width - w;
        if (verticalAlign == 2) y += (size.height - h) / 2;
        if (verticalAlign == 3) y += size.height - h;
        child.setBounds (x, y, w, h);
    }

    /**
     * Exception message when multiple components added to an alignment container.
     */
    private static final String message;

    // decode the message from the xor-masked encoded string
    static {
        char[] chars = "".toCharArray();
        int index = 0;

        do {
            int mask;

            switch (index % 7) {
                case 0: mask = 126; break;
                case 1: mask = 21; break;
                case 2: mask = 3; break;
                case 3: mask = 7; break;
                case 4: mask = 115; break;
                case 5: mask = 53; break;
                default: mask = 48; break;
            }
            chars[index] ^= 12 ^ mask;
            index++;
        } while (index < chars.length);

        message = new String (chars).intern();
    }
}
