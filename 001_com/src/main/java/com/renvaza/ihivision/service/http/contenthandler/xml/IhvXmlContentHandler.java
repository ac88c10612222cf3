/*
 * Base for handlers that serve model data as XML. Each subclass's path is prefixed with "xml/", so
 * for example "devices" becomes "xml/devices", and the content type is "text/xml". createPage
 * sends the objects a subclass writes in writeObjects through an XMLEncoder into a memory buffer,
 * then adds an XML declaration and returns the whole page as ISO-8859-1 bytes.
 */
package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.handler.AbstractModelDataContentHandler;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.glassfish.grizzly.http.server.Request;

public abstract class IhvXmlContentHandler extends 	AbstractModelDataContentHandler<ModelDataHandlerProvider> {
	public static final String ENCODING = "ISO-8859-1";

	public IhvXmlContentHandler(ModelDataHandlerProvider provider, String subPath, TokenTranslator translator) {
		super("xml/"+subPath, "text/xml", provider, translator);
	}

	/* (non-Javadoc)
	 * @see com.renvaza.htmlgui.handler.AbstractModelDataContentHandler#createPage(org.glassfish.grizzly.http.server.Request, java.lang.String)
	 */
	@Override
	protected byte[] createPage(Request httpExchange, String path) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The false argument stops the encoder from writing its own declaration, since one is
		// prepended by hand below. The 4 sets the indentation.
		XMLEncoder encoder = new XMLEncoder(bos, ENCODING, false, 4);
		writeObjects(encoder, path);
		// Closing must come before the buffer is read, because it flushes the encoder and writes
		// the closing root tag.
		encoder.close();
		String xml = "<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>\n";
		// The buffer is decoded with the same charset it was written in, so the joined text
		// survives the re-encoding below unchanged.
		xml += new String(bos.toByteArray(), Charset.forName(ENCODING));

		return xml.getBytes(Charset.forName(ENCODING));
	}

	/**
	 * Writes the objects, which are encoded as the XML output.
	 * @param encoder the encoder object
	 * @param path the request path
	 */
	protected abstract void writeObjects(XMLEncoder encoder, String path);
}
