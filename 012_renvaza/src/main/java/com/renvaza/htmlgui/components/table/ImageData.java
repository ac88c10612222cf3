/*
 * Holds an image name and an optional display size for image cells.
 */
package com.renvaza.htmlgui.components.table;

import java.awt.Dimension;

public class ImageData
{
	public final String image;
	public final Dimension size;

	public ImageData(String image, int width, int height)
	{
		this(image, new Dimension(width, height));
	}

	public ImageData(String image, Dimension size)
	{
		this.image = image;
		this.size = size;
	}

	/**
	 * Leaves size null when no dimensions are given.
	 */
	public ImageData(String image)
	{
		this.image = image;
		this.size = null;
	}


	/**
	 * Returning the name makes String.valueOf show it in text cells.
	 */
	@Override
	public String toString()
	{
		return image;
	}
}
