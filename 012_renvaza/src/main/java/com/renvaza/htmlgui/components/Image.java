/*
 * Renders an img element pointing at a file under the image content handler's URL, with optional
 * width and height attributes. A null or empty file name, or a hidden component, renders as
 * nothing.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.awt.Dimension;
import java.util.Locale;

public class Image extends Component {
    private String image;
    /**
     * Null omits width and height; set values are written as HTML attributes, e.g. 40x30 gives
     * width="40" height="30".
     */
    private Dimension size;

    public Image() {
    }

    public Image(String image) {
        setImage(image);
    }

    public Image(String image, int w, int h) {
        setImage(image);
        setSize(w, h);
    }

    public Dimension getSize() {
        return size;
    }

    @Override
    public String toHtml(int indent, Locale locale) {
        if (image == null || image.length() == 0) {
            return "";
        }
        if (!isVisible()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ContentHandler imageContentHandler = ContentHandlerFactory.instance().getImageContentHandler();
        // The base URL is looked up on each render from the factory's image handler; a slash and
        // the file name follow it.
        sb.append("<img src=\"").append(ContentHandlerFactory.instance().getUrl(imageContentHandler)).append("/").append(image).append("\"");
        if (size != null) {
            sb.append(" width=\"").append(size.width).append("\"").append(" height=\"").append(size.height).append("\"");
        }
        sb.append(">\n");
        return HtmlUtils.indent(indent, sb.toString());
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public final void setSize(int w, int h) {
        this.size = new Dimension(w, h);
    }
}
