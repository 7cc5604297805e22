/*
 * Places two components side by side in one GridBagLayout row, the first at column 0 and the
 * second at column 1. The column count set beforehand decides which of the two columns gets
 * horizontal weight, so setColumnCount must be called before addPair for it to change the result.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridPairPanel extends JPanel {
    final MediaEditorPanel owner;
    // the grid bag layout
    private GridBagLayout layout;
    // the constraints
    private GridBagConstraints constraints;

    /**
     * Only the values 2 and 4 change behaviour in addPair; any other value, including the default
     * 0, leaves both columns at zero horizontal weight.
     */
    private int columnCount;

    public GridPairPanel(MediaEditorPanel owner) {
        super();
        this.owner=owner;
        initLayout();
    }

    private void initLayout() {
        layout=new GridBagLayout();
        constraints=new GridBagConstraints();
        this.setLayout(layout);
        this.setBorder(null);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount=columnCount;
    }

    public void addPair(JComponent component1,JComponent component2) {
        // add the left hand component
        this.constraints.anchor=GridBagConstraints.WEST;
        // Every field is reset because the same constraints object is reused for both components;
        // GridBagLayout.setConstraints stores a copy, so later edits do not affect components
        // already added.
        this.constraints.gridx=0;
        this.constraints.gridy=0;
        this.constraints.gridwidth=1;
        this.constraints.gridheight=1;
        this.constraints.fill=GridBagConstraints.BOTH;
        this.constraints.weightx=0.0;
        this.constraints.weighty=0.0;
        this.constraints.insets=new Insets(0,0,0,0);
        // With columnCount 2 the left column is the only one with nonzero weight, so it receives
        // all extra horizontal width.
        if(columnCount==2) {
            this.constraints.fill=GridBagConstraints.BOTH;
            this.constraints.weightx=0.1;
        }
        layout.setConstraints(component1,constraints);
        add(component1);

        // add the right hand component
        this.constraints.anchor=GridBagConstraints.WEST;
        this.constraints.gridx=1;
        this.constraints.gridy=0;
        this.constraints.gridwidth=1;
        this.constraints.gridheight=1;
        this.constraints.fill=GridBagConstraints.BOTH;
        this.constraints.weightx=0.0;
        this.constraints.weighty=0.0;
        // A two-pixel left inset separates the right component from the left one.
        this.constraints.insets=new Insets(0,2,0,0);
        // With columnCount 4 the right column takes the extra width instead.
        if(columnCount==4 ) {
            this.constraints.fill=GridBagConstraints.BOTH;
            this.constraints.weightx=0.1;
        }
        layout.setConstraints(component2,constraints);
        add(component2);
    }
}
