package com.renvaza.common.draw.figures;

import com.renvaza.common.draw.standard.AbstractFigure;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An image, drawn scaled to the display box. The box starts at the image's own size.
 */
public class ImageFigure extends AbstractFigure {

	private static final long serialVersionUID = 1L;

	private transient Image fImage;
	private final String fFileName;
	private Rectangle fDisplayBox;

	/**
	 * @param fileName the name the image was loaded under
	 */
	public ImageFigure(Image image, String fileName, Point origin) {
		fImage = image;
		fFileName = fileName;
		fDisplayBox = new Rectangle(origin.x, origin.y, Math.max(0, image.getWidth(null)),
				Math.max(0, image.getHeight(null)));
	}

	public String getFileName() {
		return fFileName;
	}

	@Override
	public void basicDisplayBox(Point origin, Point corner) {
		fDisplayBox = new Rectangle(origin);
		fDisplayBox.add(corner);
	}

	@Override
	public Rectangle displayBox() {
		return new Rectangle(fDisplayBox);
	}

	@Override
	protected void basicMoveBy(int dx, int dy) {
		fDisplayBox.translate(dx, dy);
	}

	@Override
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.drawImage(fImage, r.x, r.y, r.width, r.height, null);
	}
}
