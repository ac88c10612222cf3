/*
 * Exposes the model data handler's device list as a read-only REST resource under
 * "/topology/devices". DeviceCorbaRepo fetches the CORBA device records on every call and copies
 * each into a new DeviceInfo through fromCorba. translateObject can therefore overwrite fields
 * without touching the source records. Insert, update and delete throw
 * UnsupportedOperationException, which RepoRestHandler turns into 405 for POST, PUT and DELETE.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.rest.repo.RepoRestHandler;
import com.renvaza.ihivision.service.http.contenthandler.rest.repo.RestRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RestDeviceHandler extends RepoRestHandler<DeviceInfo> {

	/**
	 * Uses a readonly access to the DeviceInfoList in the ModelDataHandler.
	 * @param provider
	 * @param translator
	 */
	public RestDeviceHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
		super("/topology/devices", DeviceInfo.class, translator, new DeviceCorbaRepo(provider));
	}
	
	@Override
	protected void translateObject(DeviceInfo entry, Locale locale) {
		// Only psm and label are translated; the other fields are sent as stored.
		entry.psm = translator.getTranslation(entry.psm, locale);
		entry.label = translator.getTranslation(entry.label, locale);
	}
	
	public static class DeviceCorbaRepo implements RestRepository<DeviceInfo> {
		private ModelDataHandlerProvider provider;

		public DeviceCorbaRepo(ModelDataHandlerProvider provider) {
			this.provider = provider;
		}

		@Override
		public List<DeviceInfo> getAll() {
			com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo[] 
					devices = provider.getModelDataHandler().getDeviceInfoList();
			List<DeviceInfo> di = new ArrayList<>();
			for (com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo info : devices) {
				DeviceInfo ri = fromCorba(info);
				di.add(ri);
			}
			return di;
		}

		@Override
		public DeviceInfo insert(DeviceInfo entry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public DeviceInfo update(DeviceInfo entry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public DeviceInfo delete(DeviceInfo entry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public DeviceInfo get(Object key) {
			// The path key must parse as a long; a non-numeric key throws NumberFormatException,
			// which RepoRestHandler reports as a 400.
			com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo deviceInfo = provider.getModelDataHandler().getDeviceInfo( Long.parseLong((String)key) );
			return fromCorba(deviceInfo);
		}
		
		
	}


	
	private static DeviceInfo fromCorba(com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo info) {
		// chassistype maps to chassis and managementIp to ip, and the password is always null, so
		// responses carry only the user and port of the credentials.
		return new DeviceInfo(info.id, info.name, info.label, info.psm, info.chassistype, info.product, info.managementIp,
				new DeviceInfo.Credentials(info.credentials.user, null, info.credentials.port));
	}
}
