/*
 * Combines a severity filter, a category index and wildcard patterns for source and component into
 * one event test. setParameters must run before filtering, since a null severityFilter or category
 * throws NullPointerException in matches. Source and component are translated to the target locale
 * before matching.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.common.utils.RegExHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.corba.events.Event;

import java.util.Locale;

public class CustomEventFilter extends EventFilter {
	private EventFilter severityFilter;
	private Integer category;
	private String source;
	private String component;
	private final TokenTranslator translator;
	private final Locale targetLocale;
	
	public CustomEventFilter(TokenTranslator translator, Locale targetLocale) {
		this.translator = translator;
		this.targetLocale = targetLocale;
	}
	
	@Override
	protected boolean matches(Event e) {
		String translatedSource = translator.getTranslation(e.source, targetLocale);
		boolean sourceMatch = RegExHelper.simpleMatch(this.source, translatedSource);
		
		String translatedComponent = translator.getTranslation(e.componentname, targetLocale);
		boolean componentMatch = RegExHelper.simpleMatch(this.component, translatedComponent);
				
		boolean severityMatch = severityFilter.matches(e);

		long now = System.currentTimeMillis();
		
		// For example, category 17 accepts every event, while category 3 accepts only events whose
		// category value is 3.
		final int undefinedCategoryIndex = 17;
		boolean categoryMatch = category.intValue() == e.category.value();
		if (category.intValue() == undefinedCategoryIndex) {
			categoryMatch = true;
		}
		
		return severityMatch && componentMatch && sourceMatch && categoryMatch ;
	}

	public void setParameters(EventFilter severityFilter, Integer category, String source, String component) {
		this.category = category;
		this.severityFilter = severityFilter;
		this.source = getFilterPattern(source);
		this.component = getFilterPattern(component);
	}

	/**
	 * Null and empty both become "*", so an unset field leaves that test open.
	 */
	private String getFilterPattern(String userPattern) {
		if(userPattern == null || userPattern.isEmpty()) {
			return "*";
		} 
		return userPattern;
	}
}
