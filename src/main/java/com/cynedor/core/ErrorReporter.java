package com.cynedor.core;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextArea;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class ErrorReporter extends ButtonDialog implements ActionListener
{
	protected static String appName;
	protected static String extraInfo;
	protected static String systemInfo;
	protected static String vmInfo;
	protected static String environment;
	protected static String report;
	protected String stackTrace;
	protected TextArea textArea;
	protected Throwable cause;

	public ErrorReporter( BaseFrame owner, Throwable cause )
	{
		super( owner,Settings.getInstance().getString(strings[7]), true );
		this.cause = cause;
		buildLayout();
	}

	public ErrorReporter( BaseDialog owner, Throwable cause )
	{
		super( owner,Settings.getInstance().getString(strings[30]), true );
		this.cause = cause;
		buildLayout();
	}

	private void buildLayout()
	{
		LocalizedLabel label = new LocalizedLabel(strings[23]);
		label.setBorder( BorderFactory.createEmptyBorder(5, 10, 5, 10) );
		getContentPane().add( label, strings[20] );
		// build the system report
		systemInfo = DateValue.getSystemInfo();
		vmInfo = DateValue.formatLine(strings[19],strings[5]) + strings[16] + DateValue.translate(strings[0]) + "";
		environment = DateValue.translate(strings[3]) + "" + DateValue.translate(strings[9]) + "" + DateValue.translate(strings[2]);
		report = appName + strings[22] + systemInfo + strings[14] + vmInfo + strings[10] + environment + strings[27];
		long total = Runtime.getRuntime().totalMemory();
		long available = Runtime.getRuntime().freeMemory();
		report += strings[15] + MessageFormat.format(strings[31],new Long(total)) + strings[24] +
				MessageFormat.format(strings[26],new Long(total - available)) + strings[25] +
				MessageFormat.format(strings[26],new Long(available)) + strings[6];
		if(!DateParser.isBlank(extraInfo))
		{
			report += strings[1] + extraInfo + strings[6];
		}
		// build the text area
		textArea = new TextArea(10,40);
		textArea.setBorder( BorderFactory.createLoweredBevelBorder() );
		textArea.setEditable(false);
		textArea.setBackground( label.getBackground() );
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(bout,true);
		cause.printStackTrace(out);
		stackTrace = bout.toString();
		textArea.setText(report+ stackTrace);
		// add the scroll pane
		JScrollPane scrollPane = new JScrollPane( textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
		getContentPane().add( scrollPane,strings[18] );
		centerOnOwner( 500, 500 );
		// add listeners to buttons
		okButton.setText( Settings.getInstance().getString(strings[28]) );
		okButton.setActionCommand(strings[11]);
		okButton.addActionListener(this);
		helpButton.setActionCommand(strings[21]);
		helpButton.addActionListener(this);
		cancelButton.setActionCommand(strings[12]);
		cancelButton.addActionListener(this);
	}

	public static void setAppName( String appName )
	{
		ErrorReporter.appName = appName;
	}

	public static void setExtraInfo( String extraInfo )
	{
		ErrorReporter.extraInfo = extraInfo;
	}

	public static void showError( String error, final Throwable cause )
	{
		// always log the error
		LogConfig.rootLogger.debug(error, cause);
		final ErrorReporter dialog = new ErrorReporter((BaseFrame) null, cause);
		dialog.stackTrace = DateValue.formatLine(error,error) + strings[29] + dialog.stackTrace;
		dialog.textArea.setText(report + dialog.stackTrace);
		dialog.textArea.setCaretPosition(0);
		dialog.setVisible(true);
	}

	public static void report( String error, Throwable cause ) { showError( error, cause ); }

	public static void report( BaseDialog owner, String error, Throwable cause ) { showErrorIn( owner, error, cause ); }

	public static void showErrorIn( BaseDialog owner, String error, final Throwable cause )
	{
		// always log the error
		LogConfig.rootLogger.debug(error, cause);
		final ErrorReporter dialog = new ErrorReporter(owner, cause);
		dialog.stackTrace = DateValue.formatLine(error,error) + strings[4] + dialog.stackTrace;
		dialog.textArea.setText(report + dialog.stackTrace);
		dialog.textArea.setCaretPosition(0);
		dialog.setVisible(true);
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// get the action performed
		String action = event.getActionCommand();
		boolean configured = BackgroundWorker.isConfigured();
		// handle the action
		if( action.equals(strings[13]) )
		{
			getToolkit().getSystemClipboard().setContents( new StringSelection( report + stackTrace ), null );
			if(!configured)
			{
				return;
			}
		}
		if( action.equals(strings[8]) )
		{
			dispose();
			if(!configured)
			{
				return;
			}
		}
		if( action.equals(strings[17]) )
		{
			HelpManager.runAltDialogTaskWithText(this, strings[32]);
		}
	}

	private static final String[] strings;
	static
	{
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000b';
		int key = 26;
		boolean secondPart = false;
		int pos = -1;
		for (;;)
		{
			// each chunk is preceded by its length
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 115;
					break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = (new String(chars)).intern();
			pos += chunkLength;
			if (pos < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// continue with the second encoded block
			secondPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\n';
			key = 8;
			pos = -1;
		}
		strings = decoded;
		report = "";
	}
}
