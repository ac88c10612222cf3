/*
 * Remote resource-kit servant that serves sounds by delegating every operation to the SoundKit
 * singleton. It converts names and raw bytes into the remote interface's array and ResourceStruct
 * types.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.SoundKit;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekitPOA;
import com.renvaza.ihivision.model.corba.resource.ResourceStruct;

import java.util.List;

public class SoundkitImpl extends RemoteResourcekitPOA
{
   public static final String COSNAME_SOUNDKIT    = IndHiVisionConstants.COSNAME_PREFIX + "Soundkit";

   @Override
   public void test()
   {
   }

   @Override
   public byte[] getResource(String name)
   {
      return SoundKit.instance().getSound(name).getResourceData();
   }

   @Override
   public ResourceStruct[] getResources(String[] name)
   {
      // The result array is parallel to the input: entry i holds name[i] and that sound's bytes.
      ResourceStruct[] resources = new ResourceStruct[name.length];
      for (int i = 0; i < name.length; i++)
      {
         resources[i] = new ResourceStruct(name[i], SoundKit.instance().getSound(name[i]).getResourceData());
      }
      return resources;
   }

   @Override
   public String[] getAllResourceNames()
   {
      List<String> allSoundNames = SoundKit.instance().getAllSoundNames();
      return allSoundNames.toArray(new String[allSoundNames.size()]);
   }

   @Override
   public void removeResource(String name)
   {
      // Fetches the resource first, because deleteSound takes a Resource rather than a name.
      SoundKit.instance().deleteSound(SoundKit.instance().getSound(name));
   }

   @Override
   public void addResource(String name, byte[] data)
   {
      // saveSound replaces the data of an existing sound with the same name; otherwise it stores
      // this new resource.
      SoundKit.instance().saveSound(new PersistentResourceData(name, data, 2));
   }

}
