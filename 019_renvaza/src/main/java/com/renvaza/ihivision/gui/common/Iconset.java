/*
 * Keeps one shared icon store filled from iconset.zip on the classpath, mapping each zip entry
 * name to an ImageIcon. getIcon looks an image up by that name, loads it straight from the
 * classpath when it is absent, and returns a scaled copy. Loading errors are swallowed, so the map
 * may be partial or empty.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.common.utils.DataLoader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;

public class Iconset
{
	private Map<String, ImageIcon> iconsByName = new HashMap<String, ImageIcon>();

	public static Iconset instance()
	{
		// The store is created and loaded only on first use; a failed load is not retried.
		if (instance == null)
		{
			instance = new Iconset();
			try
			{
				instance.loadIconset();
			}
			catch (Exception e)
			{
			}
		}

		return instance;
	}

	public ImageIcon getIcon(String imagePath, int width, int height)
	{
		ImageIcon icon = iconsByName.get(imagePath);

		// The fallback icon is not put into the map, so it is loaded again on every call.
		if (icon == null)
		{
			BufferedImage img = DataLoader.loadImage(getClass().getClassLoader().getResourceAsStream(imagePath));
			icon = new ImageIcon(img);
		}

		// TODO:
		// the following lines should be done once for each icon
		// in order to improve performance
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	private void loadIconset() throws IOException
	{
		ZipInputStream zis = new ZipInputStream(getClass().getClassLoader().getResourceAsStream("iconset.zip"));
		ZipEntry ze;
		byte[] data = new byte[1024];

		// Directories are skipped; each file's bytes are read in 1024-byte chunks until the entry
		// ends.
		while ((ze = zis.getNextEntry()) != null)
		{
			if (ze.isDirectory())
			{
				continue;
			}
			String name = ze.getName();
			int read = -1;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((read = zis.read(data, 0, 1024)) != -1)
			{
				out.write(data, 0, read);
			}
			out.close();
			byte[] content = out.toByteArray();
			ImageIcon icon = new ImageIcon(out.toByteArray());
			iconsByName.put(name, icon);
		}
	}

	private static Iconset instance;
}
