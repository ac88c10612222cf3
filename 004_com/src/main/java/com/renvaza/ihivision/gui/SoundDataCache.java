/*
 * Wraps another SoundDataAccess with an in-memory map of resources by name, bounded by total byte
 * size. Reads fill the map on a miss and refresh the access time on a hit; saves and deletes
 * change the map first, then pass through to the wrapped access. Eviction drops the
 * oldest-accessed entries.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.Resource;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundDataCache implements SoundDataAccess {

    private SoundDataAccess soundDataAccess;
    private Map<String, CachedResource> cachedResources = new HashMap<String, CachedResource>();

    /**
     * Limit on the summed data length of all cached resources, 10 MiB; a single resource larger
     * than this is still stored once the map has been emptied.
     */
    private static long MAX_SIZE = 10 * 1024 * 1024;

    public SoundDataCache(SoundDataAccess soundDataAccess) {
        super();
        this.soundDataAccess = soundDataAccess;
    }

    private synchronized void addCachedResource(CachedResource cachedResource) {
        // The total is recomputed by summing the new entry with every cached one, so each eviction
        // step rescans the map.
        long size = cachedResource.getResource().getResourceData().length;

        for(CachedResource resource : cachedResources.values()) {
            size += resource.getResource().getResourceData().length;
        }

        // evict the least recently accessed entry until the new one fits
        if(size > MAX_SIZE && !cachedResources.isEmpty()) {
            CachedResource min = Collections.min(cachedResources.values());
            cachedResources.remove(min.getResource().getName());
            addCachedResource(cachedResource);
        } else {
            cachedResources.put(cachedResource.getResource().getName(), cachedResource);
        }
    }

    @Override
    public synchronized void saveSound(Resource sound) {
        CachedResource cachedResource = cachedResources.get(sound.getName());
        if(cachedResource == null) {
            addCachedResource(new CachedResource(sound));
        } else {
            // The entry's data is replaced in place; its access time stays unchanged and the size
            // limit is checked only when new entries are added.
            cachedResource.getResource().setResourceData(sound.getResourceData());
        }

        // If this call throws, the map already holds the new data.
        soundDataAccess.saveSound(sound);
    }

    @Override
    public synchronized void deleteSound(Resource sound) {
        cachedResources.remove(sound.getName());
        soundDataAccess.deleteSound(sound);
    }

    @Override
    public synchronized Resource getSound(String soundName) {
        CachedResource cachedResource = cachedResources.get(soundName);
        if(cachedResource != null) {
            cachedResource.setLastAccessed(new Date());
            return cachedResource.getResource();
        } else {
            Resource resource = soundDataAccess.getSound(soundName);
            // Later hits return this same resource instance.
            addCachedResource(new CachedResource(resource));
            return resource;
        }
    }

    @Override
    public List<String> getAllSoundNames() {
        // Names are not cached; each call goes to the wrapped access.
        return soundDataAccess.getAllSoundNames();
    }

    /**
     * Natural ordering by last access time lets Collections.min pick the oldest entry for
     * eviction.
     */
    private class CachedResource implements Comparable<CachedResource> {

        private Resource resource;
        private Date lastAccessed;

        public CachedResource(Resource resource) {
            super();
            this.lastAccessed = new Date();
            this.resource = resource;
        }

        public Date getLastAccessed() {
            return lastAccessed;
        }

        public void setLastAccessed(Date lastAccessed) {
            this.lastAccessed = lastAccessed;
        }

        public Resource getResource() {
            return resource;
        }

        @Override
        public int compareTo(CachedResource o) {
            return getLastAccessed().compareTo(o.getLastAccessed());
        }
    }
}
