package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.cynedor.core.Settings;

/**
 * This is the base class for a form panel. It shows an optional title and an optional subtitle above the panel's
 * content; subclasses report whether they are complete and supply a value.
 */
public abstract class TitledFormPanel extends JPanel {

    protected Settings settings;
    protected BaseFrame ownerFrame = null;
    protected LocalizedLabel subtitleLabel;

    public TitledFormPanel() {
        super(new BorderLayout());
        String subtitle = null;
        String title = null;
        buildLayout(title, subtitle);
    }

    public TitledFormPanel(String title, String subtitle) {
        super(new BorderLayout());
        buildLayout(title, subtitle);
    }

    private void buildLayout(String title, String subtitle) {
        settings = Settings.getInstance();
        JPanel headerPanel = new JPanel();

        //setup layout
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        headerPanel.setLayout(gridbag);

        //add title if one
        int row = 0;
        if (title != null) {
            //set label
            LocalizedLabel headingLabel = new LocalizedLabel(title);
            headingLabel.setHorizontalAlignment(SwingConstants.CENTER);
            headingLabel.setFont(headingLabel.getFont().deriveFont(Font.BOLD, 18.0f));
            headingLabel.setBorder(BorderFactory.createLoweredBevelBorder());
            //add to layout
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0; //column number
            c.gridy = 0; //row number
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = .1;
            c.weighty = 0;
            c.insets = new Insets(10, 0, 0, 10); //top,left,bottom,right
            gridbag.setConstraints(headingLabel, c);
            headerPanel.add(headingLabel);
        }
        row++;

        //add subtitle if supplied
        if (subtitle != null) {
            subtitleLabel = new LocalizedLabel(subtitle);
            //add to layout
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridx = 0; //column number
            c.gridy = row; //row number
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 0;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = .1;
            c.weighty = 0;
            c.insets = new Insets(10, 10, 10, 10); //top,left,bottom,right
            gridbag.setConstraints(subtitleLabel, c);
            headerPanel.add(subtitleLabel);
        }


        //add header
        add(headerPanel, s);
    }

    /**
     * Sets subtitle of panel, typically containing instructions
     */
    public void setSubtitle(String subtitle) {
        subtitleLabel.setLocalizedText(subtitle);
    }

    /**
     * Returns a string representing the value of the panel's user selection/data
     */
    public abstract String getValue2();

    /**
     * Returns whether the user selection is complete (enough to proceed)
     */
    public abstract boolean isComplete();

    /**
     * Returns whether the panel is ready; true by default
     */
    public boolean isReady() {
        return true;
    }

    /**
     * Refreshes panel if necessary
     */
    public void refresh() {
        //default does nothing
    }

    private static final String s;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] ^= 21 ^ mask;
            i++;
        } while (i < chars.length);
        s = new String(chars).intern();
    }

}
