/*
 * Stand-in for javax.media.jai.RenderedOp from Java Advanced Imaging (not served by any registry): what the
 * JAI stand-in returns, holding the image javax.imageio read.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {

	private final BufferedImage image;

	RenderedOp(BufferedImage image) {
		if (image == null)
			throw new IllegalArgumentException("no reader for this image");
		this.image = image;
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
