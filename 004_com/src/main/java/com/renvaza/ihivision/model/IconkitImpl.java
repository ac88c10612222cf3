/*
 * Exposes the process-wide Iconkit image store as a remote resource kit. Each remote call
 * delegates to Iconkit.instance(), and incoming bytes are wrapped into resource data by the
 * factory supplied at construction. getResources batches the lookup of several names into one
 * call.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.draw.util.ResourceDataFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekitPOA;
import com.renvaza.ihivision.model.corba.resource.ResourceStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link RemoteResourcekitPOA}.
 */
public class IconkitImpl extends RemoteResourcekitPOA {

    /**
     * Built from the shared name prefix plus "Iconkit".
     */
    public static final String COSNAME_ICONKIT = IndHiVisionConstants.COSNAME_PREFIX + "Iconkit";
    private final ResourceDataFactory imageDataFactory;

    public IconkitImpl(ResourceDataFactory imageDataFactory) {
        this.imageDataFactory = imageDataFactory;
    }

    @Override
    public void test() {
    }

    @Override
    public void addResource(String name, byte[] imageData) {
        // The name travels inside the created resource data, and the factory decides its concrete
        // type.
        Iconkit.instance().addImageData(imageDataFactory.createResourceData(name, imageData));
    }

    @Override
    public byte[] getResource(String name) {
        return Iconkit.getImageAsStream(Iconkit.instance().getImage(name));
    }

    @Override
    public void removeResource(String name) {
        Iconkit.instance().removeImage(name);
    }

    /**
     * Returns only the names that resolved: a lookup that returns null or throws is dropped
     * without trace. The result can therefore be shorter than names, so callers must match entries
     * by name, not by position.
     */
    @Override
    public ResourceStruct[] getResources(String[] names) {
        List<ResourceStruct> imageStructs = new ArrayList<>();
        for (String name : names) {
            try {
                byte[] imageData = getResource(name);
                if (imageData != null) {
                    ResourceStruct imageStruct = new ResourceStruct(name, imageData);
                    imageStructs.add(imageStruct);
                }
            } catch(Exception e) {
            }
        }
        return imageStructs.toArray(new ResourceStruct[imageStructs.size()]);
    }

    @Override
    public String[] getAllResourceNames() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
