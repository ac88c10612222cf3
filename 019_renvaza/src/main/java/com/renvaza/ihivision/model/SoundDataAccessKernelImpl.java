/*
 * Supplies sound resources from two sources: the database reached through HiVisionModel, and a
 * list of sounds bundled on the classpath. getSound tries the database first, and loadFromBundle
 * is the fallback. That fallback fills the name-to-path map once through fillBundleSounds, reads
 * the sound's bytes and writes them back through the ResourcePersister, so later lookups hit the
 * database. getAllSoundNames merges the names from both sources. The bundleSounds map is the
 * shared state and is built on first use by any method that needs it.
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

public class SoundDataAccessKernelImpl implements SoundDataAccess
{
   private static final Logger LOGGER = Logger.getLogger(SoundDataAccessKernelImpl.class.getName());
   private static final String DEFAULT_SOUND_DEFINITIONS_FILE_NAME = "soundlist.txt";

   private ResourcePersister   resourcePersister;
   
   /**
    * Maps sound name to an absolute classpath path. fillBundleSounds builds it lazily; null means
    * it has not been built yet.
    */
   private Map<String, String> bundleSounds = null;
   
   public SoundDataAccessKernelImpl(ResourcePersister resPers)
   {
      this.resourcePersister = resPers;
   }
   
   /**
    * Looks the name up through getSound, so a bundle-only sound is first copied into the DB. An
    * existing resource then has only its data replaced and is saved again; otherwise the new
    * resource is saved as given.
    */
   @Override
   public void saveSound(Resource data)
   {
      Resource existingSound = getSound(data.getName());
      if (existingSound == null)
      {
          resourcePersister.saveResourceToDb(data);
      }
      else
      {
          existingSound.setResourceData(data.getResourceData());
          resourcePersister.saveResourceToDb(existingSound);
      }
   }

   @Override
   public void deleteSound(Resource data)
   {
      resourcePersister.deleteResourceFromDb(data);
   }

   /**
    * Only a missing DB entry triggers the bundle fallback. Returns null when neither the DB nor
    * soundlist.txt knows the name.
    */
   @Override
   public Resource getSound(String soundName)
   {
      Resource retResource = HiVisionModel.instance().getDbConnection().readDbResource(soundName);

      if (retResource == null)
      {
         // load from default sounds.
         retResource = loadFromBundle(soundName);
      }
      return retResource;
   }

   private Resource loadFromBundle(final String soundName)
   {
      // Ensures the map exists before the lookup. Names absent from soundlist.txt, or mapped to an
      // empty path, yield null.
      fillBundleSounds();
      
      final String path = bundleSounds.get(soundName);
      if (path == null || path.isEmpty())
      {
         return null;
      }

      try
      {
         // Paths stored by fillBundleSounds start with "/", so Class.getResourceAsStream resolves
         // them from the classpath root instead of relative to this class's package.
         InputStream is = getClass().getResourceAsStream(path);
         if (is == null)
         {
            return null;
         }

         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         int c;
         // Copies the stream one byte at a time until read() returns -1 at end of stream.
         while ((c = is.read()) >= 0)
         {
            baos.write(c);
         }
         
         baos.flush();

         byte[] rawSoundData = baos.toByteArray();
         Resource res = new PersistentResourceData(soundName, rawSoundData, 2);

         // save this resource to DB, so nobody has to read it from file again.
         resourcePersister.saveResourceToDb(res);

         return res;
      }
      catch (IOException ioex)
      {
         // On a read error the method falls through and returns null, so getSound also returns
         // null for this name.
         LOGGER.log(Level.SEVERE, "", ioex);
      }

      return null;
   }

   /**
    * Bundle names come first, with the ${ACTION_DEFAULT_SOUND} entry moved to the head, followed
    * by DB names not already listed. For example, bundle {beep, ${ACTION_DEFAULT_SOUND}} and DB
    * {beep, alarm} give [${ACTION_DEFAULT_SOUND}, beep, alarm]. The other bundle names follow
    * HashMap iteration order.
    */
   @Override
   public List<String> getAllSoundNames()
   {
      List<String> returnList = new LinkedList<String>();

      List<String> standardSounds = getSoundNamesFromFile();
      for(String standard : standardSounds){
    	  if(standard.equals("${ACTION_DEFAULT_SOUND}"))
    		  returnList.add(0,standard);
    	  else
    		  returnList.add(standard);
      }

      List<String> dbSoundNames = HiVisionModel.instance().getDbConnection().readAllSoundNames();
      if (dbSoundNames != null)
      {
         for (String fileName : dbSoundNames)
         {
            if (!returnList.contains(fileName))
               returnList.add(fileName);
         }
      }

      return returnList;
   }
   /**
    * Sounds from our bundle.
    */
   private void fillBundleSounds()
   {
      // The body runs only once. The map is assigned before the file is read, so after a failed or
      // partial read it stays as it is and the file is not read again.
      if(bundleSounds != null)
         return;

      String prodPackage = "com/renvaza/ihivision";
      
      bundleSounds = new HashMap<String, String>();
      
      // ClassLoader.getResource takes a path without a leading slash, unlike the Class-based
      // lookup in loadFromBundle.
      try (InputStream inputStream = getClass().getClassLoader().getResource(
                  prodPackage + "/data/sounds/" + DEFAULT_SOUND_DEFINITIONS_FILE_NAME).openStream();)
      {

         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
         try
         {
            String line;
            while ((line = reader.readLine()) != null)
            {
               // Each non-empty line must be "name,path" with the path relative to the product
               // package, e.g. "beep,data/sounds/beep.wav" maps to
               // "/com/renvaza/ihivision/data/sounds/beep.wav"; a line without a comma throws
               // ArrayIndexOutOfBoundsException.
               if (line.length() > 0)
               {
                  // split the line to retrieve the name of the sound.
                  String[] mapping = line.split(",");
                  
                  // The file's DefaultSound entry is stored under the ${ACTION_DEFAULT_SOUND} key,
                  // which getAllSoundNames moves to the front of its list.
                  if (mapping[0].equals("DefaultSound"))
                  {
                     mapping[0] = "${ACTION_DEFAULT_SOUND}";
                  }

                  bundleSounds.put(mapping[0], "/" + prodPackage + "/" + mapping[1]);
               }
            }
         }
         catch (IOException e)
         {
            LOGGER.severe("Read error!");
         }
         finally{
            try{
               reader.close();
            }catch (IOException e){}
         }
         LOGGER.log(Level.SEVERE, "bundleSounds found = {0}", bundleSounds);
         System.out.println("MAP : "+bundleSounds);
      }
      catch (IOException ex)
      {
         Logger.getLogger(SoundDataAccessKernelImpl.class.getName()).log(Level.SEVERE, null, ex);
      }
   }
   
   /**
    * Returns a new list of the bundle's sound names, so callers can change it without affecting
    * bundleSounds.
    */
   private List<String> getSoundNamesFromFile()
   {
      List<String> soundNames = new LinkedList<String>();
      // load from file.
      fillBundleSounds();
      soundNames.addAll(bundleSounds.keySet());
      
      return soundNames;
   }
}
