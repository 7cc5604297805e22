package com.cynedor.ui2.chapter;

/**
 * Default settings of the lending client, as key and value pairs, given to
 * the settings at start-up.
 */
public class ChapterDefaults {

    /**
     * Both tool bar defaults are true, the same fallback that ToolbarConfig uses.
     */
    public static final String[][] VALUES = {
        {ToolbarConfig.VISIBLE, "true"},
        {ToolbarConfig.LABELS, "true"},
    };
}
