package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Result-cell renderer
 */

class ResultCellRenderer extends DefaultTableCellRenderer {

  // the label
  protected ElidedTextField label;
 
	// the text color
	private Color textColor;
	
	// the stripe color
	private Color stripeColor;
	
	final ReaderTable owner;
	
	// decoded strings
	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		decode("", '\u0004', 13, decoded, 0);
		strings = decoded;
	}
	
	// construction
	
	public ResultCellRenderer(ReaderTable owner) {
		super();
		this.owner = owner;
		setupComponents();
	}


  // initialization

  private void setupComponents() {
    label = new ElidedTextField(owner);
    label.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    textColor = label.getForeground();
    stripeColor = new Color(237, 243, 254);
  }

  // DefaultTableCellRenderer service

  public Component getTableCellRendererComponent(
    JTable table,
    Object value,
    boolean isSelected,
    boolean hasFocus,
    int row,
    int column)
  {
    // set alignment
    label.setHorizontalAlignment(SwingConstants.LEFT);
   
     String args[] = BaseFrame.getStartupArgs();
     
      // set font
      if (owner.rowFont!=null)
        label.setFont(owner.rowFont);
 
      // set text
      if (value!=null) {
        label.setText(value.toString());
        if (args!=null)
        	label.setText("");
      } else {
        label.setText("");
      }
      label.setForeground(textColor); // turn off link
      label.setCaretLineVisible(false); // turn off caret line.
      
      if (isSelected) {
        // set background color for selected text
        label.setBackground(table.getSelectionBackground());
      }
      if (isSelected && args==null) {
       // keep the selection background
      } else {
        if (owner.sortable) {
          label.setBackground(table.getBackground());
          if (args!=null)
          	label.setBackground(Color.white);
        } else {
          // default background color
          label.setBackground(Color.white);
        }
        if (owner.highlightRows) {
        	// stripe background on even rows
        	if (row==0) {
          	label.setBackground(stripeColor);
          } else if (row % 2 ==0) {
            label.setBackground(stripeColor);
          }
        }
      }
     // set alignment based on column stereotype flags
      long stereotype = ((ReaderTable)table).getColumnWidth(column);
      if ((stereotype & 1L)!=0
       || (stereotype & 8L)!=0
       || (stereotype & 0x10L)!=0)
      {
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        if (args!=null && (stereotype & 0x80L)!=0)
	        label.setHorizontalAlignment(SwingConstants.CENTER);
      } else if ((stereotype & 0x80L)!=0) {
        label.setHorizontalAlignment(SwingConstants.CENTER);
      }
      // substitute labels for boolean values
      if ((stereotype & 2L)!=0 && value!=null) {
        if (value.equals("")
        	|| ((String)value).equalsIgnoreCase(strings[1])
        	|| ((String)value).equalsIgnoreCase(strings[0]))
         {
          label.setText(ReaderTable.getLabels(owner)[0]);
          if (args!=null)
	        label.setText(ReaderTable.getLabels(owner)[1]);
        } else {
          label.setText(ReaderTable.getLabels(owner)[1]);
        }
      }
      
      // show column as hyperlink if it isn't editable on the current row
      if (owner.keyNavigable && (stereotype & 4L)!=0) {
        if (owner.isCellEditable(row, column))
          ;
        else {
          // not editable on this row - render as hyperlink
          label.setCaretLineVisible(true); // turn on caret line
		      	if (((ListTable)table).isRowHighlighted(row)) {
		      		// visited link
			        label.setForeground(ReaderTable.getVisitedColor());
			        if (args!=null)
				        label.setForeground(ReaderTable.getLinkColor());
		      	} else {
              label.setForeground(ReaderTable.getLinkColor());
		      	}
        }
      }
     return label;
  }

	/** Decode length-prefixed segments of an encoded source string into the target array
	 *
	 * @return next free index in the target
	 */
	static private int decode(String source, char length, int mask, String[] target, int index) {
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 75; break;
					case 1: key = 113; break;
					case 2: key = 103; break;
					case 3: key = 81; break;
					case 4: key = 23; break;
					case 5: key = 18; break;
					default: key = 113; break;
				}
				chars[i] = (char) (chars[i] ^ (mask ^ key));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= source.length())
				return index;
			length = source.charAt(pos);
		}
	}

}
