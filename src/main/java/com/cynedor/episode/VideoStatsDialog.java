/*
 * Builds a modal summary dialog for a Vector of VideoObject items and shows it as one centred
 * label. The constructor walks the videos once and accumulates copy, disk and per-status totals,
 * plus value, purchase and list price sums. It formats these through Settings in two passes that
 * share one argument array. It then wires the dialog's buttons to actionPerformed, which closes
 * the dialog or opens help depending on the action command.
 */
package com.cynedor.episode;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.help.HelpManager;
import com.cynedor.core.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Each statistic is computed once in the constructor, so the text does not change if the vector
 * changes later.
 */
public class VideoStatsDialog extends ButtonDialog implements ActionListener
{
	public VideoStatsDialog(BaseFrame owner, Vector videos)
	{
		super(owner, Settings.getInstance().getString(labels[8]), true);
		int ptr = Session.getFlag();
		int count = 0;
		int disks = 0;
		int ptr2 = ptr;
		// Copy counts of items whose item value, purchase price or list price is zero, kept apart
		// so the summary can show priced and unpriced copies separately.
		int noValue = 0, noPurchase = 0, noList = 0;
		double value = 0.00;
		double purchaseTotal = 0.00;
		double listTotal = 0.00;
		int purchasedCount = 0;
		// One slot per status ID from 1 to 7: a video with status n adds its copies to
		// counts[n-1].
		int[] counts = new int[7];
		counts[0] = counts[1] = counts[2] = counts[3] = counts[4] = counts[5] = counts[6] = 0;
		Object[] args = new Object[10];
		int size = 0;
		// A null vector is treated as empty, so every total stays zero.
		if(videos != null)
			size = videos.size();
		int ptr3 = 0;
		while (ptr3 < size)
		{
			VideoObject video = (VideoObject) videos.elementAt(ptr3);
			int copies = video.getCopies();
			// Totals are by copies, not by titles: a video with 2 copies and 3 disks adds 2 to
			// count and 6 to disks.
			count += copies;
			disks += copies * video.getDiskCount();
			int statusID = (int) video.getStatusID();
			if(statusID != -1 && statusID < 8)
				counts[statusID-1] += copies;
			if(statusID == 1 || statusID == 4
					|| ptr2 == 0)
			{
				int playCount = video.getPlayedCount();
				// purchasedCount goes up by one per video with a nonzero play count, whatever its
				// number of copies.
				if(playCount > 0)
					purchasedCount++;
				double price = video.getItemValue();
				value += (price * copies);
				if(price == 0)
					noValue += copies;
				price = video.getListPrice();
				listTotal += (price * copies);
				if(price == 0)
					noList+=copies;
				price = video.getPurchasePrice();
				purchaseTotal += (price * copies);
				if(price == 0)
					noPurchase += copies;
			}
			ptr3++;
			if(ptr2 == 0) break;
		}
		// Slots 0 to 9 feed the detail format: title count, copy count, disk count, then the seven
		// status counts in order.
		args[0] = new Integer(size);
		args[1] = new Integer(count);
		args[2] = new Integer(disks);
		args[3] = new Integer(counts[0]);
		args[4] = new Integer(counts[1]);
		args[5] = new Integer(counts[2]);
		args[6] = new Integer(counts[3]);
		args[7] = new Integer(counts[4]);
		args[8] = new Integer(counts[5]);
		args[9] = new Integer(counts[6]);
		String detailsMessage = Settings.getInstance().format(labels[4], args);
		// count is reused here as the number of copies with status 1 or 4, the base that the
		// unpriced counts are taken away from.
		count = counts[0] + counts[3];
		// the value summary reuses the same argument array
		args[0] = new String(Integer.toString(count - noValue) + Integer.toString(noValue));
		args[1] = new Double(value);
		args[2] = new String(Integer.toString(count - noPurchase) + Integer.toString(noPurchase));
		args[3] = new Double(purchaseTotal);
		args[4] = new String(Integer.toString(count - noList) + Integer.toString(noList));
		args[5] = new Double(listTotal);
		args[6] = new String(purchasedCount + "" + (count - purchasedCount));
		// The value summary is appended straight after the detail text, so both appear in one
		// label.
		String fullText = detailsMessage + Settings.getInstance().format(labels[2], args);
		LocalizedLabel label = new LocalizedLabel(fullText);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// labels[6] is passed as the layout constraint for the content pane.
		getContentPane().add(label, labels[6]);
		okButton.setActionCommand(labels[7]);
		okButton.addActionListener(this);
		helpButton.setActionCommand(labels[5]);
		helpButton.addActionListener(this);
		// The help button gets its command and listener first and is then taken off the panel, so
		// it is not shown in the dialog.
		panel.remove(helpButton);
		cancelButton.setActionCommand(labels[0]);
		cancelButton.addActionListener(this);
		// pack must run before centerOnOwner, because centring uses the dialog's final packed
		// size.
		pack();
		centerOnOwner();
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		int ptr = Session.getMode();
		String action = event.getActionCommand();
		// Both the labels[9] and labels[10] commands dispose the dialog. The help check below
		// still runs afterwards unless the mode is 0.
		if(action.equals(labels[9]))
		{
			dispose();
			if (ptr == 0) return;
		}
		if(action.equals(labels[10]))
		{
			dispose();
			if (ptr == 0) return;
		}
		action = event.getActionCommand();
		// The command is read again and, if it matches labels[3], alternate help opens with the
		// labels[1] text.
		if(action.equals(labels[3]))
			HelpManager.runAltDialogTaskWithText(this, labels[1]);
	}
	
	private static final String[] labels;
	
	// unpacks the encoded string table
	static
	{
		String[] decoded = new String[11];
		int[] mask = {93, 50, 88, 108, 108, 60, 17};
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 4;
		int key = 14;
		int offset = -1;
		boolean lastPart = false;
		while(true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do
			{
				chars[i] ^= (char) (key ^ mask[i % 7]);
				i++;
			}
			while(i < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart)
				break;
			// the second packed block has its own first chunk length and key
			packed = "";
			packedLength = "".length();
			chunkLength = 2;
			key = 84;
			offset = -1;
			lastPart = true;
		}
		labels = decoded;
	}
}
