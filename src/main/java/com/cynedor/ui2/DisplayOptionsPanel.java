/*
 * Builds a settings panel of radio-button groups and check boxes, seeds each control from stored
 * settings in the constructor, and writes every control's state back in isComplete. Labels and
 * setting keys both come from the strings9 table, which the static initializer fills once when the
 * class loads, before any constructor runs. The panel is laid out as one column of rows in a
 * GridBagLayout, with a final padding label that takes the extra vertical space. isComplete saves
 * nothing unless isReady() is true, and then hands off to the parent's isComplete after its own
 * writes.
 */
package com.cynedor.ui2;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TitledPanel;

public class DisplayOptionsPanel extends EntryListPanel
  {
    /**
     * These three share ftGroup, so at most one can be selected; together they encode two stored
     * booleans.
     */
    private RadioButton bothModeButton;
    private RadioButton firstModeButton;
    private RadioButton secondModeButton;
    private ChangeTrackingCheckBox flagBox;
    private RadioButton modeOneButton;
    private RadioButton modeTwoButton;
    private RadioButton modeThreeButton;
    private ChangeTrackingCheckBox ratingBox;
    private ChangeTrackingCheckBox titleBox;
    private ChangeTrackingCheckBox coverBox;
    private ChangeTrackingCheckBox tagBox;
    private ChangeTrackingCheckBox notesBox;
    /**
     * Filled once by the static initializer; every label, tooltip-like second argument and
     * settings key in this class is an index into it.
     */
    private static final String[] strings9;
  
    public DisplayOptionsPanel()
      {
        super(strings9[0],strings9[4]);
        JPanel contentPanel=new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPanel.setLayout(gridBagLayout);

        // FIRST/SECOND PANEL
        TitledPanel ftPanel=new TitledPanel(new FlowLayout(FlowLayout.LEFT),strings9[1]);
        ButtonGroup ftGroup=new ButtonGroup();
        // Both stored flags default to true, so with no saved settings this button starts
        // selected; for example, stored values true and false select firstModeButton instead, and
        // two false values leave none of the three selected.
        bothModeButton=new RadioButton(
          strings9[31], 
          settings.getBoolean(strings9[5],true)&&settings.getBoolean(strings9[3],true));
        ftGroup.add(bothModeButton);
        ftPanel.add(bothModeButton);
        firstModeButton=new RadioButton(
          strings9[28], 
          settings.getBoolean(strings9[5],true)&&!settings.getBoolean(strings9[3],true));
        ftGroup.add(firstModeButton);
        ftPanel.add(firstModeButton);
        secondModeButton=new RadioButton(
          strings9[32], 
          !settings.getBoolean(strings9[5],true)&&settings.getBoolean(strings9[3],true));
        ftGroup.add(secondModeButton);
        ftPanel.add(secondModeButton);
        
        flagBox=new ChangeTrackingCheckBox(
          strings9[8],
          strings9[16]);
        
        // VIEW PANEL
        TitledPanel viewPanel=new TitledPanel(new FlowLayout(FlowLayout.LEFT),strings9[26]);
        ButtonGroup viewGroup=new ButtonGroup();
        // stored view mode: 1, 2 or 3
        int viewMode=settings.getInt(strings9[9],2);
        modeOneButton=new RadioButton(
          strings9[17],
          viewMode==1);
        viewGroup.add(modeOneButton);
        viewPanel.add(modeOneButton);

        modeTwoButton=new RadioButton(
            strings9[34],
          viewMode==2);
        viewGroup.add(modeTwoButton);
        viewPanel.add(modeTwoButton);
        
        modeThreeButton=new RadioButton(
          strings9[6],
        		  viewMode==3);
        viewGroup.add(modeThreeButton);
        viewPanel.add(modeThreeButton);
        
        ratingBox=new ChangeTrackingCheckBox(
          strings9[30],
          strings9[27]);
        
        titleBox=new ChangeTrackingCheckBox(
                strings9[10],
                strings9[33]);
              coverBox=new ChangeTrackingCheckBox(
                strings9[19],
                strings9[21]);
              tagBox=new ChangeTrackingCheckBox(
                strings9[11],
                strings9[35]);
              notesBox=new ChangeTrackingCheckBox(
                strings9[13],
                strings9[22]);
        
        // LAYOUT GRIDDED PANEL
        int row=0, col=0;
        // The same constraints object is reused for every row; setConstraints stores a copy, so
        // changing c for the next row does not affect rows already added.
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        // A nonzero weightx together with HORIZONTAL fill lets each row stretch to the panel's
        // width.
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(10,10,5,10);
        gridBagLayout.setConstraints(ftPanel,c);
        contentPanel.add(ftPanel);

        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(10,10,5,10);
        gridBagLayout.setConstraints(flagBox,c);
        contentPanel.add(flagBox);

        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(10,10,5,10);
        gridBagLayout.setConstraints(viewPanel,c);
        contentPanel.add(viewPanel);
        
        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(10,10,5,10);
        gridBagLayout.setConstraints(ratingBox,c);
        contentPanel.add(ratingBox);
        
        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        // From here on the top inset drops from 10 to 0, so the check-box rows sit closer together
        // than the group rows above them.
        c.insets=new Insets(0,10,5,10);
        gridBagLayout.setConstraints(titleBox,c);
        contentPanel.add(titleBox);

        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(0,10,5,10);
        gridBagLayout.setConstraints(coverBox,c);
        contentPanel.add(coverBox);
        
        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(0,10,5,10);
        gridBagLayout.setConstraints(tagBox,c);
        contentPanel.add(tagBox);
       
        row++;
        col=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=.1;
        c.weighty=0;
        c.insets=new Insets(0,10,5,10);
        gridBagLayout.setConstraints(notesBox,c);
        contentPanel.add(notesBox);
        
        row++;
        col=0;
        LocalizedLabel vPadLabel=new LocalizedLabel();
        c.anchor=GridBagConstraints.NORTHWEST;
        c.gridx=col;
        c.gridy=row;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.gridheight=1;
        c.fill=GridBagConstraints.VERTICAL;
        c.weightx=0;
        // As the only row with vertical weight, this empty label absorbs the spare height and
        // keeps the rows above pinned to the top.
        c.weighty=.1;
        c.insets=new Insets(0,0,0,0);
        gridBagLayout.setConstraints(vPadLabel,c);
        contentPanel.add(vPadLabel);
        add(contentPanel,strings9[14]);
      }
    @Override
    public String getValue2()
      {
    	return strings9[7];
      }
    @Override
    public boolean isComplete()
      {
        String[] state = AppContext.getFlags();
        if (!isReady()) return false;      
        // The mode buttons are turned back into two booleans: both sets both true, first sets only
        // the first, second sets only the second. For example, with secondModeButton selected this
        // writes false and the next line writes true.
        settings.setBoolean(strings9[2],bothModeButton.isSelected()||firstModeButton.isSelected());
        settings.setBoolean(strings9[23],bothModeButton.isSelected()||secondModeButton.isSelected());
        settings.setBoolean(strings9[15],flagBox.isSelected());
        // When getFlags returns non-null, this block stores 1, 3 or 2 to match the selected view
        // button; the break after storing 1 keeps the later else from overwriting it with 2.
        viewMode: {
          if (modeOneButton.isSelected()) {
            settings.setInt(strings9[9],1);
            if (state!=null) break viewMode;
          }
          if (modeThreeButton.isSelected()) {
                settings.setInt(strings9[9],3);
                if (state==null) settings.setInt(strings9[9],2);
              }
            else settings.setInt(strings9[9],2);
        }
        settings.setBoolean(strings9[24],ratingBox.isSelected());
        settings.setBoolean(strings9[29],titleBox.isSelected());
        settings.setBoolean(strings9[20],coverBox.isSelected());
        settings.setBoolean(strings9[12],tagBox.isSelected());
        settings.setBoolean(strings9[25],notesBox.isSelected());
        // The parent's result is ignored; once isReady passes this method returns true after the
        // parent has run.
        super.isComplete();
        return true;
      }
      
 	static
	  {
		// decodes the panel's strings
		String[] decoded = new String[36];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The initial chunk length and key drive the first pass; each later chunk's length is read
		// from the character that follows the previous chunk.
		char chunkLength = '\u0010';
		int index = -1;
		int key = 120;
		boolean lastPart = false;
		while (true)
		{
			index++;
			char[] ac = data.substring(index, index + chunkLength).toCharArray();
			int i1 = 0;
			do
			{
				// The mask repeats every seven characters and is combined with the current key
				// before each character is XORed.
				int mask;
				switch (i1 % 7)
				{
				case 0:
					mask = 103;
					break;

				case 1:
					mask = 114;
					break;

				case 2:
					mask = 98;
					break;

				case 3:
					mask = 14;
					break;

				case 4:
					mask = 106;
					break;

				case 5:
					mask = 52;
					break;

				default:
					mask = 67;
					break;
				}
				ac[i1] = (char) (ac[i1] ^ (key ^ mask));
				i1++;
			} while (i1 < ac.length);
			// Each decoded chunk becomes the next table entry, so entries are numbered in the
			// order the chunks are read.
			decoded[count++] = new String(ac).intern();
			if ((index += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(index);
				continue;
			}
			// After the first pass ends, a second pass runs with its own chunk length and key, and
			// the table is complete once that pass ends.
			if (lastPart) break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0013';
			index = -1;
			key = 127;
			lastPart = true;
		}
		strings9 = decoded;
	  }
  }
