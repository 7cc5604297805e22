/*
 * Implements a button that takes text or files dropped onto it and offers a right-click menu whose
 * items depend on the clipboard, the last drop and the current list's selection. A successful drop
 * stores its text in droppedText, sets dropped and fires an action event, or on a link drop hands
 * the drop point to a task queued on the event thread. getClipboardText returns that stored text
 * while dropped is set and otherwise reads the system clipboard. A popup trigger clears dropped.
 * Menu commands that match certain labels are re-fired to the button's own listeners.
 */
package com.cynedor.ui2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.cynedor.core.DateParser;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.LocalizedButton;

public class ClipboardDropView extends LocalizedButton implements ActionListener,
	DropTargetListener, MouseListener {

	/**
	 * Supplies the current list, whose selection decides which popup items are enabled.
	 */
	protected AppContext controller;
	private JPopupMenu popupMenu;
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem deleteItem;
	private JMenuItem selectAllItem;

	private Clipboard clipboard = null;
	/**
	 * Read once during construction, so later display changes do not affect how the popup is kept
	 * on screen.
	 */
	private Dimension screenSize;
	/**
	 * Set after a successful drop and cleared on each popup trigger; while set, getClipboardText
	 * returns droppedText instead of reading the clipboard.
	 */
	private boolean dropped;
	private String droppedText;

	public ClipboardDropView(AppContext controller, Icon standardIcon, Icon rolloverIcon) {
		super(standardIcon);
		this.controller = controller;
		setRolloverIcon(rolloverIcon);
		this.buildMenu();
	}

	/**
	 * Each menu item takes its text from the resource bundle and its action command from the
	 * labels array, and reports to this object.
	 */
	private void buildMenu() {
		setFocusPainted(false);
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		popupMenu = new JPopupMenu();
		cutItem = new JMenuItem(AppContext.resources.getString(labels[16]));
		cutItem.setActionCommand(labels[21]);
		cutItem.addActionListener(this);
		popupMenu.add(cutItem);

		copyItem = new JMenuItem(AppContext.resources.getString(labels[14]));
		copyItem.setActionCommand(labels[4]);
		copyItem.addActionListener(this);
		popupMenu.add(copyItem);

		deleteItem = new JMenuItem(AppContext.resources.getString(labels[7]));
		deleteItem.setActionCommand(labels[8]);
		deleteItem.addActionListener(this);
		popupMenu.add(deleteItem);

		selectAllItem = new JMenuItem(AppContext.resources.getString(labels[12]));
		selectAllItem.setActionCommand(labels[9]);
		selectAllItem.addActionListener(this);
		popupMenu.add(selectAllItem);

		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		addMouseListener(this);
		// Constructing the DropTarget with this component and this listener is enough to route
		// drag events here.
		new DropTarget(this, this);
	}

	/**
	 * True when the clipboard has contents that can be read as a string.
	 */
	public boolean hasClipboardText() {
		Transferable contents = clipboard.getContents(this);
		if ((contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return true;
		}
		return false;
	}

	/**
	 * When no drop is pending, the stored text is reset and refilled from the clipboard, so the
	 * result is null if the clipboard has no string or reading it fails; the failure is logged at
	 * debug level.
	 */
	public String getClipboardText() {
		if (!dropped) {
			droppedText = null;
			if (hasClipboardText()) {
				Transferable contents = clipboard.getContents(this);
				try {
					droppedText = (String) contents.getTransferData(DataFlavor.stringFlavor);
				} catch (Exception ignore) {
					LogConfig.rootLogger.debug(ignore, ignore);
				}
			}
		}
		return droppedText;
	}

	/**
	 * Filled once by the static initializer with 22 entries, used for menu text keys, action
	 * commands, log prefixes and flavor names.
	 */
	private final static String[]	labels;
	static {
		// Entries are stored in two masked blocks, each entry preceded by its length.
		String[] decoded = new String[22];
		int[] mask = { 58, 6, 97, 86, 35, 101, 51 };
		String[] blocks = { "", "" };
		int[] firstSizes = { 6, 4 };
		int[] keys = { 52, 27 };
		int count = 0;
		for (int b = 0; b < blocks.length; b++) {
			String block = blocks[b];
			int size = firstSizes[b];
			int index = 0;
			while (true) {
				// Each entry is the next size characters of the block; the first size comes from
				// firstSizes.
				char[] chars = block.substring(index, index + size).toCharArray();
				int j = 0;
				do {
					// Each character is XORed with the block's key combined with a mask entry that
					// repeats every seven positions.
					chars[j] = (char) (chars[j] ^ (keys[b] ^ mask[j % 7]));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				index += size;
				if (index >= block.length()) {
					break;
				}
				// The character after an entry gives the length of the next entry, and the index
				// then steps past it.
				size = block.charAt(index);
				index++;
			}
		}
		labels = decoded;
	}

	/**
	 * Blank commands are dropped; a matching command passes the same event to the listeners
	 * registered on this button.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (DateParser.isBlank(actionCommand)) {
			return;
		}

		if (actionCommand.equals(labels[21]) || actionCommand.equals(labels[2]) || actionCommand.equals(labels[6])
				|| actionCommand.equals(labels[17])) {
			this.fireActionPerformed(e);
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Ignore
	}

	public void mousePressed(MouseEvent e) {
		// The trigger is checked on both press and release because platforms differ in which event
		// marks a popup request.
		if (e.isPopupTrigger()) {
			this.dropped = false;
			this.showPopup(e.getPoint());
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			this.dropped = false;
			this.showPopup(e.getPoint());
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Fulfills contract for <code>DropTargetListener</code>.
	 */
	public void dragEnter(DropTargetDragEvent event) {
		LogConfig.rootLogger.debug(labels[18] + event.getDropAction());
		
		// Any nonzero status of the current context rejects the drag; otherwise the drag is left
		// to proceed and its flavors are only logged.
		if (AppContext.getCurrent().getStatus() != 0) {
			event.rejectDrag();
			return;
		}
		DataFlavor aFlavor[] = event.getCurrentDataFlavors();
		for (int i = 0; i < aFlavor.length; i++) {
			String name = aFlavor[i].getHumanPresentableName();
			LogConfig.rootLogger.debug(labels[3] + name);
		}
	}

	/**
	 * Fulfills contract for <code>DropTargetListener</code>.
	 */
	public void dragExit(DropTargetEvent event) {
	}

	/**
	 * Fulfills contract for <code>DropTargetListener</code>.
	 */
	public void dragOver(DropTargetDragEvent event) {
	}

	/**
	 * Fulfills contract for <code>DropTargetListener</code>.
	 */
	public void drop(DropTargetDropEvent event) {
		// Text flavors with a matching display name are tried first; file lists are tried only if
		// no text flavor succeeds.
		LogConfig.rootLogger.debug(labels[15] + event.getDropAction());
		DataFlavor aFlavor[] = event.getCurrentDataFlavors();
		LogConfig.rootLogger.debug(labels[1] + aFlavor.length);
		for (int i = 0; i < aFlavor.length; i++) {
			String name = aFlavor[i].getHumanPresentableName();
			LogConfig.rootLogger.debug(labels[19] + name);
			if (name.equals(labels[10]) || name.equals(labels[13]) || name.equals(labels[0])) {
				try {
					event.acceptDrop(DnDConstants.ACTION_COPY);
					Reader reader = aFlavor[i].getReaderForText(event.getTransferable());
					// At most 1024 characters are read; with 5 characters of text the other 1019
					// slots stay '\0', which trim removes, leaving the 5 characters.
					char buffer[] = new char[1024];
					reader.read(buffer, 0, 1024);
					droppedText = new String(buffer).trim();
					event.dropComplete(true);
					LogConfig.rootLogger.debug(labels[5] + droppedText + "");
					// A link drop defers handling to a task on the event thread that gets this
					// button and the drop location, instead of firing an action event.
					if (event.getDropAction() == DnDConstants.ACTION_LINK) {
						dropped = true;
						Point p = event.getLocation();
						SwingUtilities.invokeLater(new PointTask2(this, p));
						return;
					}
					dropped = true;
					fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, labels[20]));
					return;
				} catch (Exception e) {
					LogConfig.rootLogger.debug(e, e);
					event.dropComplete(false);
				}
			}
		}
		for (int i = 0; i < aFlavor.length; i++) {
			String name = aFlavor[i].getHumanPresentableName();
			LogConfig.rootLogger.debug(labels[3] + name);
			if (aFlavor[i].isFlavorJavaFileListType()) {
				try {
					event.acceptDrop(DnDConstants.ACTION_COPY);
					Object object = event.getTransferable().getTransferData(aFlavor[i]);
					List<File> files = (List<File>) object;
					// Only the first dropped file is used, converted to a URL string.
					File file = files.get(0);
					this.droppedText = Launcher.fileToUrl(file).toExternalForm();
					event.dropComplete(true);
					LogConfig.rootLogger.debug(labels[11] + droppedText + "");
					if (event.getDropAction() == DnDConstants.ACTION_LINK) {
						this.dropped = true;
						Point p = event.getLocation();
						SwingUtilities.invokeLater(new PointTask(this, p));
						return;
					}
					this.dropped = true;
					fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, labels[21]));
					return;
				} catch (Exception ignore) {
					LogConfig.rootLogger.debug(ignore, ignore);
					event.dropComplete(false);
				}
			}
		}
		// Reached when no flavor was read successfully.
		event.rejectDrop();
		return;
	}

	public void dropActionChanged(DropTargetDragEvent event) {
	}

	/**
	 * Displays the popup menu at the given point, moved so that it stays on
	 * screen.
	 */
	protected void showPopup(Point p) {
		// Every item starts disabled so that each display reflects the current state.
		cutItem.setEnabled(false);
		copyItem.setEnabled(false);
		deleteItem.setEnabled(false);
		selectAllItem.setEnabled(false);

		// Cut is enabled when a drop is pending or the clipboard holds text.
		if (dropped) {
			cutItem.setEnabled(true);
		} else if (hasClipboardText()) {
			cutItem.setEnabled(true);
		}

		ResultsView list = (ResultsView) controller.getCurrentList();
		// The other three items need a list with a selected row.
		if (list != null && list.getSelectedIndex() != -1) {
			copyItem.setEnabled(true);
			deleteItem.setEnabled(true);
			selectAllItem.setEnabled(true);
		}

		Point screenPoint = new Point(p);
		SwingUtilities.convertPointToScreen(screenPoint, this);
		Dimension d = popupMenu.getPreferredSize();
		// With a screen height of 1080, a point at screen y 1000 and a menu 120 tall, the overflow
		// is 40, so p.y moves up by 50.
		if ((screenPoint.y + d.height) > screenSize.height) {
			p.y -= (((screenPoint.y + d.height) - screenSize.height)) + 10;
		}
		if ((screenPoint.x + d.width) > screenSize.width) {
			p.x -= (((screenPoint.x + d.width) - screenSize.width)) + 10;
		}
		// Refreshes the menu's look and feel before it is shown.
		SwingUtilities.updateComponentTreeUI(popupMenu);
		popupMenu.show(this, p.x, p.y);
	}
}
