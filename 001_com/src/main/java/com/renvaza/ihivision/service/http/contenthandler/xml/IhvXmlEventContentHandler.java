/*
 * Serves the event list from the model data handler as XML under "xml/events", through the
 * encoding path of the XML base class.
 */
package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandler;

import java.beans.XMLEncoder;

public class IhvXmlEventContentHandler extends IhvXmlContentHandler {
    public IhvXmlEventContentHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
        super(provider, "events", translator);
    }

    /* (non-Javadoc)
     * @see com.renvaza.ihivision.service.http.contenthandler.xml.IhvXmlContentHandler#writeObjects(java.beans.XMLEncoder, java.lang.String)
     */
    @Override
    protected void writeObjects(XMLEncoder encoder, String path) {
			// get event data from CORBA
			ModelDataHandler mhd = this.getDataHandler().getModelDataHandler();
			// The value is fixed at -1 on every request, so the result depends neither on the
			// request path nor on earlier requests.
			int lastEventId = -1;
			Event[] events = mhd.getEventData(lastEventId);
            // encode all properties
            encoder.writeObject(events);
    }
}
