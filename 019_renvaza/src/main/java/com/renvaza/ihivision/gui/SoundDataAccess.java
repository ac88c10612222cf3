package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.Resource;

import java.util.List;

/**
 * Class access the sound of the ResourceDataAccess in the model
 */
public interface SoundDataAccess {
    /**
     * Saves a sound to the DataAccess
     * @param data Resource in Byte Format
     */
    void saveSound(Resource data);

    /**
     * Deletes a sound from the DataAccess
     */
    void deleteSound(Resource data);

    /**
     * Loads a sound from the DataAccess
     */
    Resource getSound(String soundName);

    /**
     * Get a list of all Sounds in the DataAccess
     * @return The names of all sounds
     */
    List<String> getAllSoundNames();
}
