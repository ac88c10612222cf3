/*
 * Wraps another SoundDataAccess and keeps sound resources in memory by name, capped by the total
 * size of their byte data. getSound returns a cached entry and refreshes its access time; on a
 * miss it loads from the wrapped store and adds the result. saveSound and deleteSound update the
 * map first and then pass the call on to the wrapped store. Every method that touches the map is
 * synchronized on this instance.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.Resource;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a caching soundDataAccess implementation. It caches all sounds up to the MAX_SIZE
 */
public class SoundDataCache implements SoundDataAccess
{

  /**
   * Pairs a resource with the time it was last used. compareTo orders entries by that time, so
   * Collections.min picks the least recently used entry.
   */
  private class CachedResource implements Comparable<CachedResource>
  {

    private Resource resource;
    /**
     * Set on creation, so a newly added entry counts as just used.
     */
    private Date lastAccessed = new Date();

    public CachedResource(Resource resourceData)
    {
      this.resource = resourceData;
    }

    public Date getLastAccessed()
    {
      return lastAccessed;
    }

    public void setLastAccessed(Date lastAccessed)
    {
      this.lastAccessed = lastAccessed;
    }

    public Resource getResource()
    {
      return resource;
    }

    @Override
    public int compareTo(CachedResource o)
    {
      return getLastAccessed().compareTo(o.getLastAccessed());
    }
  }

  private SoundDataAccess soundDataAccess;
  private Map<String, CachedResource> cachedResources = new HashMap<>();
  private static long MAX_SIZE = 10485760; //10 megabyte

  public SoundDataCache(SoundDataAccess soundDataAccess)
  {
    this.soundDataAccess = soundDataAccess;
  }

  /**
   * Adds the new entry's byte length to the lengths of all cached entries. While the total is over
   * MAX_SIZE, it evicts the oldest entry and tries again. Example: entries of 6 MB (older) and 3
   * MB plus a new 2 MB resource total 11 MB, so the 6 MB entry goes and 5 MB remains. The put
   * replaces any entry with the same name.
   */
  private synchronized void addCachedResource(CachedResource cachedResource)
  {
    long sum = cachedResource.getResource().getResourceData().length;

    for (CachedResource cachedRes : cachedResources.values()) {
      sum += cachedRes.getResource().getResourceData().length;
    }

    if (sum > MAX_SIZE) {
      CachedResource firstAccessed = Collections.min(cachedResources.values());
      cachedResources.remove(firstAccessed.getResource().getName());

      addCachedResource(cachedResource);
    }
    else
    {
      cachedResources.put(cachedResource.getResource().getName(), cachedResource);
    }
  }

  @Override
  public synchronized void saveSound(Resource data)
  {
    CachedResource cachedResource = cachedResources.get(data.getName());

    if (cachedResource == null) {
      addCachedResource(new CachedResource(data));
    }
    else
    {
      // The cached bytes are replaced in place. Neither the size cap nor the access time is
      // touched here.
      cachedResource.getResource().setResourceData(data.getResourceData());
    }

    soundDataAccess.saveSound(data);
  }

  @Override
  public synchronized void deleteSound(Resource data)
  {
    cachedResources.remove(data.getName());
    soundDataAccess.deleteSound(data);
  }

  @Override
  public synchronized Resource getSound(String soundName)
  {
    CachedResource cachedResouce = cachedResources.get(soundName);

    if (cachedResouce != null) {
      cachedResouce.setLastAccessed(new Date());
      return cachedResouce.getResource();
    }
    else
    {
      Resource sound = soundDataAccess.getSound(soundName);
      addCachedResource(new CachedResource(sound));

      return sound;
    }
  }

  @Override
  public List<String> getAllSoundNames()
  {
    return soundDataAccess.getAllSoundNames();
  }
}
