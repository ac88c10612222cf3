/*
 * Serves the page "xml/devices" by writing the model's device info list, as returned by the data
 * handler, as one object through the XML encoder set up by IhvXmlContentHandler.
 */
package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;

import java.beans.XMLEncoder;

public class IhvXmlDeviceContentHandler extends IhvXmlContentHandler {
    public IhvXmlDeviceContentHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
        super(provider, "devices", translator);
    }

    @Override
    protected void writeObjects(XMLEncoder encoder, String pageSubPath) {
        encoder.writeObject(getDataHandler().getModelDataHandler().getDeviceInfoList());
    }
}
