package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Displays bulk settings
 */
class PageSettingsPanel extends LabeledFieldPanel implements ActionListener,SelectionListener {
	/**
	 * Scroll pane
	 */
	private JScrollPane scrollPane;
	/**
	 * Selectable list
	 */
	private SelectableList list;
	/**
	 * Helper used for find selected file
	 */
	private LocalizedButton button;
	/**
	 * Background helper task
	 */
	private ControlledWorker worker;
	/**
	 * Sequence stuff
	 */
	private int current;
	private int step;
	private String prefix;
	private String suffix;
	private int padWidth;
	/**
	 * Flag shared with the background task
	 */
	private boolean running;

	/**
	 * The wizard
	 */
	final AppFrame host;

	/**
	 * Decoded text table
	 */
	private static final String[] strings;

	static {
		String[] decoded=new String[24];
		int count=0;
		String packed="";
		int packedLength=packed.length();
		char chunkLength='\u0003';
		int position=-1;
		int key=14;
		boolean lastBlock=false;
		while(true) {
			position++;
			char[] chars=packed.substring(position,position+chunkLength).toCharArray();
			int index=0;
			do {
				int mask;
				switch(index%7) {
					case 0:
						mask=12;
						break;
					case 1:
						mask=91;
						break;
					case 2:
						mask=50;
						break;
					case 3:
						mask=50;
						break;
					case 4:
						mask=52;
						break;
					case 5:
						mask=112;
						break;
					default:
						mask=88;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			} while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			position+=chunkLength;
			if(position<packedLength) {
				chunkLength=packed.charAt(position);
				continue;
			}
			if(lastBlock) {
				break;
			}
			// continue with the second block
			packed="";
			packedLength=packed.length();
			chunkLength='\u0017';
			position=-1;
			key=105;
			lastBlock=true;
		}
		strings=decoded;
	}
	// Constructor //////////////////////////////////////////////////////////
	/**
	 * Cretes a new PageSettingsPanel instance.
	 * @param parent
	 */
	public PageSettingsPanel(AppFrame parent) {
		super(
			Settings.getInstance().getString(strings[8]),
			Settings.getInstance().getString(strings[16])
		);
		host=parent;
		JPanel panel=new JPanel();
		panel.setLayout(new BorderLayout());
		// add progress bar to fill the background
		parent.progressBar=new ProgressBar();
		parent.progressBar.setLabel(strings[1]);
		panel.add(parent.progressBar,strings[3]);
		list=new SelectableList(parent.bookList.getModel());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setHandler(parent.listHandler);
		this.scrollPane=new JScrollPane(list);
		panel.add(scrollPane,strings[15]);
		JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		button=new LocalizedButton(Settings.getInstance().getString(strings[2]));
		button.addActionListener(this);
		buttonPanel.add(button);
		panel.add(buttonPanel,strings[9]);
		this.add(panel,strings[23]);
		ready=false;
		valid=false;
		AppFrame.getWizard(parent).getModel().put(strings[12],strings[18]);
	}
	/**
	 * @see LabeledFieldPanel#refresh()
	 */
	@Override
	public void refresh() {
		// bail quietly if complete
		String[] bookIds=AppContext.getBookIds();
		if(this.getSettings().get(strings[0])!=null) {
			return;
		}
		int type=((Integer)this.getSettings().get(strings[13])).intValue();
		// set the appropriate items
		switch(type) {
			case 1:
				host.bookList=new SelectableList(MediaDatabase.getCurrent().findMatches(new java.util.Vector()),1);
				 if(bookIds!=null) {
					 break;
				}
			case 2:
				host.bookList=new SelectableList(((ResultsView)AppFrame.getSession(host).getResultPanel()).getSelectedItems(),1);
				 if(bookIds!=null) {
					 break;
				}
			case 3:
				host.bookList=new SelectableList(((ResultsView)AppFrame.getSession(host).getResultPanel()).getItems(),1);
				break;
			default:
				break;
		}
		// initialize the list?
		list.setModel(host.bookList.getModel());
		// initialize counter
		host.progressBar.setMaximum(host.bookList.getModel().getSize());
		worker=new BulkUpdateTask(this,type);
		running=false;
		worker.setTag(this);
		worker.start();
	}
	/**
	 * @see LabeledFieldPanel#getHelpText()
	 */
	@Override
	public String getHelpText() {
		return strings[14];
	}
	/**
	 * Returns a string value
	 * @param bookId The book id
	 * @param field The field label
	 * @param format Format value defining how to return the value
	 * @return String Updated value or the initial value
	 */
	public String formatByType(long bookId,String field,SpacerPanel format) {
		int type=format.getType();
		if(type==1) {
			return format.getValue();
		}
		String result=AppContext.getCache().getValue(bookId,field);
		switch(type) {
			case 2:
				if(result!=null&&result.startsWith(strings[19])) {
					result=result.substring(4)+strings[5];
				}
				else if(result!=null&&result.startsWith(strings[11])) {
					result=result.substring(4)+strings[4];
				}
				break;
			case 3:
				if(result!=null&&result.startsWith(strings[7])) {
					result=result.substring(2)+strings[20];
				}
				break;
			case 4:
				result=(result!=null?result.toUpperCase():result);
				break;
		}
		return result;
	}
	/**
	 * Returns the next value in a sequence
	 * @param sequence The sequence definition
	 * @return String value to use
	 */
	public String nextSequence(PageRangePanel sequence) {
		int mode=sequence.getRangeType();
		String[] bookIds=AppContext.getBookIds();
		// literal?
		if(mode==1) {
			return sequence.getText();
		}
		// first time?
		if(prefix==null) {
			try {current=Integer.parseInt(sequence.getStartValue());} catch(NumberFormatException ignore) {;}
			current=Math.max(current,1);
			try {step=Integer.parseInt(sequence.getEndValue());} catch(NumberFormatException ignore) {;}
			step=Math.max(step,1);
			// determine / split prefix and suffix
			String pattern=sequence.getText();
			int index=pattern.indexOf("");
			if(index==-1) {
				return pattern;
			}
			prefix="";
			if(index>0) {
				prefix=pattern.substring(0,index);
			}
			suffix="";
			if(index<pattern.length()) {
				suffix=pattern.substring(index);
			}
			// remove any sequence stuff
			index=suffix.lastIndexOf("");
			if(index<suffix.length()-1) {
				suffix=suffix.substring(index+1);
				if(bookIds==null) {
					suffix="";
				}
			}
			else {
				suffix="";
			}
			// pad width is prefix size plus one
			padWidth=index+1;
		}
		String currentString=""+current;
		while(currentString.length()<padWidth) {
			currentString=""+currentString;
			if(bookIds==null) {
				break;
			}
		}
		// step and return
		current+=step;
		return prefix+currentString+suffix;
	}
	/**
	 * Called to format and return a currency value
	 * @param bookId The selected book id
	 * @param field The field to replace
	 * @param value The value
	 * @return String the value to use
	 */
	public String formatCurrency(long bookId,String field,String value) {
		if(!value.endsWith("")) {
			return value;
		}
		String baseString=AppContext.getCache().getValue(bookId,field);
		Double basePrice=null;
		double price=host.parseAmount(baseString);
		if(price!=0) {
			NumberFormat format=NumberFormat.getCurrencyInstance();
			return format.format(price*host.parseAmount(value)/100.0);
		}
		return baseString;
	}
	/**
	 * Applies the quantity specified value
	 * @param bookId The selected book id
	 * @param field The field to replace
	 * @param quantity The quantity specification
	 * @return String the updated value
	 */
	public String applyQuantity(long bookId,String field,QuantityPanel quantity) {
		// ok, what are we to do?
		int what=quantity.getMode();
		int applyValue=0;
		try {applyValue=Integer.parseInt(quantity.getValue());} catch(NumberFormatException ignore) {;}
		if(what==1) {
			return ""+applyValue;
		}
		// get the current stock counts
		String originalValue=AppContext.getCache().getValue(bookId,field);
		int originalValue_=0;
		try {originalValue_=Integer.parseInt(originalValue);} catch(NumberFormatException ignore) {;}
		if(what==2) {
			originalValue_+=applyValue;
		}
		else if(what==3) {
			originalValue_-=applyValue;
			if(originalValue_<0) {
				originalValue_=0;
			}
		}
		return ""+originalValue_;
	}
	/**
	 * Returns a string value
	 * @param bookId The book id
	 * @param field The field label
	 * @return String the value to use
	 */
	public String lookup(long bookId,String field) {
		return AppContext.getCache().getValue(bookId,field);
	}
	/**
	 * @see SelectionListener#itemRemoved(TaskEvent)
	 */
	@Override
	public void itemRemoved(TaskEvent event) {
		SelectionTask task=new SelectionTask(this,event);
		try {
			SwingUtilities.invokeAndWait(task);
		}
		catch(Exception ignore) {
			;
		}
	}
	/**
	 * @see SelectionListener#itemAdded(TaskEvent)
	 */
	@Override
	public void itemAdded(TaskEvent event) {
		Dialogs.showError(host.getWindow(),null,event.getMessage(),Settings.getInstance().getString(strings[21]));
	}
	/**
	 * @see SelectionListener#getComponent()
	 */
	@Override
	public Component getComponent() {
		return host.getWindow();
	}
	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		String[] bookIds=AppContext.getBookIds();
		// get the source
		Component source=(Component)event.getSource();
		if(source==this.button) {
			FileChooser chooser=new FileChooser(host.getWindow(),Settings.getInstance().getString(strings[22]),Settings.getInstance().getString(strings[17]));
			chooser.setFilterType(2);
			chooser.setDialogMode(2);
			chooser.showDialog();
			if(chooser.getSelectedPath()==null) {
				return;
			}
			String fileName=chooser.getSelectedPath();
			Settings.getInstance().put(strings[6],chooser.getDirectory().getPath());
			if(bookIds==null) {
				return;
			}
			host.updatePath(list,fileName);
		}
	}
	/**
	 * @see LabeledFieldPanel#isEditable()
	 */
	@Override
	public boolean isEditable() {
		if(host.state!=0) {
			return true;
		}
		if(!host.canFinish()) {
			return false;
		}
		host.progressBar.setLabel(strings[10]);
		host.progressBar.reset();
		// stop the update?
		if(this.worker!=null) {
			this.worker.cancel();
		}
		return true;
	}
	// static accessors /////////////////////////////////////////////////////
	static String setPrefix(PageSettingsPanel panel,String prefix) {
		panel.prefix=prefix;
		return prefix;
	}
	static SelectableList getList(PageSettingsPanel panel) {
		return panel.list;
	}
	static int getCurrent(PageSettingsPanel panel) {
		return panel.current;
	}
	static int getStep(PageSettingsPanel panel) {
		return panel.step;
	}
	static boolean setValid(PageSettingsPanel panel,boolean valid) {
		panel.valid=valid;
		return valid;
	}
	static boolean setRunning(PageSettingsPanel panel,boolean running) {
		panel.running=running;
		return running;
	}
	static boolean isRunning(PageSettingsPanel panel) {
		return panel.running;
	}
}
// End of PageSettingsPanel.java
