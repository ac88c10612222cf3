package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.util.DefaultResourceData;
import com.renvaza.common.draw.util.Resource;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * This class provides methods to work with sounds like saving them or playing
 * them. The method playSound uses a limited amount of threads.
 */
public class SoundKit implements SoundDataAccess
{

  /**
   * reason holds one of the three int constants below, read back through getReason.
   */
  public static class SoundFileLoadException extends Exception
  {

    public static final int FILE_TOO_BIG = 1;
    public static final int BAD_FORMAT = 2;
    public static final int FILE_NOT_ACCESSIBLE = 3;
    private int reason;

    public SoundFileLoadException(int reason)
    {
      this.reason = reason;
    }

    public int getReason()
    {
      return reason;
    }
  }

  public class SoundPlayerRunnable implements Runnable
  {

    private String soundName;

    public SoundPlayerRunnable(String soundName)
    {
      this.soundName = soundName;
    }

    @Override
    public void run()
    {

      // A null or empty name plays the default beep instead of a sound.
      if (soundName == null || soundName.isEmpty()) {
        LOG.log(Level.SEVERE, "Illegal sound name received");
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      // check whether any sound line is available; otherwise fall back to the default beep
      try {
        SourceDataLine testInfo = AudioSystem.getSourceDataLine(null);
        testInfo.close();
      }
      catch (Exception e) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      SourceDataLine line = null;
      AudioInputStream in = null;
      AudioInputStream din = null;

      try {
        // This goes through the cache, so replaying a sound avoids another fetch from the backing
        // store.
        Resource soundData = getSound(soundName);

        in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(soundData.getResourceData()));

        AudioFormat baseFormat = in.getFormat();
        // Decodes to signed 16-bit little-endian PCM with a frame rate equal to the sample rate.
        // The frame size is channels * 2 bytes, so stereo gives 4-byte frames.
        AudioFormat decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, baseFormat.getSampleRate(), 16, baseFormat.getChannels(), baseFormat.getChannels() * 2, baseFormat.getSampleRate(), false);
        din = AudioSystem.getAudioInputStream(decodedFormat, in);

        // Play it
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, decodedFormat);
        line = (SourceDataLine) AudioSystem.getLine(info);

        line.open(decodedFormat);
        line.start();

        int bytesRead = 0;
        byte[] data = new byte[32768]; // 32 kb

        // Set marker so we can rewind...
        din.mark(Integer.MAX_VALUE);

        // read returns -1 at end of stream. A zero-length read writes nothing and the loop
        // continues.
        while (bytesRead != -1) {
          bytesRead = din.read(data, 0, data.length);
          if (bytesRead >= 0) {
            line.write(data, 0, bytesRead);
          }

          Thread.yield();
        }
      }
      catch (LineUnavailableException ex) {
        Toolkit.getDefaultToolkit().beep();
      }
      catch (UnsupportedAudioFileException | IOException | RuntimeException ex) {
        LOG.log(Level.SEVERE, null, ex);
        Toolkit.getDefaultToolkit().beep();
      }
      finally {
        // drain lets buffered audio finish playing before close. It also runs after an exception
        // once the line exists.
        if (line != null) {
          line.drain();
          line.close();
        }

        if (in != null) {
          try {
            in.close();
          }
          catch (IOException ex) {
            LOG.log(Level.SEVERE, null, ex);
          }
        }
        if (din != null) {
          try {
            din.close();
          }
          catch (IOException ex) {
            Logger.getLogger(SoundKit.class.getName()).log(Level.SEVERE, null, ex);
          }
        }
      }
    }
  }
  /**
   * A single shared instance is set by createInstance; instance() throws until that has been
   * called.
   */
  private static SoundKit instance;
  private SoundDataCache soundCache;
  private static final Logger LOG = Logger.getLogger(SoundKit.class.getName());
  public static final long MAXIMUM_SOUND_SIZE = 1024 * 1024; // 1 megabyte
  public static final String DEFAULT_SOUND_TOKEN = "${ACTION_DEFAULT_SOUND}";
  public static final String DEFAULT_SOUND_NAME = "DefaultSound";
  /**
   * At most five sounds play at once; further playSound requests wait in the pool's queue.
   */
  private ExecutorService playSoundThreadPool = Executors.newFixedThreadPool(5);

  private SoundKit(SoundDataCache soundCache)
  {
    this.soundCache = soundCache;
  }

  public static synchronized SoundKit instance()
  {
    if (instance == null) {
      throw new NullPointerException("Soundkit is not initialized!");
    }
    return instance;
  }

  /**
   * Calling this again replaces the existing instance, and with it the cache, after printing a
   * warning.
   */
  public static synchronized SoundKit createInstance(SoundDataAccess soundDataAccess)
  {
    if (instance != null) {
      System.err.println("Warning: Soundkit instance exists");
    }

    instance = new SoundKit(new SoundDataCache(soundDataAccess));
    return instance;
  }

  /**
   * Tries to load a sound file from a given path. Before loading it, it checks
   * whether the file is readable, whether it is small enough and whether the
   * format is supported. Returns a Resource Object containing the loaded audio
   * file, throws an SoundFileLoadException when a check fails.
   */
  public Resource loadAndCheckSound(String fileName) throws SoundFileLoadException
  {
    Resource resource = null;
    AudioInputStream in = null;

    try {
      File f = new File(fileName);
      Path filePath = f.toPath();

      if (!Files.isReadable(filePath)) {
        throw new SoundFileLoadException(SoundFileLoadException.FILE_NOT_ACCESSIBLE);
      }

      // Check that the size of the file is not too big
      if (Files.size(filePath) > SoundKit.MAXIMUM_SOUND_SIZE) {
        throw new SoundFileLoadException(SoundFileLoadException.FILE_TOO_BIG);
      }

      // Check that the format is supported by the frontends
      int dot = fileName.lastIndexOf('.');
      // Only the text after the last dot is compared, case-sensitively, so a name without a dot
      // yields an empty extension.
      String extension = (dot == -1 ? "" : fileName.substring(dot + 1));

      List<String> supported = Arrays.asList(IndHiVisionConstants.SUPPORTED_EVENT_AUDIO_FILE_FORMAT);
      if (!supported.contains(extension)) {
        throw new SoundFileLoadException(SoundFileLoadException.BAD_FORMAT);
      }

      // Load the File via Nio
      byte[] sound = Files.readAllBytes(filePath);

      // Load the File again via AudioInputStream to check whether it has the
      // correct format
      in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(sound));

      // The stream opened above only makes AudioSystem reject data it cannot parse. The resource
      // is keyed by the bare file name, not the path.
      resource = new DefaultResourceData(f.getName(), sound, 2);
    }
    catch (UnsupportedAudioFileException ex) {
      // Parse failures map to BAD_FORMAT; I/O and path errors map to FILE_NOT_ACCESSIBLE.
      throw new SoundFileLoadException(SoundFileLoadException.BAD_FORMAT);
    }
    catch (IOException | InvalidPathException ex) {
      throw new SoundFileLoadException(SoundFileLoadException.FILE_NOT_ACCESSIBLE);
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException ex) {
          LOG.log(Level.SEVERE, null, ex);
        }
      }
    }

    // This is non-null whenever no exception was thrown.
    return resource;
  }

  /**
   * This method retrieves the soundData for a given soundname and plays the
   * sound. When the sound cannot be played, it plays an electronic beep.
   */
  public void playSound(String soundName)
  {
    // SoundPLayer will be started in a running thread
    playSoundThreadPool.submit(new SoundPlayerRunnable(soundName));
  }

  /**
   * All data access goes through the cache, which passes saves and deletes on to the wrapped
   * SoundDataAccess.
   */
  @Override
  public void saveSound(Resource data)
  {
    soundCache.saveSound(data);
  }

  @Override
  public void deleteSound(Resource data)
  {
    soundCache.deleteSound(data);
  }

  @Override
  public Resource getSound(String soundName)
  {
    return soundCache.getSound(soundName);
  }

  @Override
  public List<String> getAllSoundNames()
  {
    return soundCache.getAllSoundNames();
  }
}
