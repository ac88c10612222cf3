/*
 * Forwards each sound operation straight to the given resource kit, using the resource name as the
 * key; nothing is cached or checked here, so every call reaches the kit.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.DefaultResourceData;
import com.renvaza.common.draw.util.Resource;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekit;

import java.util.Arrays;
import java.util.List;

/**
 * Handles access to the sound resources of a server side resource kit.
 */
public class SoundDataAccessGuiImpl implements SoundDataAccess {

    private RemoteResourcekit soundKitMaster;

    public SoundDataAccessGuiImpl(RemoteResourcekit soundKitMaster) {
        super();
        this.soundKitMaster = soundKitMaster;
    }

    @Override
    public void saveSound(Resource sound) {
        soundKitMaster.addResource(sound.getName(), sound.getResourceData());
    }

    @Override
    public void deleteSound(Resource sound) {
        soundKitMaster.removeResource(sound.getName());
    }

    @Override
    public Resource getSound(String soundName) {
        // A fresh resource object wrapping the name and the fetched bytes is built on every call.
        byte[] soundData = soundKitMaster.getResource(soundName);
        return new DefaultResourceData(soundName, soundData, 2);
    }

    @Override
    public List<String> getAllSoundNames() {
        // The returned list is fixed-size and backed by the kit's array, so callers cannot add or
        // remove names through it.
        return Arrays.asList(soundKitMaster.getAllResourceNames());
    }
}
