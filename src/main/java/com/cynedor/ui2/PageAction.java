/*
 * Preferences page offering two radio buttons in one ButtonGroup, so exactly one is selected. The
 * constructor selects single when the stored value under KEY is 1, or when no value is stored,
 * since 1 is the default. Any other stored value selects list. isComplete writes the choice back
 * as 1 or 2, and getValue2 reports the settings key the page owns.
 */
package com.cynedor.ui2;

import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TitledFormPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Preferences page of the lending client: what opening a record from the
 * list does, show the record alone or keep the list of records.
 */
public class PageAction extends TitledFormPanel {

    public static final String KEY = "page.action";

    private final RadioButton singleButton;
    private final RadioButton listButton;

    public PageAction() {
        super("options.page", "options.page.help");
        JPanel content = new JPanel(new GridLayout(0, 1, 0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        singleButton = new RadioButton("options.page.single");
        listButton = new RadioButton("options.page.list");
        ButtonGroup group = new ButtonGroup();
        group.add(singleButton);
        group.add(listButton);
        // Any stored value other than 1, for example 0 or 2, selects the list button.
        if (settings.getInt(KEY, 1) == 1) {
            singleButton.setSelected(true);
        } else {
            listButton.setSelected(true);
        }
        content.add(singleButton);
        content.add(listButton);
        add(content, BorderLayout.CENTER);
    }

    @Override
    public boolean isComplete() {
        // The choice is saved whenever completeness is checked; the page never reports itself
        // incomplete.
        settings.setInt(KEY, singleButton.isSelected() ? 1 : 2);
        return true;
    }

    @Override
    public String getValue2() {
        return KEY;
    }
}
