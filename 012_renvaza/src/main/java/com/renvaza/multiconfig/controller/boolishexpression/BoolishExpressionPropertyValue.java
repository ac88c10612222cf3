package com.renvaza.multiconfig.controller.boolishexpression;

import java.util.Map;

/**
 * Compares the value of a property with a given value; is false when the properties have no value for the key.
 * <br/>
 * (K property, V value)
 * 
 * @param <K>
 *            the key type
 * @param <V>
 *            the value type
 */
public abstract class BoolishExpressionPropertyValue<K, V> extends BoolishExpressionProperty<K, V> {

    protected final V value;

    protected BoolishExpressionPropertyValue(K property, V value) {
        super(property);
        this.value = value;
    }

    @Override
    protected boolean _isTrue(Map<K, V> properties) {

        // Checked on every evaluation rather than in the constructor, so a null key or value fails
        // only once the expression is evaluated.
        if (property == null || value == null)
            throw new NullPointerException("Members not properly initialized");

        V propVal = properties.get(this.property);
        // A missing key, or a key mapped to null, gives false without calling valueOperation.
        if (propVal != null)
            return valueOperation(propVal);
        else
            return false;
    }

    /**
     * Called only with a non-null property value.
     */
    protected abstract boolean valueOperation(V propVal);
}
