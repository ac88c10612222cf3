/*
 * Serves an in-memory list under "/demo", keyed by name and seeded with four entries at
 * construction.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.demo;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.contenthandler.rest.repo.DefaultRepoRestHandler;

public class RestDemoHandler extends DefaultRepoRestHandler<Demo> {

	public RestDemoHandler(TokenTranslator translator) {
		// Because entries are keyed by name, a later POST that reuses one of these names is
		// rejected.
		super("/demo", Demo.class, translator, t -> t.name);
		repo.insert(new Demo("Horst", 1));
		repo.insert(new Demo("Erwin", 2));
		repo.insert(new Demo("Detlef", 3));
		repo.insert(new Demo("Heinz", 4));
	}

}
