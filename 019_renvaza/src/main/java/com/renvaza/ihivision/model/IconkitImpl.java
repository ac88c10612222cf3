/*
 * Serves the shared Iconkit image store through a remote resource-kit interface. Incoming bytes
 * are wrapped by the injected ResourceDataFactory and added to the Iconkit, and lookups return the
 * image encoded back into bytes by Iconkit.getImageAsStream. getResources batches these single
 * lookups by name.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.draw.util.ResourceDataFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekitPOA;
import com.renvaza.ihivision.model.corba.resource.ResourceStruct;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class IconkitImpl extends RemoteResourcekitPOA {
    public final static String COSNAME_ICONKIT = IndHiVisionConstants.COSNAME_PREFIX + "Iconkit";
    private final ResourceDataFactory imageDataFactory;

    public IconkitImpl(ResourceDataFactory imageDataFactory) {
        this.imageDataFactory = imageDataFactory;
    }

    @Override
    public void test() {
    }

    @Override
    public void addResource(String name, byte[] data) {
        // The factory turns the name and raw bytes into resource data that the Iconkit accepts.
        Iconkit.instance().addImageData(imageDataFactory.createResourceData(name, data));
    }

    @Override
    public byte[] getResource(String name) {
        BufferedImage img = Iconkit.instance().getImage(name);
        return Iconkit.getImageAsStream(img);
    }

    @Override
    public void removeResource(String name) {
        Iconkit.instance().removeImage(name);
    }

    @Override
    public ResourceStruct[] getResources(String[] names) {
        // A name whose lookup returns null or throws is left out without an error, so the returned
        // array can be shorter than names and does not line up with it by index.
        List imgs = new ArrayList();
        for (String name : names) {
            try {
                byte[] data = getResource(name);
                if (data != null) {
                    imgs.add(new ResourceStruct(name, data));
                }
            } catch (Exception e) {
            }
        }
        return (ResourceStruct[]) (ResourceStruct[]) imgs.toArray(new ResourceStruct[imgs.size()]);
    }

    @Override
    public String[] getAllResourceNames() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
