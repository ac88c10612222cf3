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
 * Class that provides convenient access to all sound-related resources.
 */
public class SoundKit implements SoundDataAccess {

    private static SoundKit instance;
    private SoundDataCache soundCache;
    private final static Logger LOG = Logger.getLogger(SoundKit.class.getName());
    /**
     * Size limit of 1024 * 1024 = 1,048,576 bytes. A larger file is rejected with FILE_TOO_BIG
     * before it is read into memory.
     */
    public static final long MAXIMUM_SOUND_SIZE = 1024 * 1024;
    public static final String DEFAULT_SOUND_TOKEN = "${ACTION_DEFAULT_SOUND}";
    public static final String DEFAULT_SOUND_NAME = "DefaultSound";

    /**
     * At most five sounds play at the same time. Further playSound calls wait in the pool's queue
     * until a thread is free.
     */
    private ExecutorService playSoundThreadPool = Executors.newFixedThreadPool(5);

    private SoundKit(SoundDataCache cache) {
        this.soundCache = cache;
    }

    /**
     * Exception class that is used if the loading and checking of sound files went wrong.
     */
    public static class SoundFileLoadException extends Exception {

        /**
         * Reason code for size too large
         */
        public static final int FILE_TOO_BIG = 1;
        /**
         * Reason code for a bad file format (not a supported audio file format)
         */
        public static final int BAD_FORMAT = 2;
        /**
         * Reason code for a file that cannot be accessed (not readable or missing)
         */
        public static final int FILE_NOT_ACCESSIBLE = 3;
        private int reason;

        /**
         * Creates a new exception with the given reason code.
         *
         * @param reason reason code according to the constants defined in this class.
         */
        public SoundFileLoadException(int reason) {
            this.reason = reason;
        }

        /**
         * Returns the reason for the exception as reason code (which is {@value FILE_TOO_BIG}, {@value BAD_FORMAT}, or
         * {@value FILE_NOT_ACCESSIBLE}).
         *
         * @return reason code according to the constants defined in this class.
         */
        public int getReason() {
            return reason;
        }
    }

    /**
     * Class to play sound as thread on singleton SoundKit instance.
     */
    public class SoundPlayerRunnable implements Runnable {

        private String soundName;

        public SoundPlayerRunnable(String soundName) {
            this.soundName = soundName;
        }

        @Override
        public void run() {
            // A null or empty name is logged and answered with a system beep instead of playback.
            if (null == soundName || soundName.isEmpty()) {
                LOG.log(Level.SEVERE, "Illegal sound name received");
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            try {
                // This opens and closes any source line, with no format given, to check that audio
                // output exists. Without one, the player beeps rather than decoding the sound.
                SourceDataLine test = AudioSystem.getSourceDataLine(null);
                test.close();
            } catch (Exception e) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            Resource sound = getSound(soundName);
            SourceDataLine line = null;
            AudioInputStream ais = null;
            AudioInputStream dataIn = null;
            try {
                ais = AudioSystem.getAudioInputStream(new ByteArrayInputStream(sound.getResourceData()));
                AudioFormat inFormat = ais.getFormat();
                // Output is 16-bit signed little-endian PCM with the source's rate and channel
                // count. The frame size is channels * 2, so stereo gives 4 bytes per frame, and
                // the frame rate equals the sample rate.
                AudioFormat outFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                        inFormat.getSampleRate(), 16, inFormat.getChannels(), inFormat.getChannels() * 2,
                        inFormat.getSampleRate(), false);
                dataIn = AudioSystem.getAudioInputStream(outFormat, ais);
                // The line is requested and opened with the same format the conversion stream
                // produces, so the read bytes can be written to it unchanged.
                line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, outFormat));
                line.open(outFormat);
                line.start();
                int read = 0;
                byte[] buffer = new byte[1024 * 32];// 32 Kbuffer
                dataIn.mark(Integer.MAX_VALUE);

                // The loop ends only when read returns -1. A zero-length read writes nothing and
                // loops again.
                while (read != -1) {
                    read = dataIn.read(buffer, 0, buffer.length);
                    if (read >= 0) {
                        line.write(buffer, 0, read);
                    }
                    Thread.yield();
                }
            } catch (LineUnavailableException e) {
                Toolkit.getDefaultToolkit().beep();
            } catch (UnsupportedAudioFileException | IOException e) {
                LOG.log(Level.SEVERE, null, e);
                Toolkit.getDefaultToolkit().beep();
            } finally {
                if (line != null) {
                    // Drain waits until the buffered audio has played, so the end of the sound is
                    // not cut off by close.
                    line.drain();
                    line.close();
                }
                if (ais != null) {
                    try {
                        ais.close();
                    } catch (IOException ex) {
                        LOG.log(Level.SEVERE, null, ex);
                    }
                }
                if (dataIn != null) {
                    try {
                        dataIn.close();
                    } catch (IOException ex) {
                        Logger.getLogger(SoundKit.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

        }
    }

    /**
     * Returns the only existing Soundkit instance.
     *
     * @return instance of {@link SoundKit}
     */
    public synchronized static SoundKit instance() {
        // The instance is not created lazily here. createInstance must have run first.
        if (instance == null) {
            throw new NullPointerException("Soundkit is not initialized!");
        }
        return instance;
    }

    /**
     * Creates the SoundKit instance singleton.
     *
     * @return new {@link SoundKit} instance
     */
    public synchronized static SoundKit createInstance(SoundDataAccess da) {
        // A second call only warns and then replaces the instance. Code holding the old one keeps
        // using it.
        if (instance != null) {
            System.err.println("Warning: Soundkit instance exists");
        }
        instance = new SoundKit(new SoundDataCache(da));
        return instance;
    }

    /**
     * Loads the sound file denoted by the given file name completely into a byte array and checks whether it is a valid
     * sound file.
     *
     * @param filename the sound to be loaded
     * @return Resource instance for the sound file
     * @throws SoundFileLoadException if the sound file cannot be loaded
     */
    public Resource loadAndCheckSound(String filename) throws SoundFileLoadException {
        AudioInputStream stream = null;

        try {
            File file = new File(filename);
            Path path = file.toPath();
            // The checks run in this order: readable, size, extension, then decoding. The size
            // check comes before readAllBytes so oversized files are never loaded.
            if (!Files.isReadable(path)) {
                throw new SoundFileLoadException(SoundFileLoadException.FILE_NOT_ACCESSIBLE);
            }
            if (Files.size(path) > MAXIMUM_SOUND_SIZE) {
                throw new SoundFileLoadException(SoundFileLoadException.FILE_TOO_BIG);
            }
            // Determine the file extension after the last dot
            int index = filename.lastIndexOf('.');
            // A name without a dot yields "" as the extension. The list lookup is an exact string
            // match, so letter case must match the supported entries.
            String fileExtension = (index == -1) ? "" : filename.substring(index + 1);

            if (!Arrays.asList(IndHiVisionConstants.SUPPORTED_EVENT_AUDIO_FILE_FORMAT).contains(fileExtension)) {
                throw new SoundFileLoadException(SoundFileLoadException.BAD_FORMAT);
            }

            byte[] bytes = Files.readAllBytes(path);
            // The stream is only opened to prove the bytes can be parsed as audio. An
            // UnsupportedAudioFileException becomes BAD_FORMAT, and the stream is closed in
            // finally.
            stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes));
            // The resource is named by the file name without its directory part.
            return new DefaultResourceData(file.getName(), bytes, 2);

        } catch (UnsupportedAudioFileException e) {
            throw new SoundFileLoadException(SoundFileLoadException.BAD_FORMAT);
        } catch (IOException | InvalidPathException e) {
            // An InvalidPathException from toPath is also reported as FILE_NOT_ACCESSIBLE.
            throw new SoundFileLoadException(SoundFileLoadException.FILE_NOT_ACCESSIBLE);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    LOG.log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Returns at once; decoding and playback happen on a pool thread.
     */
    public void playSound(final String soundName) {
        // start Thread to play sound 
        playSoundThreadPool.submit(new SoundPlayerRunnable(soundName));
    }

    @Override
    public void saveSound(Resource file) {
        soundCache.saveSound(file);
    }

    @Override
    public void deleteSound(Resource file) {
        soundCache.deleteSound(file);
    }

    @Override
    public Resource getSound(String name) {
        return soundCache.getSound(name);
    }

    @Override
    public List<String> getAllSoundNames() {
        return soundCache.getAllSoundNames();
    }
}
