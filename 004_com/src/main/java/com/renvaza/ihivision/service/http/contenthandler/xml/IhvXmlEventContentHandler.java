/*
 * Serves the page "xml/events" by writing one object through the XML encoder set up by
 * IhvXmlContentHandler: the event data the model data handler returns for the argument -1. The
 * page sub path is ignored.
 */
package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;

import java.beans.XMLEncoder;

public class IhvXmlEventContentHandler extends IhvXmlContentHandler {
    public IhvXmlEventContentHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
        super(provider, "events", translator);
    }

    @Override
    protected void writeObjects(XMLEncoder encoder, String pageSubPath) {
        // get event data object from model and write it to xmlencoder
        encoder.writeObject(getDataHandler().getModelDataHandler().getEventData(-1));
    }
}
