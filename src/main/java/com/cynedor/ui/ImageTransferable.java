/*
 * Wraps one Image for the clipboard or drag and drop, offering only DataFlavor.imageFlavor and
 * writing a debug log line for each query. The log texts come from the messages array, which a
 * static initialiser fills when the class loads. getTransferData returns the image for the image
 * flavor and throws UnsupportedFlavorException for any other.
 */
package com.cynedor.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import com.cynedor.core.LogConfig;

class ImageTransferable implements Transferable {
    /**
     * Returned as-is by getTransferData.
     */
    protected Image image;
    final ImagePasteLabel owner;

    public ImageTransferable(final ImagePasteLabel owner, final Image image) {
        super();
        this.owner = owner;
        this.image = image;
}
/**
 * return array of supported DataFlavors.
 */
@Override
public DataFlavor[] getTransferDataFlavors()
{
	// Each call returns a new array holding only the image flavor.
	LogConfig.rootLogger.debug(messages[5]);
	return new DataFlavor[] { DataFlavor.imageFlavor };
}

@Override
public Object getTransferData(final DataFlavor flavor)throws UnsupportedFlavorException, IOException
{
	// Logs the flavor's parameter whose name is held in messages[2].
	LogConfig.rootLogger.debug(messages[0] + flavor.getParameter(messages[2]));
	// DataFlavor.equals compares MIME types, so any flavor equal to imageFlavor is accepted.
	if (flavor.equals(DataFlavor.imageFlavor))
	{
		LogConfig.rootLogger.debug(messages[4]);
		return this.image;
	}
	else
	{
		LogConfig.rootLogger.debug(messages[1]);
		throw new UnsupportedFlavorException(flavor);
	}
}

@Override
public boolean isDataFlavorSupported(final DataFlavor flavor)
{
	LogConfig.rootLogger.debug(messages[3]);
	if (flavor.equals(DataFlavor.imageFlavor))
	{
		LogConfig.rootLogger.debug(messages[6]);
		return true;
	}
	else
	{
		return false;
	}
}
    /**
     * Sized for seven texts and indexed directly by the debug calls above.
     */
    private static final String[] messages;
    // decodes the packed message texts: each packed string holds segments,
    // every segment after the first is preceded by its length
    static {
        final String[] stringArray = new String[7];
        int count = 0;
        final String[] packed = { "", "" };
        // Length of the first segment of each packed source; later segment lengths are read from
        // the source itself.
        final char[] firstLengths = { '\u0014', '\u0018' };
        final int[] keys = { 50, 66 };
        // Both sources are written in order into one array, with count carrying on across them.
        for (int part = 0; part < packed.length; part++) {
            final String source = packed[part];
            final int sourceLength = source.length();
            int position = 0;
            int segmentLength = firstLengths[part];
            while (true) {
                final char[] chars = source.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    final int mask;
                    // The mask cycles through seven values by the character's position in the
                    // segment.
                    switch (index % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 50;
                            break;
                        case 2:
                            mask = 47;
                            break;
                        case 3:
                            mask = 88;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 100;
                            break;
                        default:
                            mask = 11;
                            break;
                    }
                    // Each character is XORed with its source's key combined with the position
                    // mask.
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
                    index++;
                } while (index < chars.length);
                // Each decoded segment becomes the next entry; interning makes equal texts share
                // one instance.
                stringArray[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= sourceLength) {
                    break;
                }
                // The character after a segment gives the next segment's length and is itself
                // skipped.
                segmentLength = source.charAt(position);
                position++;
            }
        }
        messages = stringArray;
    }
}
