package com.renvaza.common.utils.transformer;

/**
 * Transforms a model type into its bridge type (e.g. a CORBA struct) and vice versa.
 *
 * @param <T> the model type
 * @param <T_BRIDGE> the bridge type
 */
public interface BridgeFactory<T, T_BRIDGE> {

    /** Transforms a bridge type object into its model type. */
    T toModelType(T_BRIDGE bridgeType);

    /** Transforms a model type object into its bridge type. */
    T_BRIDGE toBridgeType(T modelType);

    /** Creates an array of the bridge type with the given size. */
    T_BRIDGE[] createBridgeTypeArray(int size);
}
