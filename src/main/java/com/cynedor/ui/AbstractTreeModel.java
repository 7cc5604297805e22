/*
 * Declares the base for tree models that read a node's index from its level, with a shared
 * Settings reference that subclasses can use to map rows to paths.
 */
package com.cynedor.ui;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.cynedor.core.Settings;

public abstract class AbstractTreeModel implements TreeModel {
    /**
     * Static, so it is shared by every model; each constructor call stores the Settings singleton
     * into it again.
     */
    protected static Settings preferences;

    public AbstractTreeModel() {
        super();
        this.preferences = Settings.getInstance();
    }

    /**
     * Returns the node's level as its index, so the node must be a TreeItem or the cast throws
     * ClassCastException.
     */
    public int getIndex( final Object node ) {
        return ((TreeItem)node).getLevel();
    }

    /**
     * Subclasses decide how a visible row number maps to a TreePath.
     */
    public abstract TreePath getPathAt( int row );
}
