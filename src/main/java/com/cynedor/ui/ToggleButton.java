/*
 * Toggle button that narrows its margin unless the look-and-feel type is 3, and takes its tooltip
 * text from Settings.
 */
package com.cynedor.ui;

import java.awt.Insets;

import javax.swing.JToggleButton;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

public class ToggleButton extends JToggleButton {
    public ToggleButton() {
        super();
        initMargin();
    }


    private void initMargin() {
        if (settings.getLookAndFeelType() != 3) {
            setMargin(new Insets(2, 5, 2, 5));
        }
    }

    public void setTip(String newTip, String tipSetting) {
        // The tooltip is the setting keyed by newTip, falling back to newTip itself. A blank tip,
        // or a false tipSetting (which defaults to true), clears it.
        if (!DateParser.isBlank(newTip) && settings.getBoolean(tipSetting, true)) {
            setToolTipText(settings.getString(newTip, newTip));
        } else {
            setToolTipText(null);
        }
    }
    // === CLASS DATA ===

    private static Settings settings = Settings.getInstance();
}
