package com.cynedor.ui2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.core.ControlledWorker;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.TextArea;

/**
 * Dialog that runs a process in a background worker and shows its output in a text area.
 */

public class ProcessDialog extends ButtonDialog implements ActionListener {
	private JPanel panel5;
	protected ProgressPanel header;
	protected TextArea output;
	protected LocalizedLabel exitCodeLabel;
	protected int flags;
	private ControlledWorker worker;
	private Process process;
	private boolean running;
	
	protected String [] args;
	protected String command;
	protected int exitCode;

	protected LocalizedButton runButton;
	public ProcessDialog( BaseFrame parent, String title, String [] args) {
		super(parent,title,true);
		this.args=args;
		this.flags=0;
		buildLayout5();
	}
	public ProcessDialog( BaseFrame parent, String title, String [] args, int flags) {
		super(parent,title,true);
		this.args=args;
		this.flags=flags;
		buildLayout5();
	}
	
	/**
	 * Build the dialog's layout.
	 */
	private void buildLayout5() {
		centerOnOwner(400,400);
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		
		panel5=new JPanel(layout);
		int row=0;
		int column=0;
		// progress panel...
		header=new ProgressPanel(0, 1);
		
		header.setStatus(labels[14]);
		header.setIndeterminate(true);
		constraints.anchor=GridBagConstraints.NORTHWEST;
	    constraints.gridx=column;
	    constraints.gridy=row;
	    constraints.gridwidth=GridBagConstraints.REMAINDER;
	    constraints.gridheight=1;
	    constraints.fill=GridBagConstraints.HORIZONTAL;
	    constraints.weightx=0.1;
	    constraints.weighty=0.0;
	    constraints.insets=new Insets(0,10,5,10);
	    layout.setConstraints(header,constraints);
	    panel5.add(header,constraints);	
	    row++;
	    column=0;
		
		// output text area...
	    output=new TextArea(4,20);
	    output.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		output.setEditable(false);
		constraints.anchor=GridBagConstraints.NORTHWEST;
	    constraints.gridx=column;
	    constraints.gridy=row;
	    constraints.gridwidth=GridBagConstraints.REMAINDER;
	    constraints.gridheight=1;
	    constraints.fill=GridBagConstraints.HORIZONTAL;
	    constraints.weightx=0.0;
	    constraints.weighty=0.0;
	    constraints.insets=new Insets(20,10,5,10);
	    layout.setConstraints(output,constraints);
	    panel5.add(output,constraints);	
	    row++;
	    column=0;
	
	    LocalizedLabel label=new LocalizedLabel(labels[5]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
	    constraints.gridx=column;
	    constraints.gridy=row;
	    constraints.fill=GridBagConstraints.VERTICAL;
	    constraints.gridwidth=1;
	    constraints.gridheight=1;
	    constraints.weightx=0.0;
	    constraints.weighty=0.0;
	    constraints.insets=new Insets(5,10,5,10); // top, left, bottom, right
	    layout.setConstraints(label,constraints);
	    panel5.add(label);	
	    column++;
	    exitCodeLabel=new LocalizedLabel(labels[11]);
		constraints.anchor=GridBagConstraints.NORTHWEST;
	    constraints.gridx=column;
	    constraints.gridy=row;
	    constraints.fill=GridBagConstraints.HORIZONTAL;
	    constraints.gridwidth=GridBagConstraints.REMAINDER;
	    constraints.gridheight=1;
	    constraints.weightx=0.0;
	    constraints.weighty=0.0;
	    constraints.insets=new Insets(5,10,5,10);
	    layout.setConstraints(exitCodeLabel,constraints);
	    panel5.add(exitCodeLabel);		
	    row++;
	    column=0;
	  
		// filler that takes up the remaining vertical space
	    label=new LocalizedLabel();
		constraints.anchor=GridBagConstraints.NORTHWEST;
	    constraints.gridx=column;
	    constraints.gridy=row;
	    constraints.fill=GridBagConstraints.VERTICAL;
	    constraints.gridwidth=1;
	    constraints.gridheight=1;
	    constraints.weightx=0.0;
	    constraints.weighty=0.1;
	    constraints.insets=new Insets(0,0,0,0);
	    layout.setConstraints(label,constraints);
	    panel5.add(label);
		getContentPane().add( panel5, labels[8]);
		
		// button handlers
		okButton.setActionCommand( labels[1]);
		okButton.addActionListener( this);
		
		helpButton.setActionCommand( labels[13]);
		helpButton.addActionListener( this);
		
		cancelButton.setActionCommand( labels[2]);
		cancelButton.addActionListener( this);		
		
		runButton=header.getCancelButton();
		runButton.setLocalizedText( labels[0]);
		runButton.setActionCommand( labels[4]);
		runButton.addActionListener( this);	
		
		startWorker();
	}
	
	/**
	 * Start the background worker
	 */
	private void startWorker() {
		worker=new ProcessMonitor( this);
		worker.start();
	}
	
	/**
	 * Handle actions
	 * @param event 
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		String [] args=AppContext.getArgs();

		String command=event.getActionCommand();
		if (command.equals( labels[12])) {
			// close, unless the process is still running
			if (running) {
				 Dialogs.showError(this,null,translator.getString( labels[7]), translator.getString( labels[15]));
				 return;	
			}
			dispose();
			if (args!=null) return;
		}
		
		if (command.equals( labels[10])) {
			// stop a running process and close
			if (running && process!=null) process.destroy();			
			dispose();
			if (args!=null) return;
		}
		
		if (command.equals( labels[9])) {
			// stop the process
			if (!running) return;			
			process.destroy();
			if (args!=null) return;
		}	
		
		if (command.equals( labels[3])) { 
			// help
			HelpManager.runAltDialogTaskWithText( this, labels[6]);
		}

	}
	
	static boolean setRunning(ProcessDialog dialog, boolean running) {
		dialog.running = running;
		return running;
	}
	static Process setProcess(ProcessDialog dialog, Process process) {
		dialog.process = process;
		return process;
	}
    private static final String [] labels;

    static {
    	String[] decoded=new String[16];
    	int count=0;
    	String data="";
    	int dataLength="".length();
    	char chunkLength='\u000b';
    	int position=-1;
    	int key=9;
    	boolean lastBlock=false;
    	while (true) {
    		position++;
    		char[] chars=data.substring(position, position+chunkLength).toCharArray();
    		int index=0;
    		do {
    			int mask;
    			switch (index%7) {
    			case 0:
    				mask=20;
    				break;
    			case 1:
    				mask=65;
    				break;
    			case 2:
    				mask=126;
    				break;
    			case 3:
    				mask=46;
    				break;
    			case 4:
    				mask=58;
    				break;
    			case 5:
    				mask=37;
    				break;
    			default:
    				mask=99;
    				break;
    			}
    			chars[index]=(char) (chars[index]^(key^mask));
    			index++;
    		} while (index<chars.length);
    		decoded[count++]=new String(chars).intern();
    		position+=chunkLength;
    		if (position<dataLength) {
    			chunkLength=data.charAt(position);
    			continue;
    		}
    		if (lastBlock) break;
    		// switch to the second encoded block
    		data="";
    		dataLength="".length();
    		chunkLength='\r';
    		position=-1;
    		key=83;
    		lastBlock=true;
    	}
    	labels=decoded;
    }

}
