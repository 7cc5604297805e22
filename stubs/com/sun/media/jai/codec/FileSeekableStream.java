/*
 * Stand-in for com.sun.media.jai.codec.FileSeekableStream from Java Advanced Imaging's codec package, which
 * no registry serves: a stream over a file, read by the JAI stand-in through javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * This stream cannot seek, unlike the JAI class.
 */
public class FileSeekableStream extends FilterInputStream {

	public FileSeekableStream(File file) throws IOException {
		super(new BufferedInputStream(new FileInputStream(file)));
	}
}
