package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.common.utils.RegExHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.corba.events.Event;

import java.util.Locale;

/**
 * An event passes only if all four criteria match: severity filter, category index, and the source
 * and component patterns. setParameters must run before matches(), because severityFilter is null
 * until then.
 */
public class CustomEventFilter extends EventFilter {

    // The target locale, passed in the constructor
    private final Locale targetLocale;

    private final TokenTranslator translator;

    // the needed filters
    private EventFilter severityFilter;
    private Integer category;
    private String source;
    private String component;

    public CustomEventFilter(TokenTranslator translator, Locale localeTarget) {

        this.translator = translator;
        targetLocale = localeTarget;
    }

    @Override
    protected boolean matches(Event event) {

        boolean foundMatch = true;

        // source and component are already translated, so we need to translate and
        // compare all to target locale language.

        // translate event.source to the source
        String transEventSource = translator.getTranslation(event.source, targetLocale);
        // The pattern is matched against the text translated into the target locale, so users type
        // it in the page's language. After setParameters, source is never null or empty.
        boolean sourceFound = RegExHelper.simpleMatch(source, transEventSource);

        // translate event.component to component

        String transEventComponent = translator.getTranslation(event.componentname, targetLocale);
        boolean compFound = RegExHelper.simpleMatch(component, transEventComponent);

        boolean sevFound = severityFilter.matches(event);

        System.currentTimeMillis();

        // category is unboxed here and compared with the event's category value. Combo box indexes
        // must therefore follow the category values.
        boolean catFound = category == event.category.value();
        // category index 16 accepts any category
        if (category == 16) {

            catFound = true;
        }
        // return true if all filter criteria matched
        foundMatch = sevFound && compFound && sourceFound && catFound;

        return foundMatch;
    }

    /**
     * Sets the parameters for the filter. For the enumerated events ANY_SEVERITY, ANY_CATEGORY
     * or null for source string and componentname string the filter will always approve the values.
     * 
     * @param severityFilter
     *            the filter for selecting all required severities
     * @param categoryParam
     *            the filter for selecting all required categories
     * @param sourceParam
     *            part of the source string. ANY or null is also possible
     * @param componentParam
     *            part of the componentname string. ANY or null is also possible
     */
    public void setParameters(EventFilter severityFilter, Integer categoryParam, String sourceParam,
            String componentParam) {

        category = categoryParam;
        this.severityFilter = severityFilter;
        source = getFilterPattern(sourceParam);
        component = getFilterPattern(componentParam);
    }

    /**
     * Checks whether the desired filter pattern is null or the empty string. In this case "*"
     * is returned. 
     * 
     * @param setParam
     *            the filter pattern that should be assigned
     * @return the confirmed filter pattern
     */
    private String getFilterPattern(String setParam) {

        // Both null and "" become "*", so an empty text field filters nothing.
        String filterPattern = "*";
        if (setParam != null && setParam.isEmpty() == false) {

            filterPattern = setParam;
        }
        return filterPattern;
    }
}
