/*
 * Keeps the second value of a DisplayPanel abbreviated to fit its space whenever an enclosing
 * container is resized. On each resize it reads a text stored under a fixed key in the wizard
 * store of the panel's owner, then sets the abbreviated form on that component. Moves are ignored.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

// label resize adapter to make sure label is abbreviated properly
class LabelResizeListener2 implements HierarchyBoundsListener {
    LabelResizeListener2(final com.cynedor.ui2.DisplayPanel data, final com.cynedor.ui2.SettingsDialog parent) {
        this.label = data;
        parentView = parent;
    }

    /**
     * Acts only while the component is on screen; if the wizard store is null, the current text
     * stays unchanged.
     */
    public void ancestorResized(HierarchyEvent e) {
        if (com.cynedor.ui2.DisplayPanel.getSecondValue(label).isShowing()) {
            com.cynedor.ui.layout.Settings settings = com.cynedor.ui2.SettingsDialog.getWizard(label.owner).getStore();
            if (settings != null)
                com.cynedor.ui2.DisplayPanel.getSecondValue(label).setText(com.cynedor.ui.TextUtils.abbreviate(com.cynedor.ui2.DisplayPanel.getSecondValue(label), (String) settings.get(key)));
        }
    }

    public void ancestorMoved(HierarchyEvent e) {
        // ignore
    }

    final com.cynedor.ui2.DisplayPanel label;
    final com.cynedor.ui2.SettingsDialog parentView;
    private static final String key = unmask("");

    /**
     * Each character is XORed with 116 XOR a shift chosen by its index modulo 7, so the shift
     * pattern repeats every seven characters.
     */
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int shift;
            switch (i % 7) {
                case 0:
                    shift = 60;
                    break;
                case 1:
                    shift = 101;
                    break;
                case 2:
                    shift = 84;
                    break;
                case 3:
                    shift = 89;
                    break;
                case 4:
                    shift = 17;
                    break;
                case 5:
                    shift = 64;
                    break;
                default:
                    shift = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (116 ^ shift));
        }
        return new String(chars).intern();
    }
}
