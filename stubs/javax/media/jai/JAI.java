/*
 * Stand-in for javax.media.jai.JAI from Java Advanced Imaging, which no registry serves. ui.ImagePasteLabel
 * calls create(operation, parameters) with a FileSeekableStream to read an image; this hands the reading on
 * to javax.imageio, whatever the operation name.
 */
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class JAI {

	public static RenderedOp create(String operation, ParameterBlock parameters) {
		Object source = parameters.getObjectParameter(0);
		try {
			if (source instanceof InputStream)
				return new RenderedOp(ImageIO.read((InputStream) source));
			return new RenderedOp(ImageIO.read(new File(String.valueOf(source))));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
