/*
 * Writes byte arrays to files, either under a new name built from a prefix, a formatted timestamp
 * and a suffix, or at a given path or folder. getUniqueFile picks the first name not yet on disk
 * and creates the empty file, and the unique-save methods then write the content into it. The
 * methods that choose or write files are synchronized on the saver, so calls through one instance
 * pick and create names one at a time.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UniqueFileSaver {
   
   public UniqueFileSaver()
   {
      
   }
   
   public File saveByteArrayAsUniqueFile( String folder,
                                                   String prefix,
                                                   String suffix,
                                                   long timestamp,
                                                   byte[] content )
      throws FileNotFoundException, IOException
   {
      // Minute resolution, so several saves within the same minute get numbered names.
      final String defaultPattern = "yyyy-MM-dd_HH-mm";
      return saveByteArrayAsUniqueFile( folder, prefix, suffix,
                                        defaultPattern, timestamp, content );
   }
   
   public synchronized File saveByteArrayAsUniqueFile( String folder,
                                                String prefix,
                                                String suffix,
                                                String datePattern,
                                                long timestamp,
                                                byte[] content )
      throws FileNotFoundException, IOException
   {
      // The file already exists, empty, when this returns; the stream below writes content into
      // it.
      File file = getUniqueFile( folder, prefix, suffix, datePattern, timestamp );
      
      //-- write the file
      BufferedOutputStream stream = new BufferedOutputStream( new FileOutputStream( file ) );
      stream.write( content );
      stream.close();
      
      return file;
   }
   
   public synchronized File getUniqueFile( String folder,
                                                String prefix,
                                                String suffix,
                                                String datePattern,
                                                long timestamp )
      throws IOException
   {
      // Formats with the default time zone and locale.
      SimpleDateFormat format = new SimpleDateFormat( datePattern );
      
      //-- get unique file name
      String filename = prefix + "-" + format.format( new Date( timestamp ) ) + suffix;
      File file = new File( folder, filename );
      // Counts up from 1 until a name is free: with prefix "scan" and suffix ".bin" the candidates
      // are scan-T.bin, scan-T_1.bin, scan-T_2.bin and so on, where T is the formatted timestamp.
      int i = 0;
      while( file.exists() )
      {
         ++i;
         filename = prefix + "-" + format.format( new Date( timestamp ) ) + "_" + i + suffix;
         file = new File( folder, filename );
      }
      
      // Creating the file takes the chosen name, so a later call on this instance sees it as used.
      file.createNewFile();
      return file;
   }
   
   public synchronized File getUniqueFile( String folder,
                                                String prefix,
                                                String suffix,
                                                long timestamp )
   throws IOException
   {
      final String defaultPattern = "yyyy-MM-dd_HH-mm";
      return getUniqueFile( folder, prefix, suffix,
                                        defaultPattern, timestamp );
   }
   
   public synchronized File saveByteArrayAsFile( String filePath, byte[] content ) throws IOException
   {
      File file = new File( filePath );
      
      // Refuses to overwrite: an existing path raises IOException and nothing is written.
      if( file.exists() )
      {
         throw new IOException( "file already exists" );
      }
      
      //-- write the file
      BufferedOutputStream stream = new BufferedOutputStream( new FileOutputStream( file ) );
      stream.write( content );
      stream.close();
      
      return file;
   }

   public synchronized File saveOrOverwriteFile( String folder, String fileName, byte[] content ) throws IOException
   {
      File destinationFolder = new File( folder );
      // Writes only when FileSystemHelper.checkFolderExistsOrCreateIt returns true; otherwise an
      // IOException is thrown.
      if( FileSystemHelper.checkFolderExistsOrCreateIt( destinationFolder, false ) )
      {
         File file = new File( folder, fileName );
         
         //-- write the file
         BufferedOutputStream stream = new BufferedOutputStream( new FileOutputStream( file, false ) );
         // The stream was opened with append set to false, so any existing file of that name was
         // truncated before this write.
         stream.write( content );
         stream.close();
         
         return file;
      }
      else
      {
         throw new IOException( "Destination folder " + folder + " does not exists." );
      }
   }
}
