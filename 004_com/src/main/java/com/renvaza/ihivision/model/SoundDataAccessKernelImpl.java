/*
 * Looks up sounds first through the model's database connection and falls back to sound files
 * packaged with the classes. The packaged files are listed in a sound list that is read once and
 * cached in bundleSounds. A sound loaded from the package is written to the database through the
 * resource persister, so later lookups find it there. saveSound relies on getSound to decide
 * whether to store a new resource or update the data of an existing one. getAllSoundNames merges
 * the packaged names with the database names.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Resource;
import com.renvaza.common.draw.util.ResourcePersister;
import com.renvaza.ihivision.gui.SoundDataAccess;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation that calls a ResourcePersister for entries saved in the DB and
 * parses its own file with sound filenames and contents.
 */
public class SoundDataAccessKernelImpl implements SoundDataAccess {

    private static final Logger LOGGER = Logger.getLogger(SoundDataAccessKernelImpl.class.getName());

    private static final String DEFAULT_SOUND_DEFINITIONS_FILE_NAME = "soundlist.txt";

    /**
     * Writes and deletes go through this persister, while reads use the model's database
     * connection directly.
     */
    private ResourcePersister resourcePersister;

    /**
     * Maps sound name to classpath path; stays null until fillBundleSounds first runs, after which
     * the same map is reused.
     */
    private Map<String, String> bundleSounds = null;
    /**
     * Konstruktor
     *
     * @param resourcePersister
     */
    public SoundDataAccessKernelImpl(ResourcePersister resourcePersister) {
        this.resourcePersister = resourcePersister;
    }

    @Override
    public void saveSound(Resource sound) {
        // Because getSound falls back to the packaged files, a packaged name that is not yet in
        // the database is first copied there by this lookup and then overwritten below with the
        // new data.
        Resource currResource = getSound(sound.getName());
        if (currResource == null) {
            resourcePersister.saveResourceToDb(sound);
        } else {
            currResource.setResourceData(sound.getResourceData());
            resourcePersister.saveResourceToDb(currResource);
        }
    }

    @Override
    public void deleteSound(Resource sound) {
        resourcePersister.deleteResourceFromDb(sound);
    }

    @Override
    public Resource getSound(String soundName) {
        // A database entry takes precedence over a packaged sound of the same name.
        Resource resourceFromDb = HiVisionModel.instance().getDbConnection().readDbResource(soundName);
        if (resourceFromDb == null) {
            return loadFromBundle(soundName);
        }
        return resourceFromDb;
    }

    private Resource loadFromBundle(String soundName) {
        // Makes sure the name map is loaded; an unknown name or an empty path gives null.
        fillBundleSounds();
        String pathInBundle = bundleSounds.get(soundName);

        if (pathInBundle == null || pathInBundle.isEmpty()) {
            return null;
        }
        try {
            // The path starts with "/", so it is resolved from the classpath root rather than
            // relative to this class's package.
            InputStream is = getClass().getResourceAsStream(
                pathInBundle);
            if (null == is) {
                return null;
            }
            ByteArrayOutputStream byteArrOs = new ByteArrayOutputStream();
            int readInt;
            // Copies the stream one byte at a time until read returns -1 at the end.
            while ((readInt = is.read()) >= 0) {
                byteArrOs.write(readInt);
            }
            byteArrOs.flush();
            byte[] soundData = byteArrOs.toByteArray();
            // resource type 2 = sound
            PersistentResourceData resource = new PersistentResourceData(soundName, soundData, 2);
            // Storing the loaded sound means the next getSound finds it in the database without
            // reading the package again.
            resourcePersister.saveResourceToDb(resource);
            return resource;
        } catch (IOException ex) {
            // After a read error the sound is reported as missing by returning null.
            LOGGER.log(Level.SEVERE, "", ex);
        }
        return null;
    }

    @Override
    public List<String> getAllSoundNames() {
        List<String> allSoundNames = new LinkedList<String>();
        for (String currSound : getSoundNamesFromFile()) {
            // The default sound placeholder is moved to the front; the other packaged names follow
            // in the map's key order.
            if (currSound.equals("${ACTION_DEFAULT_SOUND}")) {
                allSoundNames.add(0, currSound);
            } else {
                allSoundNames.add(currSound);
            }
        }
        List<String> dbAudioNames = HiVisionModel.instance().getDbConnection().readAllSoundNames();
        if (null!= dbAudioNames){
            for (String currDbSound:dbAudioNames){
                // Database names already taken from the package are skipped, so each name appears
                // once in the result.
                if (!allSoundNames.contains(currDbSound)){
                        allSoundNames.add(currDbSound);
                }
            }
        }
        return allSoundNames;
    }


    /**
     * Reads the bundled sound list once and maps each sound name to its resource path.
     * The entry 'DefaultSound' is stored under the default sound placeholder.
     */
        private void fillBundleSounds() {
        // Later calls reuse the map built by the first call.
        if (bundleSounds != null) {
            return;
        }
        final String basePath = "com/renvaza/ihivision";

        // The map is created before reading, so a failed read still leaves a non-null map that
        // later calls reuse.
        bundleSounds = new HashMap<String, String>();
        try (InputStream soundDefinitionsIs = getClass().getClassLoader().getResource(basePath + "/data/sounds/" + DEFAULT_SOUND_DEFINITIONS_FILE_NAME).openStream();) {
            BufferedReader soundDefinitionsReader = new BufferedReader(new InputStreamReader(soundDefinitionsIs));
            try {
                String currLine;
                while ((currLine = soundDefinitionsReader.readLine()) != null) {
                    if (currLine.length() > 0) {
                        // Each non-empty line is "name,path" and any further fields are ignored.
                        // Example: "DefaultSound,data/sounds/x.wav" maps the placeholder to
                        // "/com/renvaza/ihivision/data/sounds/x.wav".
                        String[] dataSplit = currLine.split(",");
                        if (dataSplit[0].equals("DefaultSound")) {
                            dataSplit[0] = "${ACTION_DEFAULT_SOUND}";
                        }
                        bundleSounds.put(dataSplit[0],"/" + basePath + "/" + dataSplit[1]);
                    }
                }
            } catch (IOException ioEx) {
                LOGGER.severe("Read error!");
            } finally {
                try {
                    // Closing the reader also closes the underlying stream; any failure while
                    // closing is ignored.
                    soundDefinitionsReader.close();
                } catch (IOException ioEx) {
                }
            }
            LOGGER.log(Level.SEVERE, "bundleSounds found = {0}", bundleSounds);
            System.out.println("MAP : " + bundleSounds);
        } catch (IOException ex) {
            Logger.getLogger(SoundDataAccessKernelImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the bundled sound names.
     * @return List, which contains the bundled sounds
     */
    private List<String> getSoundNamesFromFile() {
        List<String> toReturn = new LinkedList<String>();
        fillBundleSounds();
        // A new list is built on each call, so callers can change it without touching the cached
        // map.
        toReturn.addAll(bundleSounds.keySet());
        return toReturn;
    }

}
