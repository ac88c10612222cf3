/*
 * Keeps one shared, lazily created cache of icons read from an iconset.zip class-path resource,
 * keyed by zip entry name. instance() loads the archive on its first call. getIcon reads the cache
 * and, when a name is absent, falls back to loading that name as a class-path resource.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.common.utils.DataLoader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;

public class Iconset {

  private static Iconset instance;
  private Map iconsByName = new HashMap();

  public static Iconset instance() {
    if (instance == null) {
      instance = new Iconset();
      try {
        // Any exception while loading is discarded, so the instance keeps the entries read before
        // the failure, and later calls do not retry the load.
        instance.loadIconset();
      } catch (Exception e) {
      }
    }
    return instance;
  }

  /**
   * An image loaded from the class path is not stored in the cache, so it is reloaded on every
   * call. Each call returns a new ImageIcon scaled to width by height.
   */
  public ImageIcon getIcon(String icon, int width, int height) {
    ImageIcon result;
    result = (ImageIcon) iconsByName.get(icon);
    if (result == null) {
      BufferedImage img = DataLoader.loadImage(this.getClass().getClassLoader()
          .getResourceAsStream(icon));
      result = new ImageIcon(img);
    }
    return new ImageIcon(result.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
  }

  private void loadIconset() throws IOException {
    ZipInputStream zis;
    zis = new ZipInputStream(this.getClass().getClassLoader()
        .getResourceAsStream("iconset.zip"));
    ZipEntry entry;
    byte[] buffer = new byte[1024];
    // Each entry is read to its end in 1024-byte chunks before the next getNextEntry call, and
    // directory entries are skipped.
    while ((entry = zis.getNextEntry()) != null) {
      if (entry.isDirectory()) {
        continue;
      }
      String icon = entry.getName();
      ByteArrayOutputStream baos;
      baos = new ByteArrayOutputStream();
      int bytesRead;
      while ((bytesRead = zis.read(buffer, 0, 1024)) != -1) {
        baos.write(buffer, 0, bytesRead);
      }
      baos.close();
      baos.toByteArray();
      ImageIcon byteArrayIcon = new ImageIcon(baos.toByteArray());
      iconsByName.put(icon, byteArrayIcon);
    }


  }
}
