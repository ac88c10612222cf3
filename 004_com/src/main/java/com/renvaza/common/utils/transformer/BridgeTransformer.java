/*
 * Converts between model objects and bridge representations by handing each element to a
 * BridgeFactory, which converts in both directions and creates typed bridge arrays. Bridge arrays
 * become model lists, sets, maps or single values, and model collections become bridge arrays or
 * maps. The methods keep no state, and the list and set builders both go through setModelTypeList.
 */
package com.renvaza.common.utils.transformer;

import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BridgeTransformer {

    public static <T, T_BRIDGE> List<T> toModelTypeList(T_BRIDGE[] sourceArray, BridgeFactory<T, T_BRIDGE> bridgeFactory){
        List<T> targetList = new ArrayList<>();
        setModelTypeList(targetList, sourceArray, bridgeFactory);
        return targetList;
    }
    public static <T, T_BRIDGE> Set<T> toModelTypeSet(T_BRIDGE[] sourceArray, BridgeFactory<T, T_BRIDGE> bridgeFactory){
        ArraySet<T> targetList = new ArraySet<>();
        setModelTypeList(targetList, sourceArray, bridgeFactory);
        return targetList;
    }
    /**
     * Clears the target first, so earlier contents are discarded, then appends one converted
     * element per array entry in array order; an empty array leaves the target empty.
     */
    public static <T, T_BRIDGE> void setModelTypeList(List<T> targetSet, T_BRIDGE[] sourceArray, BridgeFactory<T, T_BRIDGE> bridgeFactory){
        targetSet.clear();
        for (T_BRIDGE currentNode : sourceArray) {
            T node = bridgeFactory.toModelType(currentNode);
            targetSet.add(node);
        }
    }
    /**
     * Keys each converted item by its toString value, so when two items give the same string the
     * later array entry replaces the earlier one.
     */
    public static <T, T_BRIDGE> Map<String, T> toModelTypeStringMap(T_BRIDGE[] sourceArray, BridgeFactory<T, T_BRIDGE> bridgeFactory) {
        Map<String, T> map = new HashMap<>();
        for (T_BRIDGE currentBridgeItem : sourceArray) {
            T modelItem = bridgeFactory.toModelType(currentBridgeItem);
            map.put(modelItem.toString(), modelItem);
        }
        return map;
    }
    /**
     * Pairs keys and values by index, e.g. keys [a,b] and values [x,y] give {a=x, b=y}. The length
     * check runs before any conversion, and a repeated converted key keeps the value from the
     * later index.
     */
    public static <K, V, K_BRIDGE, V_BRIDGE> Map<K, V> toModelType(K_BRIDGE[] sourceKeys, V_BRIDGE[] sourceValues, BridgeFactory<K, K_BRIDGE> keyFactory, BridgeFactory<V, V_BRIDGE> valueFactory){
        if (sourceKeys.length != sourceValues.length) {
            throw new IllegalArgumentException("Length of key/value arrays must be equal");
        }
        Map<K, V> map = new HashMap<>();
        for (int i=0; i<sourceKeys.length; i++) {
            map.put(keyFactory.toModelType(sourceKeys[i]), valueFactory.toModelType(sourceValues[i]));
        }
        return map;
    }
    public static <K, V, K_BRIDGE, V_BRIDGE> Map<K_BRIDGE, V_BRIDGE> toBridgeType(Map<K, V> sourceMap, BridgeFactory<K, K_BRIDGE> keyFactory, BridgeFactory<V, V_BRIDGE> valueFactory){
        Map<K_BRIDGE, V_BRIDGE> map = new HashMap<>();
        for (Map.Entry<K, V> currentEntry : sourceMap.entrySet()) {
            map.put(keyFactory.toBridgeType(currentEntry.getKey()), valueFactory.toBridgeType(currentEntry.getValue()));
        }
        return map;
    }
    /**
     * Converts only the first array entry and returns at once; an empty array yields null.
     */
    public static <T, T_BRIDGE> T toModelType(T_BRIDGE[] sourceArray, BridgeFactory<T, T_BRIDGE> bridgeFactory){
        for (T_BRIDGE currentNode : sourceArray) {
            return bridgeFactory.toModelType(currentNode);
        }
        return null;
    }
    /**
     * A null source gives an empty array and null elements are skipped, so the result length
     * equals the count of non-null elements; the factory-made array lets toArray return the bridge
     * component type.
     */
    public static <T, T_BRIDGE> T_BRIDGE[] toBridgeTypeArray(Iterable<? extends T> sourceSet, BridgeFactory<T, T_BRIDGE> bridgeFactory){
        if (sourceSet != null) {
            List<T_BRIDGE> target = new ArrayList<>();
            for (T currentNode : sourceSet) {
                if(currentNode != null) {
                    T_BRIDGE bridgeNode = bridgeFactory.toBridgeType(currentNode);
                    target.add(bridgeNode);
                }
            }
            return target.toArray(bridgeFactory.createBridgeTypeArray(target.size()));
        } else {
            return bridgeFactory.createBridgeTypeArray(0);
        }
    }

    /**
     * Wraps one element in a bridge array of length 1, or returns a length 0 array when the
     * element is null.
     */
    public static <T, T_BRIDGE> T_BRIDGE[] toBridgeTypeArray(T sourceElement, BridgeFactory<T, T_BRIDGE> bridgeFactory){
        T_BRIDGE[] target = bridgeFactory.createBridgeTypeArray(sourceElement!=null?1:0);
        if (sourceElement != null) {
            target[0] = bridgeFactory.toBridgeType(sourceElement);
        }
        return target;
    }
}
