package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandler;

import java.beans.XMLEncoder;

/**
 * 
 * xml content handler class that provides the device data
 * 
 */
public class IhvXmlDeviceContentHandler extends IhvXmlContentHandler {

    /**
     * Content handler constructor
     * 
     * @param provider
     *            data handler source providing the actual data
     * @param tokenTranslator
     *            translation source to translate the texts to the users current
     *            language
     */
    public IhvXmlDeviceContentHandler(ModelDataHandlerProvider provider,
            TokenTranslator tokenTranslator) {
        // Registers this handler under the page name "xml/devices".
        super(provider, "devices", tokenTranslator);
    }

    /**
     * reads the device data from the stream handler and encodes the device
     * information objects into the stream
     */
    @Override
    protected void writeObjects(XMLEncoder encoder, String path) {
        // The request path is not used; every call returns the full device list.
        ModelDataHandler mhd = getDataHandler().getModelDataHandler();
        DeviceInfo[] deviceInfos = mhd.getDeviceInfoList();
        // The whole array is written as a single object, so the document holds one array element.
        encoder.writeObject(deviceInfos);
    }

}
