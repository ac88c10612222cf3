/*
 * Exposes the model data handler's link list as a read-only REST resource under "/topology/links".
 * LinkCorbaRepo reads the CORBA link records on each request and copies each into a new LinkInfo
 * through fromCorba. GET can therefore translate the copies in place. Insert, update and delete
 * throw UnsupportedOperationException, so POST, PUT and DELETE are answered with 405.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.rest.repo.RepoRestHandler;
import com.renvaza.ihivision.service.http.contenthandler.rest.repo.RestRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RestLinkHandler extends RepoRestHandler<LinkInfo> {
	public RestLinkHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
		super("/topology/links", LinkInfo.class, translator, new LinkCorbaRepo(provider));
	}
	
	@Override
	protected void translateObject(LinkInfo entry, Locale locale) {
		// The speed field is sent untranslated, unlike the other text fields.
		entry.label = translator.getTranslation(entry.label, locale);
		entry.medium = translator.getTranslation(entry.medium, locale);
		entry.duplex = translator.getTranslation(entry.duplex, locale);
		entry.link = translator.getTranslation(entry.link, locale);
		entry.operState = translator.getTranslation(entry.operState, locale);
	}

	public static class LinkCorbaRepo implements RestRepository<LinkInfo> {
		private ModelDataHandlerProvider provider;

		public LinkCorbaRepo(ModelDataHandlerProvider provider) {
			this.provider = provider;
		}

		@Override
		public List<LinkInfo> getAll() {
			com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] 
					links = provider.getModelDataHandler().getLinkInfoList();
			List<LinkInfo> di = new ArrayList<>();
			for (com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo info : links) {
				LinkInfo li = fromCorba(info);
				di.add(li);
			}
			return di;
		}

		@Override
		public LinkInfo insert(LinkInfo entry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public LinkInfo update(LinkInfo entry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public LinkInfo delete(LinkInfo entry) {
			throw new UnsupportedOperationException();
		}

		@Override
		public LinkInfo get(Object key) {
			// The key must parse as a long, so a path such as "abc" ends in a 400 Bad Request
			// NumberFormatException.
			com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo linkInfo = provider.getModelDataHandler().getLinkInfo( Long.parseLong((String)key) );
			return fromCorba(linkInfo);
		}
		
		
	}


	
	private static LinkInfo fromCorba(com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo info) {
		// Every field is copied by the same name, with no renaming.
		return new LinkInfo(info.id, info.label, info.speed, info.medium, info.duplex, info.link, info.operState);
	}
}
