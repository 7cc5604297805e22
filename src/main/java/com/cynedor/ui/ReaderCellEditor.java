package com.cynedor.ui;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import com.cynedor.core.DateParser;
import com.cynedor.core.DateValue;

/**
 * Simple low-fi cell editor.
 * 
 */
class ReaderCellEditor extends CellEditorBase {
    protected EditMenuField label;
	protected ComboBox2 combo;    	
	protected FocusAwareSpinner spinner;    	
	protected FocusAwareSpinner doubleSpinner;
	protected FocusAwareSpinner dateSpinner;
	protected DatePickerField dateEditor;
	protected DatePickerField longDateEditor;
	protected DatePickerField shortDateEditor;
    protected long flags;
    final ReaderTable table2;
    
    public ReaderCellEditor(ReaderTable table) {
        super();    
        table2 = table;    
		label = new EditMenuField();
		label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		combo =  new ComboBox2(ReaderTable.getLabels(table2));
		spinner = new FocusAwareSpinner();
		doubleSpinner = new FocusAwareSpinner(new DoubleSpinnerModel());
		doubleSpinner.applyEnabled(true);
		dateSpinner = new FocusAwareSpinner(new DateSpinnerModel());
		dateSpinner.applyEnabled(true);
		dateEditor = new DatePickerField(true);
		longDateEditor = new DatePickerField(true);
		longDateEditor.useLongFormats();
		shortDateEditor = new DatePickerField(true);
		shortDateEditor.useShortFormats();
        super.setState(1);
    }   
        
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {       

		this.table = (ReaderTable) table;
        flags = ((ReaderTable)table).getColumnWidth(column);
        
        if ((flags & 2L) != 0) {
			if (table2.rowFont != null) combo.setFont(table2.rowFont);
			if (value.equals("") || value.equals(strings[2])) {
				combo.setSelectedIndex(0);
			} else {
				combo.setSelectedIndex(1);
			}				
  			return combo;       
        } else if ((flags & 0x100L) != 0) {
			if (table2.rowFont != null) spinner.setFont(table2.rowFont);
		 	spinner.setValue(new Long((String)value));
			((SpinnerNumberModel)spinner.getModel()).setMinimum(new Long(0));
			spinner.setBorder(null); // remove padding since already set
			spinner.reset();
  			return spinner;       
        } else if ((flags & 0x10L) != 0) {
			if (table2.rowFont != null) dateSpinner.setFont(table2.rowFont);
		 	dateSpinner.setValue(new DateValue((String)value));
			dateSpinner.setBorder(null); // remove padding since already set
			dateSpinner.reset();
  			return dateSpinner;       
        } else if ((flags & 8L) != 0) {
			if (table2.rowFont != null) doubleSpinner.setFont(table2.rowFont);
		 	doubleSpinner.setValue(value);
			doubleSpinner.setBorder(null); // remove padding since already set
			doubleSpinner.reset();
  			return doubleSpinner;       
        } else if ((flags & 0x20L) != 0) {
			if (table2.rowFont != null) dateEditor.setFont(table2.rowFont);
            dateEditor.setDateValue(DateParser.parseDate((String)value));
            return dateEditor;       
        } else if ((flags & 0x200L) != 0) {
			if (table2.rowFont != null) longDateEditor.setFont(table2.rowFont);
            longDateEditor.setDateValue(DateParser.parseDate((String)value));
            return longDateEditor;       
        } else if ((flags & 0x400L) != 0) {
			if (table2.rowFont != null) shortDateEditor.setFont(table2.rowFont);
            shortDateEditor.setDateValue(DateParser.parseDate((String)value));
            return shortDateEditor;       
        } else { // bullet-proof our label editing routines
				this.label.setMaxLength(((ReaderTable)table).getColumnType(column));
				this.label.setHorizontalAlignment(SwingConstants.LEFT);
				this.label.setInputMode(-1);
		
			if (DateParser.isNullOrEmpty(value)) {
				this.label.setText("");
			} else {
				this.label.setText(value.toString());
			}
           
			if ((this.flags & 1L) != 0) {
				this.label.setInputMode(1);
				this.label.setHorizontalAlignment(SwingConstants.RIGHT);
           	}
           	if ((this.flags & 0x40L) != 0) {
				this.label.setInputMode(1);
			}
			if ((this.flags & 8L) != 0) {
				this.label.setInputMode(2);
				this.label.setHorizontalAlignment(SwingConstants.RIGHT);
           	}
			if (table2.rowFont != null) label.setFont(table2.rowFont);
           	return this.label;
        } 
    }

	@Override
	public Object getCellEditorValue() {
        if ((this.flags & 2L) != 0) {
        	if (combo.getSelectedIndex() == 0) return strings[1];
        	return strings[0];       
        } else if ((this.flags & 0x100L) != 0) {
        	return ""+((SpinnerNumberModel)spinner.getModel()).getNumber().longValue();
        } else if ((this.flags & 0x10L) != 0) {
			return ""+((DateSpinnerModel)dateSpinner.getModel()).getValue();       
        } else if ((this.flags & 8L) != 0) {
			return ""+((DoubleSpinnerModel)doubleSpinner.getModel()).getValue();       
        } else if ((this.flags & 0x20L) != 0) {
            return dateEditor.getText2();
        } else if ((this.flags & 0x200L) != 0) {
            return longDateEditor.getText2();
        } else if ((this.flags & 0x400L) != 0) {
            return shortDateEditor.getText2();
        } else { 
        	return this.label.getText();
        }
 	}
 	    
    @Override
    public JComponent getEditorComponent() {
		if ((this.flags & 2L) != 0) {
			return combo;
		} else if ((this.flags & 0x100L) != 0) {
			return spinner;
		} else if ((this.flags & 0x10L) != 0) {
			return dateSpinner;
		} else if ((this.flags & 8L) != 0) {
			return doubleSpinner;
		}
    	return this.label;
    }
    
	/**
	 * Commit the spinner editors, then stop editing.
	 * If the edited value is invalid, stopping editing
	 * has no effect, the user receives a beep
	 * and the editor keeps the focus.
	 *
	 * @return false if the edited value could not be committed.
	 * Otherwise, call the superclass method to stop editing.
	 */
	@Override
	public boolean stopCellEditing() {
		// now, stop editing in local editor components and let the table editor update
		if ((this.flags & 0x100L) != 0) {
			try {
				spinner.commitEdit();
			} catch(ParseException pe) {
				// Edited value is invalid, remain in edit mode
				Toolkit.getDefaultToolkit().beep();
				spinner.requestFocus();
				return false;
			}
		} else if ((this.flags & 0x10L) != 0) {
			try {
				dateSpinner.commitEdit();
			} catch(Exception pe) {
				// Edited value is not a valid date, remain in edit mode
				Toolkit.getDefaultToolkit().beep();
				dateSpinner.requestFocus();
				return false;
			}
		} else if ((this.flags & 8L) != 0) {
			try {
				doubleSpinner.commitEdit();
			} catch(ParseException pe) {
				// Edited value is invalid, remain in edit mode
				Toolkit.getDefaultToolkit().beep();
				doubleSpinner.requestFocus();
				return false;
			}
		}
		return super.stopCellEditing();
	}		
		
	private static final String[] strings;

	// the combo values are stored packed and masked
	static {
		String[] unpacked = new String[3];
		unpack("", '\u0005', 119, unpacked, 0);
		strings = unpacked;
	}

	private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
		int length = packed.length();
		int segmentLength = firstLength;
		int start = -1;
		while (true) {
			start++;
			char[] chars = packed.substring(start, start + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 49; break;
				case 1: mask = 92; break;
				case 2: mask = 123; break;
				case 3: mask = 60; break;
				case 4: mask = 22; break;
				case 5: mask = 53; break;
				default: mask = 13; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			start += segmentLength;
			if (start >= length) return count;
			// each further segment is preceded by its length
			segmentLength = packed.charAt(start);
		}
	}
}
