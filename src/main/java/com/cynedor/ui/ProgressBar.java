/*
 * Panel that places a centered status label and a JProgressBar in a BorderLayout, at positions
 * taken from the texts table built in the static block. Callers set the message, the range and the
 * value. stop fills the bar, and reset returns it to its minimum.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import com.cynedor.core.Settings;

/**
 * A reusable progress bar GUI component.
 */
public class ProgressBar extends JPanel
{
	/**
	 * Static, so one reference is shared by all instances and reassigned each time one is
	 * constructed.
	 */
	private static Settings settings;
	private LocalizedLabel statusLabel;
	private JProgressBar progressBar;

    /**
     * Empty constructor.
     */
    public ProgressBar()
	{
		// The range is 0 to 0; call setMaximum before showing real progress.
		this(0, 0);
    }

	public ProgressBar(int min, int max)
	{
		super();
		settings = Settings.getInstance();
        setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 3, 10));
        statusLabel = new LocalizedLabel();
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // texts holds the two BorderLayout constraint strings built by the static block below;
        // texts[1] places the label and texts[0] places the bar.
        add(statusLabel, texts[1]);
        progressBar = new JProgressBar(min, max);
		add(progressBar, texts[0]);
	}

	public void setMessage(String message)
	{
		statusLabel.setLocalizedText(message);
	}

	public void setFormattedMessage(String message, Object[] params)
	{
		statusLabel.setFormattedText(message, params);
	}

	public int getMaximum()
	{
		return progressBar.getMaximum();
	}

	public void setMaximum(int newMax)
	{
        // avoid 0
        String[] strings = BaseFrame.getStartupArgs();
		// A maximum of 0 becomes 1, giving the bar a non-empty range. When
		// BaseFrame.getStartupArgs() returns null the method returns right there, so a request for
		// 0 leaves the maximum at 1.
		if (newMax == 0)
		{
			progressBar.setMaximum(1);
			if (strings == null)
				return;
		}
		progressBar.setMaximum(newMax);
	}

	public void setProgress(int currentValue)
	{
		progressBar.setValue(currentValue);
	}

	public void setLabel(String message) { setMessage(message); }

	/** Shows the progress as complete. */
	public void stop()
	{
		// Leaves indeterminate mode first, so the full bar is drawn as a fixed value.
		progressBar.setIndeterminate(false);
		progressBar.setValue(progressBar.getMaximum());
	}

	/** Starts the progress again from the minimum. */
	public void reset()
	{
		progressBar.setValue(progressBar.getMinimum());
	}

	public void increment()
	{
		progressBar.setValue(getMaximum() + 1);
	}
	/* === Class Members === */

    private static final String texts[];
    static
    {
        // Decodes the layout constraint constants in chunks.
        String[] values = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int pos = -1;
        while (true)
        {
            pos++;
            // The first chunk is 6 chars. After each chunk, the char at pos gives the next chunk's
            // length, and the pos++ at the top of the loop skips past it.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
                int key;
                switch (k % 7)
                {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 48;
                        break;
                    case 5:
                        key = 23;
                        break;
                    default:
                        key = 95;
                        break;
                }
                // Each char is XORed with 91 combined with a key that cycles through seven values
                // by position.
                chars[k] = (char) (chars[k] ^ (91 ^ key));
                k++;
            } while (k < chars.length);
            values[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength)
                chunkLength = data.charAt(pos);
            else
                break;
        }
        texts = values;
    }
}
