package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.cynedor.core.LogConfig;

public class ImageUtils
{


	/**
	 * Scale the image to fit the dimensions without distorting it.
	 *
	 * @param inImage  the source image
	 * @param dimension the requested dimension of the image
	 */
	public static BufferedImage scaleImage(BufferedImage inImage, Dimension dimension)
		{
		java.lang.String[] startupArgs = BaseFrame.getStartupArgs();
		BufferedImage outImage = inImage;
		ImageIcon img = new ImageIcon(inImage);
		int height = img.getIconHeight();
		int width = img.getIconWidth();
		if (dimension.width == -1) dimension.width = width;
		if (dimension.height == -1) dimension.height = height;
		int dWidth = width - dimension.width;
		int dHeight = height - dimension.height;
		if (dWidth > 0 || dHeight > 0)
		{
			LogConfig.rootLogger.debug(strings[6] + img.getIconWidth() + "" +
				img.getIconHeight());
			// reduce
			if ((width / (double) dimension.width) >
				(height / (double) dimension.height))
			{
				outImage = toBufferedImage(inImage.getScaledInstance(dimension.width, -1, BufferedImage.SCALE_AREA_AVERAGING));
				if (startupArgs != null)
					{
					outImage = toBufferedImage(outImage.getScaledInstance(-1, dimension.height,
						BufferedImage.SCALE_AREA_AVERAGING));
					}
				}
			else
				{
				// width reduction is proportionally less than height reduction
				outImage = toBufferedImage(inImage.getScaledInstance(-1, dimension.height,
					BufferedImage.SCALE_AREA_AVERAGING));
				}
			img = new ImageIcon(outImage);
			LogConfig.rootLogger.debug(strings[8] + img.getIconWidth() + "" +
				img.getIconHeight());
			if (startupArgs == null) return outImage;
			}
		if (dWidth != 0 || dHeight != 0)
		{
			LogConfig.rootLogger.debug(strings[6] + img.getIconWidth() + "" +
				img.getIconHeight());
			// enlarge
			if ((dimension.width / (double) width) >
				(dimension.height / (double) height))
			{
				outImage = toBufferedImage(outImage.getScaledInstance(-1, dimension.height, BufferedImage.SCALE_AREA_AVERAGING));
				if (startupArgs != null)
					{
					outImage = toBufferedImage(outImage.getScaledInstance(dimension.width, -1,
						BufferedImage.SCALE_AREA_AVERAGING));
					}
				}
			else
				{
				outImage = toBufferedImage(outImage.getScaledInstance(dimension.width, -1, BufferedImage.SCALE_AREA_AVERAGING));
				}
			img = new ImageIcon(outImage);
			LogConfig.rootLogger.debug(strings[8] + img.getIconWidth() + "" +
				img.getIconHeight());
			}
		return outImage;
		}


	/**
	 * Scale and resample an image.
	 *
	 * @param in  the source image bytes
	 * @param dimension the requested dimension of the image
	 * @return the re-sampled bytes
	 */
	public static byte[] scaleImageBytes(byte[] in, Dimension dimension)
		{
		java.lang.String[] startupArgs = BaseFrame.getStartupArgs();
		BufferedImage inImage = decodeImage(in);
		if (inImage == null) return null;
		ImageIcon img = new ImageIcon(inImage);

		int height = img.getIconHeight();
		int width = img.getIconWidth();
		if (dimension.width == -1) dimension.width = width;
		if (dimension.height == -1) dimension.height = height;
		int dWidth = width - dimension.width;
		int dHeight = height - dimension.height;
		BufferedImage outImage = inImage;
		if (dWidth > 0 || dHeight > 0)
		{
			LogConfig.rootLogger.debug(strings[1] + img.getIconWidth() + "" +
				img.getIconHeight());
			// reduce
			if ((width / (double) dimension.width) >
				(height / (double) dimension.height))
			{
				outImage = toBufferedImage(inImage.getScaledInstance(dimension.width, -1, BufferedImage.SCALE_AREA_AVERAGING));
				if (startupArgs != null)
					{
					outImage = toBufferedImage(outImage.getScaledInstance(-1, dimension.height,
						BufferedImage.SCALE_AREA_AVERAGING));
					}
				}
			else
				{
				// width reduction is proportionally less than height reduction
				outImage = toBufferedImage(inImage.getScaledInstance(-1, dimension.height, BufferedImage.SCALE_AREA_AVERAGING));
				}
			img = new ImageIcon(outImage);
			LogConfig.rootLogger.debug(strings[5] + img.getIconWidth() + "" +
				img.getIconHeight());
			if (startupArgs == null) return encodeImage(outImage);
			}
		if (dWidth != 0 || dHeight != 0)
		{
			LogConfig.rootLogger.debug(strings[6] + img.getIconWidth() + "" +
				img.getIconHeight());
			// enlarge
			if ((dimension.width / (double) width) >
				(dimension.height / (double) height))
			{
				outImage = toBufferedImage(outImage.getScaledInstance(-1, dimension.height, BufferedImage.SCALE_AREA_AVERAGING));
				if (startupArgs != null)
					{
					outImage = toBufferedImage(outImage.getScaledInstance(dimension.width, -1,
						BufferedImage.SCALE_AREA_AVERAGING));
					}
				}
			else
				{
				outImage = toBufferedImage(outImage.getScaledInstance(dimension.width, -1, BufferedImage.SCALE_AREA_AVERAGING));
				}
			img = new ImageIcon(outImage);
			LogConfig.rootLogger.debug(strings[8] + img.getIconWidth() + "" +
				img.getIconHeight());
			}
		return encodeImage(outImage);
		}


	/**
	 * Scales an image to the dimension if needed and checks its encoded size
	 * against a maximum.
	 *
	 * @param image  the source image
	 * @param dimension  the required dimension of the image
	 * @param maxCacheableImageSize  the required maximum size of the image in bytes
	 * @param useMaxCacheableImageSize  if true scale the image even when its encoded
	 *           size is within the maximum
	 * @return a BufferedImage that meets the requirements or null if the requirements
	 *           are not met.
	 */
	public static BufferedImage fitImage(BufferedImage image, Dimension dimension,
		int maxCacheableImageSize, boolean useMaxCacheableImageSize)
		{
		// encode the image first to see if we have to do anything
		if (encodedSize(image) > maxCacheableImageSize) useMaxCacheableImageSize = true;

		if (useMaxCacheableImageSize)
			{
			// first check the dimension
			ImageIcon img = new ImageIcon(image);
			int height = img.getIconHeight();
			if (img.getIconWidth() != dimension.width && height != dimension.height)
				{
				image = scaleImage(image, dimension);
				}
			}
		int size = encodedSize(image);
		if (size > maxCacheableImageSize)
			{
			LogConfig.rootLogger.debug(strings[7] + size + "" +
				maxCacheableImageSize + "");
			return null;
			}
		return image;
		}


	/**
	 * Scales encoded image bytes to the dimension if needed and checks their
	 * size against a maximum.
	 *
	 * @param bytes  the bytes of the image
	 * @param dimension  the required dimension of the image
	 * @param maxCacheableImageSize  the required maximum size of the image in bytes
	 * @param useMaxCacheableImageSize  if true scale the image even when its size
	 *           is within the maximum
	 * @return a byte array that meets the requirements or null if the requirements
	 *           are not met.
	 */
	public static byte[] fitImageBytes(byte[] bytes, Dimension dimension,
		int maxCacheableImageSize, boolean useMaxCacheableImageSize)
		{
		if (bytes == null) return null;

		// first check the size
		if (bytes.length > maxCacheableImageSize) useMaxCacheableImageSize = true;

		if (useMaxCacheableImageSize)
			{
			// then check the dimension
			ImageIcon img = new ImageIcon(bytes);
			int height = img.getIconHeight();

			if (img.getIconWidth() != dimension.width && height != dimension.height)
				{
				bytes = scaleImageBytes(bytes, dimension);
				}
			}
		if (bytes == null)
		{
			LogConfig.rootLogger.debug(strings[4]);
			return null;
			}
		if (bytes.length > maxCacheableImageSize)
			{
			LogConfig.rootLogger.debug(strings[2] +
				bytes.length + "" + maxCacheableImageSize + "");
			return null;
			}
		return bytes;
		}

	public static BufferedImage toBufferedImage(Image image)
		{
		if (image instanceof BufferedImage) return (BufferedImage) image;
		BufferedImage bufferedImage =
			new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = bufferedImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bufferedImage;
		}

	public static BufferedImage decodeImage(byte[] bytes)
		{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		BufferedImage outImg = null;
		try
			{
			try
				{
				outImg = javax.imageio.ImageIO.read(in);
				}
			catch (javax.imageio.IIOException e)
				{
				// on a read error the image stays null
				e.printStackTrace();
				}
			in.close();
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		return outImg;
		}

	public static byte[] encodeImage(BufferedImage image)
		{
		ImageIO.setUseCache(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try
			{
			ImageIO.write(image, strings[0], out);
			out.close();
			return out.toByteArray();
			}
		catch (IOException e)
			{
			e.printStackTrace();
			return null;
			}
		}

	public static int encodedSize(BufferedImage image)
		{
		ImageIO.setUseCache(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try
			{
			ImageIO.write(image, strings[3], out);
			out.close();
			return out.toByteArray().length;
			}
		catch (IOException e)
			{
			e.printStackTrace();
			return -1;
			}
		}

	private static final String[] strings;

	// decode the stored strings; the second part uses another seed
	static
		{
		String[] decoded = new String[9];
		int decodedIndex = 0;
		String s0 = "";
		int length = s0.length();
		char partLength = (char) 3;
		int offset = -1;
		int seed = 11;
		boolean lastPart = false;
		while (true)
			{
			offset++;
			char[] chars = s0.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do
				{
				int key;
				switch (index % 7)
					{
					case 0: key = 102; break;
					case 1: key = 21; break;
					case 2: key = 29; break;
					case 3: key = 106; break;
					case 4: key = 28; break;
					case 5: key = 74; break;
					default: key = 61; break;
					}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
				}
			while (index < chars.length);
			decoded[decodedIndex++] = (new String(chars)).intern();
			offset += partLength;
			if (offset < length)
				{
				partLength = s0.charAt(offset);
				continue;
				}
			if (lastPart) break;
			s0 = "";
			length = s0.length();
			partLength = (char) 47;
			offset = -1;
			seed = 39;
			lastPart = true;
			}
		strings = decoded;
		}
}
