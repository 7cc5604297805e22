package com.cynedor.ui2.chapter;

import com.cynedor.core.Settings;

/**
 * The tool bar settings of the lending client: whether the tool bar is
 * shown and whether its buttons show their names under the icons.
 */
public class ToolbarConfig {

    public static final String VISIBLE = "toolbar.visible";
    public static final String LABELS = "toolbar.labels";

    public boolean isVisible() {
        // A missing setting gives true, the same as ChapterDefaults.
        return Settings.getInstance().getBoolean(VISIBLE, true);
    }

    /** The layout of the window as the settings keep it: the tool bar shown or not. */
    public boolean getLayout() {
        // Same value as isVisible.
        return isVisible();
    }

    /** The layout of the window without a document view: the tool bar shown, as when nothing is stored. */
    public boolean getDefaultLayout() {
        return true;
    }

    public boolean showsLabels() {
        return Settings.getInstance().getBoolean(LABELS, true);
    }

    public void save(boolean visible, boolean labels) {
        // Both values are written on every save.
        Settings.getInstance().setBoolean(VISIBLE, visible);
        Settings.getInstance().setBoolean(LABELS, labels);
    }
}
