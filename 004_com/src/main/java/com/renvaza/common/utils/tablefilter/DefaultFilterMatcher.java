/*
 * Matches table values against text patterns. The filter text is split on '|' and each piece is
 * tried as a WildcardMatch pattern against the value's text, and the current match method either
 * keeps or inverts the result. The options array holds labels whose positions are the match method
 * numbers. The method can be changed later, while the constructor's choice stays as the default.
 * Conversion between entered text and stored filter data, and the syntax help, are delegated to a
 * FilterDataConverter that passes data through unchanged unless one is given.
 */
package com.renvaza.common.utils.tablefilter;

import com.renvaza.common.utils.WildcardMatch;

import java.util.StringTokenizer;

/**
 * Default Matching class.
 */
public class DefaultFilterMatcher implements FilterMatcher {
    protected static final FilterDataConverter NULL_CONVERTER = new NullFilterDataConverter();
    /**
     * Match method numbers are the positions of their labels in OPTIONS, so a panel can use a
     * combo box index directly as the method.
     */
    public static final int EQUAL = 0;
    public static final int NOT_EQUAL = 1;
    private static final String[] OPTIONS = new String[] {
        "${FILTER_EQUALS}",
        "${FILTER_NOT_EQUALS}",
    };
    private static final WildcardMatch matcher = new WildcardMatch();
    
    protected int matchMethod;
    /**
     * Fixed at construction, so TableFilterColumn.reset can restore it after setMatchMethod has
     * changed matchMethod.
     */
    protected final int defaultMatchMethod;
    protected final String[] options;
    protected final FilterDataConverter dataConverter;
    
    public DefaultFilterMatcher() {
        this(EQUAL, OPTIONS);
    }
    
    public DefaultFilterMatcher(int matchMethod, String[] options) {
        this(matchMethod, options, NULL_CONVERTER);
    }
    
    public DefaultFilterMatcher(int matchMethod, String[] options, FilterDataConverter dataConverter) {
        this.matchMethod = matchMethod;
        this.defaultMatchMethod = matchMethod;
        this.options = options;
        this.dataConverter = dataConverter;
    }

    @Override
    public String getSyntaxHelp() {
        String syntaxHelp = dataConverter.getSyntaxHelp();
        if (syntaxHelp == null) {
            syntaxHelp = "${FILTER_SYNTAX_DEFAULT}";
        }
        // The converter's help, or the default key when it returns null, is wrapped in html tags
        // so a Swing tool tip renders it as html.
        syntaxHelp = "<html>" + syntaxHelp + "</html>";
        return syntaxHelp;
    }
    
    @Override
    public String[] getMatchMethods() {
        return options;
    }


    @Override
    public int getMatchMethod() {
        return matchMethod;
    }


    @Override
    public int getDefaultMatchMethod() {
        return defaultMatchMethod;
    }

    @Override
    public boolean match(Object filter, Object target) {
        // Every '|'-separated piece is its own pattern and one hit is enough. For example, 'x||y'
        // yields the two patterns x and y. An empty filter yields none, so EQUAL gives false and
        // NOT_EQUAL gives true. A null target throws inside the try and counts as no hit.
        StringTokenizer tokenizer = new StringTokenizer(filter.toString(), "|");
        boolean submatch = false;
        while (tokenizer.hasMoreTokens()) {
            String t1 = tokenizer.nextToken();
            try {
                submatch |= matcher.match(target.toString(), t1.toString());
            } catch (NullPointerException ex) {
                submatch |= false;
            }
        }
        // A method number other than EQUAL or NOT_EQUAL matches nothing.
        switch (matchMethod) {
            case DefaultFilterMatcher.EQUAL:
                return submatch;
            case DefaultFilterMatcher.NOT_EQUAL:
                return ! submatch;
            default:
                return false;
        }
    }

    @Override
    public void setMatchMethod(int method) {
        this.matchMethod = method;
    }
    
    @Override
    public Object convertToFilterData(Object tableValue) throws Exception {
        return dataConverter.convertToFilterData(tableValue);
    }
    
    @Override
    public Object convertFromFilterData(Object filter) {
        return dataConverter.convertFromFilterData(filter);
    }

}
