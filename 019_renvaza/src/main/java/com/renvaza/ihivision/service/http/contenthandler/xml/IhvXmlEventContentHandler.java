package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandler;

import java.beans.XMLEncoder;

/**
 * content handler class supporting to retrieve the ihivision event database via
 * CORBA
 * 
 */
public class IhvXmlEventContentHandler extends IhvXmlContentHandler {

    /**
     * constructor
     * 
     * @param modelDataHandler
     *            model data interface
     * @param tokenTranslator
     *            used token translator object
     */
    public IhvXmlEventContentHandler(ModelDataHandlerProvider modelDataHandler,
            TokenTranslator tokenTranslator) {
        // Registers this handler under the page name "xml/events".
        super(modelDataHandler, "events", tokenTranslator);
    }

    /**
     * Writes every event, whatever the request path.
     */
    @Override
    protected void writeObjects(XMLEncoder encoder, String path) {
        ModelDataHandler mhd = getDataHandler().getModelDataHandler();
        // An offset below zero asks for all events rather than only those from an offset on.
        Event[] events = mhd.getEventData(-1);
        encoder.writeObject(events);
    }

}
