package com.cynedor.ui;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

import com.cynedor.core.Settings;

/**
 * <p>
 * Shows message, input and confirmation dialogs.
 * </p>
 */
public class Dialogs {

	private static Settings translator;

	/**
	 * The message panel used by the last report.
	 */
	private static MessagePanel messagePanel;

	public static void showError(Component parent, MessagePanel messages,
			String message, String title) {
		reportError(parent, messages, false, message, title);
	}

	/**
	 * <p>
	 * Shows an error dialog, or puts the message on one line into the message
	 * panel when inMessagePanel is set.
	 * </p>
	 */
	public static void reportError(Component parent, MessagePanel messages,
			boolean inMessagePanel, String message, String title) {
		String[] os = BaseFrame.getStartupArgs();
		messagePanel = messages;
		if (!inMessagePanel) {
			if (messagePanel != null) {
				messagePanel.setMessage(strings[4]);
			}
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (messagePanel == null)
			return;
		int i = -1;
		while ((i = message.indexOf("\n")) != -1) {
			message = message.substring(0, i) + ""
					+ message.substring(i + 1);
			if (os != null)
				break;
		}
		messagePanel.setMessage(message);
	}

	public static void showWarning(Component parent, MessagePanel messages,
			String message, String title) {
		reportWarning(parent, messages, false, message, title);
	}

	/**
	 * <p>
	 * Shows an information dialog, or shows the message on one line in the
	 * message panel for five seconds when inMessagePanel is set.
	 * </p>
	 */
	public static void reportWarning(Component parent, MessagePanel messages,
			boolean inMessagePanel, String message, String title) {
		String[] os = BaseFrame.getStartupArgs();
		messagePanel = messages;
		if (!inMessagePanel) {
			if (messagePanel != null) {
				messagePanel.setMessage(strings[6]);
			}
			JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (messagePanel == null)
			return;
		int i = -1;
		while ((i = message.indexOf("\n")) != -1) {
			message = message.substring(0, i) + ""
					+ message.substring(i + 1);
			if (os != null)
				break;
		}
		messagePanel.showProgress(message, 5000, true);
	}

	public static void showDetailedMessage(Component parent, MessagePanel messages,
			String message, String title, String details) {
		reportDetailedMessage(parent, messages, message, false, title, details);
	}

	/**
	 * <p>
	 * Shows a message dialog with details, or shows the message on one line in
	 * the message panel for five seconds when inMessagePanel is set.
	 * </p>
	 */
	public static void reportDetailedMessage(Component parent, MessagePanel messages,
			String module, boolean inMessagePanel, String message, String details) {
		String[] os = BaseFrame.getStartupArgs();
		messagePanel = messages;
		if (!inMessagePanel) {
			if (messagePanel != null) {
				messagePanel.setMessage(strings[4]);
			}
			MessageDialog md = new MessageDialog((BaseFrame) parent, details,
					module, 4, 2, message);
			md.setVisible(true);
			return;
		}
		if (messagePanel == null)
			return;
		int i = -1;
		while ((i = message.indexOf("\n")) != -1) {
			message = message.substring(0, i) + ""
					+ message.substring(i + 1);
			if (os != null)
				break;
		}
		messagePanel.showProgress(message, 5000, true);
	}

	public static void showMessage(Component parent, MessagePanel messages,
			String message, String title) {
		showWarning(parent, messages, message, title);
	}

	public static boolean confirm(Component parent, String prompt, String title) {
		return confirmYesNo(parent, prompt, title);
	}

	public static String promptInput(Component parent, String message,
			String title) {
		String msg = JOptionPane.showInputDialog(parent, message, title,
				JOptionPane.QUESTION_MESSAGE);
		return msg;
	}

	/**
	 * <p>
	 * Asks a yes/no question; prompt and title are translated.
	 * </p>
	 */
	public static boolean confirmYesNo(Component parent, String prompt,
			String title) {
		int response = JOptionPane.showConfirmDialog(parent,
				translator.getString(prompt, prompt),
				translator.getString(title, title), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return (response == JOptionPane.YES_OPTION);
	}

	public static int confirmYesNoCancel(Component parent, String prompt,
			String title) {
		int response = JOptionPane.showConfirmDialog(parent, prompt, title,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		return response;
	}

	public static boolean confirmOkCancel(Component parent, String prompt,
			String title) {
		int response = JOptionPane.showConfirmDialog(parent, prompt, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		return (response == JOptionPane.OK_OPTION);
	}

	/**
	 * <p>
	 * Shows a question with three translated choices.
	 * </p>
	 * 
	 * @return the index of the chosen option
	 */
	public static int askThreeWayChoice(Component parent) {
		String[] options = new String[3];
		options[0] = translator.getString(strings[3]);
		options[1] = translator.getString(strings[0]);
		options[2] = translator.getString(strings[1]);
		int response = JOptionPane.showOptionDialog(parent,
				translator.getString(strings[5]),
				translator.getString(strings[2]), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		return response;
	}

	private static final String[] strings;

	// decodes the packed string table: length-prefixed segments of two
	// strings, each xor-ed with its own key
	static {
		String[] s = new String[7];
		int i = 0;
		String str = "";
		int l = str.length();
		char c = '\f';
		int sh = -1;
		int m = 37;
		boolean last = false;
		while (true) {
			sh++;
			String segment = str.substring(sh, sh + c);
			char[] array = segment.toCharArray();
			int y = 0;
			do {
				int k;
				switch (y % 7) {
				case 0:
					k = 87;
					break;
				case 1:
					k = 112;
					break;
				case 2:
					k = 89;
					break;
				case 3:
					k = 55;
					break;
				case 4:
					k = 12;
					break;
				case 5:
					k = 43;
					break;
				default:
					k = 121;
					break;
				}
				array[y] ^= m ^ k;
				y++;
			} while (y < array.length);
			String asset = new String(array).intern();
			s[i++] = asset;
			if ((sh += c) < l) {
				c = str.charAt(sh);
				continue;
			}
			if (last)
				break;
			str = "";
			l = str.length();
			c = 14;
			sh = -1;
			m = 110;
			last = true;
		}
		strings = s;
		translator = Settings.getInstance();
	}

}
