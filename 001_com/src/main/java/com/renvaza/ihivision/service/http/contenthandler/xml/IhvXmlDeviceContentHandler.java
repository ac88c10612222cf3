package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandler;

import java.beans.XMLEncoder;

/**
 * This content handler provides XML data about the devices
 */
public class IhvXmlDeviceContentHandler extends IhvXmlContentHandler {


    /**
     * Constructor
     * @param provider the device data provider
     * @param translator the translator instance to support internationalization
     */
    public IhvXmlDeviceContentHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
		// Served at "xml/devices".
		super(provider, "devices", translator); //$NON-NLS-1$

	}

	/* (non-Javadoc)
	 * @see com.renvaza.ihivision.service.http.contenthandler.xml.IhvXmlContentHandler#writeObjects(java.beans.XMLEncoder, java.lang.String)
	 */
	@Override
	protected void writeObjects(XMLEncoder encoder, String path) {
		// get device data from CORBA
		ModelDataHandler mhd = this.getDataHandler().getModelDataHandler();
		// The full list is fetched on every request and written as one array object. The path
		// argument is not used.
		DeviceInfo[] deviceInfos = mhd.getDeviceInfoList();
		// encode all properties
		encoder.writeObject(deviceInfos);
	}


}
