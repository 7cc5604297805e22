/*
 * Lets the user edit six fonts one at a time, using a combo box to pick which font a shared
 * FontPanel preview shows and edits. Each font lives in its own field, and its index in fontNames
 * matches the case number in every switch below. Changing the selection copies the preview's font
 * into the outgoing entry's field and loads the incoming one. The reset button restores all six
 * defaults, and isComplete commits the still-selected entry before writing each font to settings,
 * or removing it when it equals its default.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.FontPanel;
import com.cynedor.ui.IconToolBar;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;

/**
 * Form panel for setting fonts.
 */
public class FontSettingsPanel extends TitledFormPanel implements ActionListener, ItemListener {
    
    // current fonts
    protected Font textFont = ResultListPanel.currentFont();
    /**
     * Each field starts from the currently configured font and is overwritten only by deselection,
     * reset or isComplete.
     */
    protected Font headingFont = TreeSplitPane.getConfiguredFont();
    protected Font captionFont = MediaBrowsePanel.loadFont();
    protected Font monoFont = MediaGridPanel.loadFont();
    protected Font quoteFont = MediaEditorPanel.configuredFont();
    protected Font uiFont = IconToolBar.getToolbarFont();

    // UI controls
    protected ComboBox2 fontChooser;
    /**
     * itemStateChanged maps an item's text back to its position by linear search, so if two names
     * were equal the first match would win.
     */
    protected String[] fontNames;
    protected LocalizedButton resetButton;
    protected FontPanel fontPreview;
    
    /**
     * Builds a grid with row 0 holding the label, chooser and reset button, row 1 the preview
     * across all columns, and row 2 an empty glue label.
     */
    public FontSettingsPanel() {
        super(STRINGS[2], STRINGS[14]);
        final JPanel panel = new JPanel();
        int y = 0;
        int x = 0;        
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(g);
        
        // chooser label
        LocalizedLabel label = new LocalizedLabel(STRINGS[15]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = y;
        c.gridx = x;
        c.gridwidth = 1;
        c.gridheight = 1;
        // GridBagConstraints is reused for every component, so each block resets all fields it
        // relies on rather than inheriting the previous component's values.
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(10,10,5,10);
        g.setConstraints(label, c);
        panel.add(label);
            
        // font choices
        fontNames = new String[] { settings.getString(STRINGS[25]), settings.getString(STRINGS[4]),
                settings.getString(STRINGS[6]), settings.getString(STRINGS[1]), settings.getString(STRINGS[20]),
                settings.getString(STRINGS[23]) };      
        x++;
        fontChooser = new ComboBox2(fontNames);
        // Registered before the constructor's final setSelectedIndex(0), so selection changes from
        // then on reach itemStateChanged.
        fontChooser.addItemListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridy = y;
        c.gridx = x;
        c.insets = new Insets(10,0,5,10);
        g.setConstraints(fontChooser, c);
        panel.add(fontChooser);
        
        // reset
        x++;
        resetButton = new LocalizedButton(STRINGS[24]);
        // Keeps this button from becoming the root pane's default button, so pressing Enter cannot
        // trigger a reset.
        resetButton.setDefaultCapable(false);
        resetButton.addActionListener(this);
        c.anchor = GridBagConstraints.NORTHEAST;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridy = y;
        c.gridx = x;
        c.insets = new Insets(10,0,5,10);
        g.setConstraints(resetButton, c);
        panel.add(resetButton);    
        
        // font preview
        final int previewX = 0;
        final int previewY = 1;
        y++;
        fontPreview = new FontPanel(STRINGS[17]);
        // Matches index 0, the entry the chooser is set to at the end of construction.
        fontPreview.applyFont(textFont);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = previewX;
        c.gridy = previewY;
        // REMAINDER lets the preview span the label, chooser and button columns.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10,30,5,10);
        g.setConstraints(fontPreview, c);
        panel.add(fontPreview);    
    
        // glue
        y++;
        x = 0;
        // This is the only component with nonzero weighty, so it absorbs spare vertical space and
        // keeps the rows above packed to the top.
        label = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = y;
        c.gridx = x;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.insets = new Insets(10,10,5,10);
        g.setConstraints(label, c);
        panel.add(label);
            
        // add it to parent
        add(panel,STRINGS[27]);
        
        // invoke initial selection
        fontChooser.setSelectedIndex(0);        
    }
    
    @Override
    public String getValue2() { return STRINGS[10]; }

    /**
     * Revert to the default values.
     */
    public void resetToDefaults() {
        // Replaces all six fields with their defaults.
        textFont = ResultListPanel.defaultFont();
        headingFont = TreeSplitPane.getDefaultFont();
        captionFont = MediaBrowsePanel.defaultFont();
        monoFont = MediaGridPanel.createDefaultFont();
        quoteFont = MediaEditorPanel.defaultFont();
        uiFont = IconToolBar.getLabelFont();
        // The preview must be refreshed too, because the next deselection copies the preview's
        // font into the field and would otherwise overwrite the default just set; -1 means nothing
        // is selected.
        int selection = fontChooser.getSelectedIndex();
        if (selection!=-1) {
            switch (selection) {
                case 0: fontPreview.applyFont(textFont); break;
                case 1: fontPreview.applyFont(headingFont); break;
                case 2: fontPreview.applyFont(captionFont); break;
                case 3: fontPreview.applyFont(monoFont); break;
                case 4: fontPreview.applyFont(quoteFont); break;
                case 5: fontPreview.applyFont(uiFont); break;
            }
        }
    }
    
    /**
     * Check that the form is complete and store the fonts.
     */
    @Override
    public boolean isComplete() {
        // Returns false without touching settings until the form is ready.
        if (!isReady()) return false;
        // The selected entry's edits exist only in the preview until it is deselected, so they are
        // copied into its field here before saving.
        int selection = fontChooser.getSelectedIndex();
        if (selection!=-1) {
            switch (selection) {
                case 0: textFont = fontPreview.selectedFont(); break;
                case 1: headingFont = fontPreview.selectedFont(); break;
                case 2: captionFont = fontPreview.selectedFont(); break;
                case 3: monoFont = fontPreview.selectedFont(); break;
                case 4: quoteFont = fontPreview.selectedFont(); break;
                case 5: uiFont = fontPreview.selectedFont(); break;
            }
        }
        // A font is stored only when it differs from its default; when it equals the default, a
        // key is removed instead.
        if (!textFont.equals(ResultListPanel.defaultFont())) {
            settings.set(STRINGS[9], textFont);
        }
        else {
            settings.remove(STRINGS[3]);
        }
        if (!headingFont.equals(TreeSplitPane.getDefaultFont())) {
            settings.set(STRINGS[16], headingFont);
        }
        else {
            settings.remove(STRINGS[28]);
        }
        if (!captionFont.equals(MediaBrowsePanel.defaultFont())) {
            settings.set(STRINGS[12], captionFont);
        }
        else {
            settings.remove(STRINGS[19]);
        }
        if (!monoFont.equals(MediaGridPanel.createDefaultFont())) {
            settings.set(STRINGS[18], monoFont);
        }
        else {
            settings.remove(STRINGS[5]);
        }
        if (!quoteFont.equals(MediaEditorPanel.defaultFont())) {
            settings.set(STRINGS[7], quoteFont);
        }
        else {
            settings.remove(STRINGS[30]);
        }
        if (!uiFont.equals(IconToolBar.getLabelFont())) {
            settings.set(STRINGS[26], uiFont);
        }
        else {
            settings.remove(STRINGS[13]);
        }
        // Once ready, always reports completion after the six saves.
        return true;
    }
 
    /**
     * Handle ActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent e) { 
        // Only the reset button is acted on; any other source is ignored.
        Component source = (Component)e.getSource();
        if (source==resetButton) {
            resetToDefaults();
        }
    }
 
    /**
     * Handle ItemEvent.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Example: if the item text equals fontNames[3], selection becomes 3 and the monoFont
        // field is used in either branch.
        int state = e.getStateChange();
        String name = (String)e.getItem();
        int selection = -1;
        for (int i=0; i<fontNames.length; i++) {
            if (fontNames[i].equals(name)) {
                selection = i;
                break;
            }
        }
        // Items not found in fontNames are ignored.
        if (selection==-1) {
            return;
        }
        // Loading the incoming entry both retitles the preview border and shows that entry's
        // stored font.
        if (state==ItemEvent.SELECTED) {
            switch (selection) {
                case 0: 
                    fontPreview.setBorderTitle(STRINGS[22]); 
                    fontPreview.applyFont(textFont); 
                    break;
                case 1: 
                    fontPreview.setBorderTitle(STRINGS[0]); 
                    fontPreview.applyFont(headingFont); 
                    break;
                case 2: 
                    fontPreview.setBorderTitle(STRINGS[21]); 
                    fontPreview.applyFont(captionFont); 
                    break;
                case 3: 
                    fontPreview.setBorderTitle(STRINGS[8]); 
                    fontPreview.applyFont(monoFont); 
                    break;
                case 4: 
                    fontPreview.setBorderTitle(STRINGS[29]); 
                    fontPreview.applyFont(quoteFont); 
                    break;
                case 5: 
                    fontPreview.setBorderTitle(STRINGS[11]); 
                    fontPreview.applyFont(uiFont); 
                    break;
            }
        }
        else if (state==ItemEvent.DESELECTED) {
            switch (selection) {
                case 0: textFont = fontPreview.selectedFont(); break;
                case 1: headingFont = fontPreview.selectedFont(); break;
                case 2: captionFont = fontPreview.selectedFont(); break;
                case 3: monoFont = fontPreview.selectedFont(); break;
                case 4: quoteFont = fontPreview.selectedFont(); break;
                case 5: uiFont = fontPreview.selectedFont(); break;
            }
        }
    }
    
    /**
     * Holds every title, label and settings key used above, addressed by position.
     */
    private static final String[] STRINGS;

    // the strings are stored in two packed blocks of length-prefixed, XOR-masked parts
    static {
        // Sized for 31 parts; count advances once per decoded part across both blocks.
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first part of a block is 16 chars long; each later length is read from the char that
        // follows the previous part.
        int partLength = 16;
        int pos = -1;
        // The key is 105 for the first block and 97 for the second.
        int key = 105;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Masks repeat every 7 chars, and each char is XORed with key^mask; for example
                // index 8 gives 8%7=1, mask 48, and with key 105 an XOR of 105^48=89.
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves pos onto the length char after the part; the pos++ at the top of the loop then
            // skips it, so with a 16-char part at 0 the length is read at 16 and the next part
            // starts at 17.
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // The loop ends only after the second block is exhausted.
            if (lastBlock) {
                break;
            }
            // Resets the scan state for the second block, which uses key 97.
            packed = "";
            packedLength = "".length();
            partLength = 16;
            pos = -1;
            key = 97;
            lastBlock = true;
        }
        STRINGS = decoded;
    }
}
