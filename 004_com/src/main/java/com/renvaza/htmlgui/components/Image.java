/*
 * Renders an img tag whose source is the image content handler's URL, a slash and the stored file
 * name, with optional width and height attributes. A null or empty file name, or a hidden
 * component, yields an empty string.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.handler.ImageContentHandler;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.awt.Dimension;
import java.util.Locale;

public class Image extends Component {

    private String image;
    private Dimension size;

    public Image() {
    }

    public Image(String file) {
        setImage(file);
    }

    public Image(String file, int width, int height) {
        setImage(file);
        setSize(width, height);
    }

    public Dimension getSize() {
        return size;
    }

    public final void setImage(String file) {
        image = file;
    }

    @Override
    public String toHtml(int indent, Locale l) {
        if (image == null || image.length() == 0)
            return "";

        if (!isVisible())
            return "";

        StringBuilder html = new StringBuilder();
        // The handler and its URL are fetched from the factory on every render, not stored in the
        // component.
        ImageContentHandler ich = ContentHandlerFactory.instance().
                getImageContentHandler();
        html.append("<img src=\"").append(ContentHandlerFactory.instance().
                getUrl(ich)).append("/").append(image).append("\"");
        // With setSize(120, 40) the tag gains width="120" height="40"; a null size emits neither
        // attribute.
        if (size != null) {
            html.append(" width=\"").append(size.width).append("\" height=\"").
                    append(size.height).append("\"");
        }
        html.append(">\n");
        return HtmlUtils.indent(indent, html.toString());
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public final void setSize(int width, int height) {
        size = new Dimension(width, height);
    }
}
