package com.renvaza.common.utils.jar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.GZIPInputStream;

/**
 * A few helper routines for handling Pack200'd compressed jar files.
 * <p>
 */
public class PackUtilities {
   private enum FileType {
      unknown, gzip, pack200, zip
   };

   /*
    * The magic file type magic values for Pack200 and gzipped files and zip files.
    */
   private static final long ZIP    = 0x504b0304;
   private static final long GZIP   = 0x1f8b0800;   // The last byte (flags) is masked out.
   private static final long PACK200 = 0xCAFED00DL;

   /**
    * Hidden constructor, this is a static class.
    */
   private PackUtilities() {
      // empty
   }

   /**
    * Get the magic value out of the input stream.
    * <p>
    * 
    * @param in
    *           PushbackInputStream
    * @return File magic
    * @throws IOException
    *            If an I/O error occurred
    */
   private static FileType getMagic(PushbackInputStream in) throws IOException {
      int b0 = in.read();
      int b1 = in.read();
      int b2 = in.read();
      int b3 = in.read();

      if ((b0 | b1 | b2 | b3) < 0) {
         throw new EOFException();
      }

      int magic = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);

      in.unread(new byte[] { (byte) b0, (byte) b1, (byte) b2, (byte) b3 });

      FileType retMagic = FileType.unknown;
      if ((magic & ~0xff) == GZIP) {
         retMagic = FileType.gzip;
      }
      else if ((magic & 0xFFFFFFFFL) == PACK200) {
         retMagic = FileType.pack200;
      }
      else if (magic == ZIP) {
         retMagic = FileType.zip;
      }
      return retMagic;
   }

   /**
    * Extract a (possibly compressed or packed Jar) file from the input stream to the given destination.
    * <p>
    * 
    * @param unpacker
    *           The unpacker to be used.
    * @param urlInputStream
    *           Source stream
    * @param toFile
    *           Destination file
    * @throws IOException
    *            If an I/O error occurred
    */
   public static void extract(Pack200.Unpacker unpacker, InputStream urlInputStream, File toFile) throws IOException {
      PushbackInputStream in = new PushbackInputStream(urlInputStream, 4);
      FileType ft = getMagic(in);

      if (ft == FileType.unknown) {
         throw new IOException("Unknown FileType");
      }
      else {
         if (ft == FileType.zip) {
            InputStream source = new BufferedInputStream(in);

            ByteArrayOutputStream target = new ByteArrayOutputStream();
            FileOutputStream outFile = new FileOutputStream(toFile);

            byte[] buffer = new byte[512];
            for (int nBytes; (nBytes = source.read(buffer)) != -1;) {
               target.write(buffer, 0, nBytes);
            }
            target.writeTo(outFile);

            outFile.close();
            source.close();
         }
         else {
            // Handle gzipped and plain pack200 simultaneously
            InputStream source;
            if (FileType.gzip == ft) {
               source = new BufferedInputStream(new GZIPInputStream(in));
            }
            else {
               source = new BufferedInputStream(in);
            }
            FileOutputStream out = new FileOutputStream(toFile);

            // Now, we create a JarOutputStream and let the JAR unpacker use this as an output medium (it expects a
            // JarOutputStream as output target) to write on
            JarOutputStream jostream = new JarOutputStream(new BufferedOutputStream(out));

            unpacker.unpack(source, jostream);

            source.close();
            jostream.close();
         }
      }
   }
}
