package com.renvaza.ihivision.service.http.contenthandler.rest.repo;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.contenthandler.rest.core.KeyMapper;

public class DefaultRepoRestHandler<T> extends RepoRestHandler<T> {

	/**
	 * Uses DefaultRestRepository as Restful Data Repository
	 * @param path
	 * @param entryClass
	 * @param translator
	 * @param keyMapper Mapper to extract key from a given entry.
	 */
	public DefaultRepoRestHandler(String path, Class entryClass, TokenTranslator translator, KeyMapper<T> keyMapper) {
		super(path, entryClass, translator, new DefaultRestRepository<T>(keyMapper));
	}

}
