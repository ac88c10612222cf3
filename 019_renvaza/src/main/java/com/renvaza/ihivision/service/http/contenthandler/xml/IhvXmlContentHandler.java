package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.handler.AbstractModelDataContentHandler;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.glassfish.grizzly.http.server.Request;

/**
 * abstract base class for the http xml provider. Implements
 * the header and encoder handling
 */
public abstract class IhvXmlContentHandler extends
        AbstractModelDataContentHandler<ModelDataHandlerProvider> {

    /**
     * encoding for the stream, also used in the xml string and
     * html meta tag
     */
    public static final String ENCODING = "ISO-8859-1";

    /**
     * handler constructor
     * 
     * @param modelDataHandlerProvider
     *            model data provider to get the data from
     * @param name
     *            name of the requested page
     * @param tokenTranslator
     *            a token translator to get translations
     */
    public IhvXmlContentHandler(ModelDataHandlerProvider modelDataHandlerProvider, String name,
            TokenTranslator tokenTranslator) {
        // The page name is served below "xml/", so "devices" becomes "xml/devices", always with
        // content type text/xml.
        super("xml/" + name, "text/xml", modelDataHandlerProvider, tokenTranslator);

    }

    /**
     * 
     * create an xml encoded stream, the objects can be added with ready Object
     * in the writeObjects() method. XMLEncoders are not thread safe
     * 
     */
    @Override
    protected byte[] createPage(Request httpExchange, final String path) {
        // A new stream and encoder are made for every call, so concurrent requests never share one
        // encoder.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The encoder writes in ENCODING with four-space indentation and is told not to emit its
        // own XML declaration.
        XMLEncoder encoder = new XMLEncoder(bos, ENCODING, false, 4);
        writeObjects(encoder, path);
        encoder.close(); // MUST be done, otherwise nothing is written.
        // Because the encoder skips the declaration, one naming ENCODING is put in front of the
        // encoded objects here.
        String xml = "<?xml version=\"1.0\" encoding=\"";
        xml += ENCODING;
        xml += "\"?>\n";
        xml += new String(bos.toByteArray(), Charset.forName(ENCODING));
        return xml.getBytes(Charset.forName(ENCODING));
    }

    /**
     * content handler implementation must implement this method to add its
     * ready-objects to the encoder
     * 
     * @param encoder
     *            in-incoding encoder stream
     * @param path
     *            requests path following the initial cgi-baths
     */
    protected abstract void writeObjects(final XMLEncoder encoder, final String path);

}
