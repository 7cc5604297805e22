/*
 * Preferences page with two check boxes, one for whether the tool bar is shown and one for whether
 * its buttons show labels, both read from ToolbarConfig when the page is built. When the page is
 * asked whether it is complete, it writes both boxes back through config.save and accepts.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui2.chapter.ToolbarConfig;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Preferences page of the lending client's tool bar.
 */
public class Toolbar extends TitledFormPanel {

    private final ToolbarConfig config;
    private final ChangeTrackingCheckBox visibleBox;
    private final ChangeTrackingCheckBox labelsBox;

    public Toolbar(ToolbarConfig config) {
        super("options.toolbar", "options.toolbar.help");
        this.config = config;
        JPanel content = new JPanel(new GridLayout(0, 1, 0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        visibleBox = new ChangeTrackingCheckBox("options.toolbar.visible", config.isVisible());
        labelsBox = new ChangeTrackingCheckBox("options.toolbar.labels", config.showsLabels());
        content.add(visibleBox);
        content.add(labelsBox);
        add(content, BorderLayout.CENTER);
    }

    @Override
    public boolean isComplete() {
        // Saving is a side effect of the completeness check, so every call stores the current box
        // states, and returning true means this page never holds the dialog back.
        config.save(visibleBox.isSelected(), labelsBox.isSelected());
        return true;
    }

    @Override
    public String getValue2() {
        // This returns the name of the visibility setting, not its value.
        return ToolbarConfig.VISIBLE;
    }
}
