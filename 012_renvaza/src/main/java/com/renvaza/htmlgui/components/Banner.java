/*
 * Renders a titled banner as a one-row HTML table. The left cell holds the escaped title as an h2
 * heading. The right cell holds an optional image, which can itself sit inside a link. Background
 * colour, image size and link target are plain fields that only toHtml reads, so a change shows on
 * the next render.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Locale;

public class Banner extends TextComponent {
    /**
     * When null, the row gets no style attribute at all.
     */
    private Color background;
    /**
     * File name appended after the image base URL; when null or empty, no img element is written,
     * but the right-hand cell is still emitted empty.
     */
    private String image;
    /**
     * Null leaves the img tag without a style; otherwise width and height are written in points,
     * e.g. 80x20 gives "width: 80pt; height: 20pt;".
     */
    private Dimension imageSize;
    /**
     * Written verbatim as the href around the image; null or empty renders the image without an
     * anchor.
     */
    private String linkTarget;

    public Banner(String title, String image) {
        super(title);
        this.image = image;
    }

    @Override
    public String toHtml(int indent, Locale locale) {
        // A hidden banner contributes nothing, not even the table shell.
        if (!isVisible()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(HtmlUtils.indent(indent, "<table class=\"banner\">\n"));
        sb.append(HtmlUtils.indent(indent + 1, "<tr class=\"banner\""));
        if (background != null) {
            sb.append(" style=\"background-color: ").append(HtmlUtils.getHtmlColor(getBackground())).append(";\"");
        }
        sb.append(">\n");
        sb.append(HtmlUtils.indent(indent + 2, "<td class=\"banner\">"));
        sb.append("<h2>").append(StringUtilities.htmlise(getText())).append("</h2>");
        sb.append("</td>\n");
        sb.append(HtmlUtils.indent(indent + 2, "<td class=\"banner\" style=\"text-align: right;\">"));
        if (image != null && image.length() > 0) {
            // The img markup is built separately so it can be placed either bare or inside an
            // anchor.
            StringBuilder bsb = new StringBuilder();
            bsb.append("<img src=\"");
            // The src is the factory's image base URL, a slash, then the file name, so "logo.png"
            // under a base of "/img" becomes "/img/logo.png".
            bsb.append(ContentHandlerFactory.instance().getImageUrl()).append("/").append(image);
            bsb.append("\"");
            if (imageSize != null) {
                bsb.append(" style=\"");
                bsb.append("width: ").append(imageSize.width).append("pt; ");
                bsb.append("height: ").append(imageSize.height).append("pt;");
                bsb.append("\"");
            }
            bsb.append(">");
            if (linkTarget != null && !linkTarget.isEmpty()) {
                sb.append("<a href=\"").append(linkTarget).append("\">").append(bsb.toString()).append("</a>");
            } else {
                sb.append(bsb.toString());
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

    public void setImageSize(Dimension imageSize) {
        this.imageSize = imageSize;
    }

    public void setImageSize(int width, int height) {
        this.imageSize = new Dimension(width, height);
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }
}
