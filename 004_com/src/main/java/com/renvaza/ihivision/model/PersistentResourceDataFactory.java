/*
 * Supplies PersistentResourceData to callers that create resources through ResourceDataFactory;
 * each call returns a new object with type 1 and id 0.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Resource;
import com.renvaza.common.draw.util.ResourceDataFactory;

/**
 * Implements ResourceDataFactory for creating PersistentResourceData in
 * HiVision.
 *
 */
public class PersistentResourceDataFactory implements ResourceDataFactory {

    @Override
    public Resource createResourceData(String name, byte[] resourceData) {
        return new PersistentResourceData(name, resourceData);
    }
}
