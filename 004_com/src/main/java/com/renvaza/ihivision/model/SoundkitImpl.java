/*
 * Serves sounds to remote callers through the RemoteResourcekitPOA servant base. Each request is
 * passed on to the SoundKit singleton, which looks sounds up by name. Reads return the raw byte
 * data, and names come back as an array.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.SoundKit;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekitPOA;
import com.renvaza.ihivision.model.corba.resource.ResourceStruct;

import java.util.List;

/**
 * Implementation of remote Java Interface resourcekit
 */
public class SoundkitImpl extends RemoteResourcekitPOA {

    public static final String COSNAME_SOUNDKIT = IndHiVisionConstants.COSNAME_PREFIX + "Soundkit";

    /**
     * Diese Methode pr&uuml;ft, ob die Referenz f&uuml;r den Stub korrekt ist.
     */
    public void test() {
    }

    /**
     * Die folgenden 5 Methoden sind im resourcekit.idl spezifiziert.
     */
    public byte[] getResource(String resourceName) {
        return SoundKit.instance().getSound(resourceName).getResourceData();
    }

    /**
     * {@inheritDoc}
     */
    public ResourceStruct[] getResources(String[] resourceNames) {
        // The result has the same length and order as the requested names, one struct per name.
        ResourceStruct[] resources = new ResourceStruct[resourceNames.length];
        for (int i = 0; i < resourceNames.length; i++) {
            resources[i] = new ResourceStruct(resourceNames[i], SoundKit.instance().getSound(resourceNames[i])
                .getResourceData());
        }
        return resources;
    }

    public String[] getAllResourceNames() {
        List<String> soundnames = SoundKit.instance().getAllSoundNames();
        String[] soundarray = new String[soundnames.size()];
        // The array is presized, so toArray fills it.
        soundarray = soundnames.toArray(soundarray);
        return soundarray;
    }

    public void removeResource(String soundname) {
        // The sound is first looked up by name, so the delete receives the full Resource object.
        SoundKit.instance().deleteSound(SoundKit.instance().getSound(soundname));
    }

    /**
     * New data is wrapped in a resource object; SoundKit decides whether it replaces an existing
     * sound.
     */
    public void addResource(String soundname, byte[] soundcontent) {
        // resource type 2 = sound
        SoundKit.instance().saveSound(new PersistentResourceData(soundname, soundcontent, 2));
    }

}
