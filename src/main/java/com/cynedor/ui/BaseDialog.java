package com.cynedor.ui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import com.cynedor.core.Settings;

/**
 * <p>
 * Base dialog with a translated title, the application icon, a busy glass
 * pane and centering helpers.
 * </p>
 */
public class BaseDialog extends javax.swing.JDialog {

	protected Window parent;

	protected static Settings translator;

	protected static Settings settings;

	private javax.swing.JPanel glassPane;

	public BaseDialog(BaseFrame owner, boolean modal) {
		super(owner, modal);
		this.parent = owner;
		initialize();
	}

	public BaseDialog(BaseDialog owner, boolean modal) {
		super(owner, modal);
		this.parent = owner;
		initialize();
	}

	public BaseDialog(com.cynedor.ui.BaseFrame owner, String title, boolean modal) {
		super(owner, modal);
		this.parent = owner;
		initialize();
		setTitle(translator.getString(title, title));
	}

	public BaseDialog(BaseDialog owner, String title, boolean modal) {
		super(owner, modal);
		this.parent = owner;
		initialize();
		setTitle(translator.getString(title, title));
	}

	private void initialize() {
		translator = settings = Settings.getInstance();
		getContentPane().setLayout(new java.awt.BorderLayout());
		try {
			setIconImage(translator.getIcon(ICON_KEY).getImage());
		} catch (java.lang.NoSuchMethodError ex) {
			// runtime without setIconImage: keep the default icon
		}
		glassPane = (javax.swing.JPanel) getGlassPane();
		glassPane.addMouseListener(new DialogMouseListener(this));
		glassPane.addMouseMotionListener(new DialogMouseMotionListener(this));
	}

	/**
	 * <p>
	 * Shows or hides the glass pane with a wait cursor.
	 * </p>
	 * 
	 * @param busy
	 */
	public void setBusy(boolean busy) {
		String[] os = BaseFrame.getStartupArgs();
		if (busy) {
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glassPane.setVisible(true);
			if (os == null)
				return;
		}
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		glassPane.setVisible(false);
	}

	public void setCenteredSize(Dimension d) {
		setCenteredSize(d.width, d.height);
	}

	/**
	 * <p>
	 * Sets the size and centers the dialog on the screen.
	 * </p>
	 */
	public void setCenteredSize(int w, int h) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screen.width - w) / 2, (screen.height - h) / 2, w, h);
	}

	public void centerOnOwner() {
		Dimension size = getSize();
		centerOnOwner(size.width, size.height);
	}

	public void centerOnOwner(Dimension d) {
		centerOnOwner(d.width, d.height);
	}

	public void centerOnOwner(int estimatedWidth, int estimatedHeight) {
		centerOn(parent, estimatedWidth, estimatedHeight);
	}

	public void centerOn(Window window) {
		Dimension size = getSize();
		centerOn(window, size.width, size.height);
	}

	/**
	 * <p>
	 * Sets the size and centers the dialog on the window, or on the screen
	 * when the window is null.
	 * </p>
	 */
	public void centerOn(Window window, int width, int height) {
		String[] os = BaseFrame.getStartupArgs();
		java.awt.Rectangle bounds;
		if (window == null) {
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			bounds = new Rectangle();
			bounds.x = 0;
			bounds.y = 0;
			bounds.width = d.width;
			bounds.height = d.height;
			if (os != null)
				bounds = window.getBounds();
		} else
			bounds = window.getBounds();
		setBounds(bounds.x + ((bounds.width - width) / 2), bounds.y
				+ ((bounds.height - height) / 2), width, height);
	}

	private static final String ICON_KEY;

	// decodes the icon key
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int k;
			switch (i % 7) {
			case 0:
				k = 85;
				break;
			case 1:
				k = 71;
				break;
			case 2:
				k = 95;
				break;
			case 3:
				k = 90;
				break;
			case 4:
				k = 50;
				break;
			case 5:
				k = 13;
				break;
			default:
				k = 117;
				break;
			}
			chars[i] ^= 49 ^ k;
			i++;
		} while (i < chars.length);
		ICON_KEY = new String(chars).intern();
	}

}
