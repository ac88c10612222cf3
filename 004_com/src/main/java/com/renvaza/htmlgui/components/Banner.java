package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Locale;

/**
 * The banner component adds a header to the page, showing a caption on the
 * left and an optional image on the right.
 */
public class Banner extends TextComponent {

	private String image;
	private Color background;
	private Dimension imageSize;
	private String linkTarget;
	
	/**
	 * Constructs a banner with the given caption text and specified image file.
	 * @param caption The banner message text
	 * @param imageName The image that should be shown on the right
	 */
	public Banner(String caption, String imageName) {
		super(caption);
		image = imageName;
	}

	@Override
	public String toHtml(int indent, Locale l) {
		// An invisible banner renders nothing at all, not even the empty table shell.
		if (!isVisible())
			return "";
		
		StringBuilder sb = new StringBuilder();
		sb.append(HtmlUtils.indent(indent, "<table class=\"banner\">\n"));
		sb.append(HtmlUtils.indent(indent + 1, "<tr class=\"banner\""));
		// The inline background style is written only when a colour was set. Otherwise the row's
		// look comes from the "banner" CSS class alone.
		if (background != null) {
			sb.append(" style=\"background-color: ").append(HtmlUtils.getHtmlColor(getBackground())).append(";\"");
		}
		sb.append(">\n");
		sb.append(HtmlUtils.indent(indent + 2, "<td class=\"banner\">"));
			sb.append("<h2>").append(getText()).append("</h2>");
		sb.append("</td>\n");
		sb.append(HtmlUtils.indent(indent + 2, "<td class=\"banner\" style=\"text-align: right;\">"));
		// A null or empty image name still emits the right-hand cell, left empty, so the
		// two-column layout stays the same.
		if (image != null && image.length() > 0) {
			StringBuilder img = new StringBuilder();
			img.append("<img src=\"");
			// The source is the image base URL, then "/", then the file name. For example, a base
			// of "img" and "logo.png" give "img/logo.png".
			img.append(ContentHandlerFactory.instance().getImageUrl()).append("/").append(image);
			img.append("\"");
			// The size is written in points. For example, 120x40 gives "width: 120pt; height:
			// 40pt;".
			if (imageSize != null) {
				img.append(" style=\"");
				img.append("width: ").append(imageSize.width).append("pt; ");
				img.append("height: ").append(imageSize.height).append("pt;");
				img.append("\"");
			}
			img.append(">");
			
			// Only a non-empty link target wraps the image in an anchor. The caption is never
			// linked.
			if (linkTarget != null && !linkTarget.isEmpty()) {
				sb.append("<a href=\"").append(linkTarget).append("\">").append(img.toString()).append("</a>");
			} else {
				sb.append(img.toString());
			}
		}
		sb.append("</td>\n");
		sb.append(HtmlUtils.indent(indent + 1, "</tr>\n"));
		sb.append(HtmlUtils.indent(indent, "</table>\n"));
		
		return sb.toString();
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}
	
	public Dimension getImageSize() {
		return imageSize;
	}
	
	public void setImageSize(Dimension size) {
		imageSize = size;
	}
	
	public void setImageSize(int width, int height) {
		imageSize = new Dimension(width, height);
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	public void setLinkTarget(String target) {
		linkTarget = target;
	}
	
}
