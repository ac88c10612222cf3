package com.renvaza.common.utils.paramtokens;

/**
 * A placeholder that may stand in a text (e.g. "$IP_ADDR" in the parameters of an external
 * action) and is replaced by a value computed from an object of type T.
 */
public abstract class ParamToken<T> {

    /** The placeholder as it stands in the text. */
    public final String stringToken;

    /** The label of the placeholder in menus (a translation key). */
    public final String menuToken;

    public ParamToken(String stringToken, String menuToken) {
        this.stringToken = stringToken;
        this.menuToken = menuToken;
    }

    /** The value that replaces the placeholder for the object. */
    public abstract String getValue(T object, Object... additionalArgs);
}
