/*
 * Adapts a remote resource kit to the sound access interface by passing each call straight to the
 * kit: sounds are saved and removed by name, loaded as raw bytes wrapped in a resource object, and
 * listed by name.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.DefaultResourceData;
import com.renvaza.common.draw.util.Resource;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekit;

import java.util.Arrays;
import java.util.List;

/**
 * Is going to load, save te sounds from the server
 */
public class SoundDataAccessGuiImpl implements SoundDataAccess {

    private RemoteResourcekit soundKitMaster;
    
    public SoundDataAccessGuiImpl(RemoteResourcekit resourceKit) {
        soundKitMaster = resourceKit;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void saveSound(Resource data) {
        soundKitMaster.addResource(data.getName(), data.getResourceData());
        
    }

    /**
     * {@inheritDoc}
     */
    public void deleteSound(Resource data) {
        // Only the name reaches the kit, so the rest of the passed resource is not used.
        soundKitMaster.removeResource(data.getName());
        
    }

    /**
     * {@inheritDoc}
     */
    public Resource getSound(String soundName) {
        byte[] resource = soundKitMaster.getResource(soundName);
        return new DefaultResourceData(soundName, resource, 2);
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getAllSoundNames() {
        // Arrays.asList gives a fixed-size list backed by the returned array, so callers that add
        // or remove entries get UnsupportedOperationException.
        return Arrays.asList(soundKitMaster.getAllResourceNames());
    }

}
