/*
 * Holds an ordered list of parameter tokens over objects of type T and uses it in two ways. It
 * exposes each token's menu and string labels as read-only lists in list order. It also builds a
 * map from each string token to the value that token computes for a given object, which
 * replaceTokens then substitutes into text. Subclasses fill the list through addToken.
 */
package com.renvaza.common.utils.paramtokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamTokens<T> {

    protected List<ParamToken<T>> tokens = new ArrayList<>();

    public List<String> getMenuTokens() {
        List<String> menuTokens = new ArrayList<>();
        for (ParamToken<T> paramToken : tokens) {
            menuTokens.add(paramToken.menuToken);
        }
        return Collections.unmodifiableList(menuTokens);
    }

    public List<String> getStringTokens() {
        List<String> stringTokens = new ArrayList<>();
        for (ParamToken<T> paramToken : tokens) {
            stringTokens.add(paramToken.stringToken);
        }
        return Collections.unmodifiableList(stringTokens);
    }

    public List<ParamToken<T>> getTokens() {
        return Collections.unmodifiableList(tokens);
    }

    protected void addToken(ParamToken<T> token) {
        tokens.add(token);
    }

    /**
     * Each token adds one entry keyed by its string token, so when two tokens share a string token
     * the later one in the list wins.
     */
    public Map<String, String> getValues(T object, Object... additionalArgs) {
        Map<String, String> stringTokenMap = new HashMap<>();
        for (ParamToken<T> paramToken : tokens) {
            String stringToken = paramToken.getValue(object, additionalArgs);
            stringTokenMap.put(paramToken.stringToken, stringToken);
        }
        return stringTokenMap;
    }

    public String replaceTokens(String s, Map<String, String> stringTokenMap) {
        String replacedString = s;
        // Keys are visited in the map's own iteration order, so text inserted for one key can
        // still be matched by a key handled later. For example, {"$n"->"Bob"} turns "Hi $n, $n"
        // into "Hi Bob, Bob".
        for (String k : stringTokenMap.keySet()) {
            String value = stringTokenMap.get(k);
            if (value == null) {
                value = "";
            }
            int index;
            int from = 0;
            // Search resumes after each inserted value, so a value may contain its own key; an
            // empty key is skipped.
            while (!k.isEmpty() && (index = replacedString.indexOf(k, from)) >= 0) {
                replacedString = replacedString.substring(0, index) + value + replacedString.substring(index + k.length());
                from = index + value.length();
            }
        }
        return replacedString;
    }
}
