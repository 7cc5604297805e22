package com.cynedor.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A flexible layout manager which allows components to be associated with mnemonic names. This
 * layout manager displays only one component at a time but does not assume its a container of the
 * components, Components are associated with layout using names or keys. The layout supports methods
 * to show a component by name, to get a component by name and to get the name of a component.
 */
public class NamedLayout extends PaddedLayout
    implements
        LayoutManager2,
        Serializable
{
    /**
     * Collection of components matched by name.
     */
    protected Hashtable components = new Hashtable();

    /**
     * Component count, decremented when a component is removed.
     */
    protected int count = 0;

    /**
     * Strict flag.
     */
    protected boolean strict = false;

    /**
     * Construct a named layout without padding.
     */
    public NamedLayout () {

        this (0, 0, false);
    }

    /**
     * Construct a named layout specifying padding.
     * @param horizontalPadding Horizontal padding.
     * @param verticalPadding Vertical padding.
     * @param strict Strict flag.
     */
    public NamedLayout (int horizontalPadding, int verticalPadding, boolean strict) {

        super (horizontalPadding, verticalPadding);
        this.strict = strict;
    }

    /**
     * Adds the specified component to the layout, using the specified name associated with the component.
     * @param comp the component to be added
     * @param o the name associated with the component. It must be a <code>String</code> or null.
     */
    @Override
    public void addLayoutComponent (Component comp, Object o) {

            if (!(o instanceof String) && (o != null)) {

                throw new IllegalArgumentException (messages[2]);
            }
            addLayoutComponent ((String) o, comp);
    }

    /**
     * Save component reference by name. This method is associated with the
     * container, not the component.
     * @param name Mnemonic name to associate with this component.
     * @param comp Component to be associated (added) to this layout.
     * @deprecated
     **/
    @Override
    @Deprecated
    public void addLayoutComponent (String name, Component comp) {

        if (name == null) throw new IllegalArgumentException (messages[0]);

        // hide the component unless it is the first one
        if (components.size() > 0) setSubtreeVisible (comp, false);
        components.put (name, comp);
    }

    /**
     * Remove a component from the container. This method is associated with the
     * container, not the component.
     * @param comp Component to remove.
     **/
    @Override
    public void removeLayoutComponent (Component comp) {

        for (Enumeration enumeration = components.keys();
            enumeration.hasMoreElements();
            ) {

            String name = (String) enumeration.nextElement();

            if (components.get (name) == comp) {

                components.remove (name);
                count--;
                return;
            }
        }
    }

    /**
     * The preferredLayoutSize method of this layout manager returns the size of
     * the container based on the insets, the padding and the preferred size for the largest component in the
     * container.
     */
    @Override
    public Dimension preferredLayoutSize (Container container) {

        // calculate the whole container insets area, width, and height
        Insets insets = container.getInsets();
        int count = container.getComponentCount();


        // find the largest preferred component
        int w = 0;
        int h = 0;

        for (int i = 0; i < count; i++) {

            Component c = container.getComponent (i);
            Dimension p = c.getPreferredSize();

            if (p.width > w) w = p.width;
            if (p.height > h) h = p.height;
        }

        // return overall insets + components dimensions + horizontal and vertical padding
        return new Dimension (insets.left + insets.right + w + (hgap * 2),
            insets.top + insets.bottom + h +
                (vgap * 2));
    }

    /**
     * The minimumLayoutSize method of this layout manager returns the size of
     * the container based on the insets, the padding and the minimum size for the largest component in the
     * container.
     */
    @Override
    public Dimension minimumLayoutSize (Container container) {

        int count = container.getComponentCount();

        Insets insets = container.getInsets();

        // find the largest container dimension of all components
        int w = 0;
        int h = 0;

        for (int i = 0; i < count; i++) {

            Component c = container.getComponent (i);
            Dimension p = c.getMinimumSize();

            if (p.width > w) w = p.width;
            if (p.height > h) h = p.height;
        }

        // return overall insets + components dimensions + horizontal and vertical padding
        return new Dimension (insets.left + insets.right + w + (hgap * 2),
            insets.top + insets.bottom + h +
                (vgap * 2));
    }

    /**
     * Lay out the container using this layout manager. Every visible component
     * fills the container less its insets and the horizontal and vertical padding.
     */
    @Override
    public void layoutContainer (Container parent) {

        int count = parent.getComponentCount();

        Insets insets = parent.getInsets();

        for (int i = 0; i < count; i++) {

            Component c = parent.getComponent (i);

            if (c.isVisible()) {

                c.setBounds (hgap + insets.left, vgap + insets.top,
                    parent.getSize().width -
                        (((hgap * 2) + insets.left + insets.right)),
                    parent.getSize().height -
                        (((vgap * 2) + insets.top + insets.bottom)));
            }
        }
    }

    /**
     * Multiple layouts not supported within a single container. This check assumes the container
     * layout manager has been set and is our own.
     * @param container Container to check
     */
    private void ensureOwnLayout (Container container) {

        if (container.getLayout() != this) {

            throw new IllegalArgumentException (messages[1]);
        }
    }

    /**
     * Helper method to set a component visible or invisible in the entire component hierarchy
     * beginning at the specified component.
     * @param component Component to set hierachy visibility of
     * @param visible Set the object hierarchy visible or not.
     */
    private void setSubtreeVisible (Component component, boolean visible) {

        component.setVisible (visible);

        if (component instanceof Container) {

            Container container = (Container) component;
            int count = container.getComponentCount();

            for (int i = 0; i < count; i++) {

                setSubtreeVisible (container.getComponent (i), visible);
            }
        }
    }

    /**
     * Show a named component from this container based on a name
     * key used to add the component.
     * @param container Container or parent panel of component to display.
     * @param name Name of component to display.
     */
    public void showComponent (Container container, String name) {

        synchronized (container.getTreeLock()) {

            ensureOwnLayout (container);

            Component comp = (Component) components.get (name);

            // if component does not exist or is already visible, do nothing.
            if ((comp == null) || comp.isVisible()) {

                return;
            }

            // hide the first visible child in this container
            int count = container.getComponentCount();

            for (int i = 0; i < count; i++) {

                // hide entire hierarchy
                Component c = container.getComponent (i);

                if (c.isVisible()) {

                    setSubtreeVisible (c, false);
                    break;
                }
            }

            // make specified component visible
            setSubtreeVisible (comp, true);
            container.validate();
        }
    }

    /**
     * Obtain a component registered with this layout manager using its unique name. Returns null if not found.
     * @param name Name of component
     * @return Component or null if not found or if not registered with a name.
     */
    public Component getComponent (String name) {

        return (Component) components.get (name);
    }

    /**
     * Obtain a component's name registered with this layout manager using its component index.
     * Returns null if not found.
     * @param container Container holding the component.
     * @param index Index of the component in the container.
     * @return Name the component was registered with, or null.
     */
    public String getComponentName (Container container, int index) {

        Component component = container.getComponent (index);
        Enumeration names = components.keys();
        Enumeration elements = components.elements();

        while (elements.hasMoreElements()) {

            String name = (String) names.nextElement();

            if (component == elements.nextElement()) return name;
        }

        return null;
    }

    /**
     * Exception messages.
     */
    private static final String[] messages;

    // decode the messages from xor-masked segments of the encoded string
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u001a';
        int position = -1;

        while (true) {

            position++;
            char[] chars = encoded.substring (position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0: mask = 97; break;
                    case 1: mask = 72; break;
                    case 2: mask = 11; break;
                    case 3: mask = 61; break;
                    case 4: mask = 76; break;
                    case 5: mask = 106; break;
                    default: mask = 25; break;
                }
                chars[index] ^= 87 ^ mask;
                index++;
            } while (index < chars.length);

            decoded[count++] = new String (chars).intern();

            if ((position += segmentLength) >= length) break;
            segmentLength = encoded.charAt (position);
        }
        messages = decoded;
    }
}
