/*
 * Keeps a file info panel's value field filled with a text from the view's settings store,
 * refreshing it whenever an ancestor is resized. The lookup key is built once in the static
 * initializer. Ancestor moves are ignored, and nothing changes while the field is not showing or
 * the store is null.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.Settings;

// hierarchy listener that refreshes the value label when an ancestor is resized
class TextRefreshListener implements HierarchyBoundsListener
{
    final FileSettings host;
    final FileInfoPanel panel;
    /**
     * Key used to read the displayed text from the settings store, fixed when the class is loaded.
     */
    private static final String textKey;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (99 ^ mask));
            index++;
        } while (index < chars.length);
        textKey = new String(chars).intern();
    }

	TextRefreshListener(FileInfoPanel panel,FileSettings host) {
		this.panel=panel;
		this.host=host;
	}
	@Override
	public void ancestorMoved(HierarchyEvent hierarchyevent) {
	}
    @Override
    public void ancestorResized(HierarchyEvent event) {
        // Only a showing field is refreshed, so resizes while the panel is hidden leave its text
        // as it was.
        if(FileInfoPanel.getValueField(this.panel).isShowing()) {
            // refresh the text label
            Settings t=FileSettings.getView(this.panel.owner).getStore();
            if(t!=null) {
                // The stored value is cast to String, so a non-string entry under the key would
                // throw ClassCastException here.
                FileInfoPanel.getValueField(this.panel).setText(TextUtils.abbreviate(FileInfoPanel.getValueField(this.panel),(String)t.get(textKey)));
            }
        }
    }
}
