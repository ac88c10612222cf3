/*
 * Collects bytes written to this stream in memory and, on flush, logs them as one record through
 * an anonymous java.util.logging Logger to a size-rotated FileHandler opened in append mode. The
 * formatter writes only the message text, after any StringReplacer substitutions, and ends it with
 * the line separator. Text reaches the file only through flush, which also suppresses repeats of
 * the same text.
 */
package com.renvaza.common.utils.outputstreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class RotatingFilesetHandler extends OutputStream
{
    /**
     * These are the defaults for the one-argument constructor: 1 MiB per file and up to 1000 files
     * in the rotation.
     */
    private static final int MAXFILESIZE = 1024 * 1024;
    private static final int MAXFILES = 1000;

    private final Logger fileLogger = Logger.getAnonymousLogger();
    private FileHandler fileHandler;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int droppedMsgCount;
    private long lastflush;
    private String lastFlushedBuffer;

    private StringReplacer stringReplacer = null;

    public RotatingFilesetHandler(String pattern) throws IOException, SecurityException
    {
        this(pattern, MAXFILESIZE, MAXFILES);
    }

    public RotatingFilesetHandler(String pattern, int fileSize, int fileCount) throws IOException, SecurityException
    {
        //Open File Handler
        fileHandler = new FileHandler(pattern, fileSize, fileCount, true);
        fileHandler.setFormatter(new Formatter()
        {
            @Override
            public String format(LogRecord record)
            {
                // The formatter emits the bare message with no timestamp or level.
                final String LSEP = System.getProperty("line.separator");
                String msg = record.getMessage();
                //Replace str
                if (stringReplacer != null)
                {
                    // The replacer field is read on every record, so a later setStringReplacer
                    // call applies to all records formatted after it.
                    msg = stringReplacer.replaceMessage(msg);
                }
                //Add Line Separator at the end
                if (!msg.endsWith(LSEP))
                {
                    // Text that already ends with the separator, such as println output, is left
                    // as is, which avoids a doubled blank line.
                    msg = msg + LSEP;
                }

                return msg;
            }
        });

        //initialize File Logger
        fileLogger.addHandler(fileHandler);
        // ALL keeps the logger level from filtering out the INFO records this class emits.
        fileLogger.setLevel(Level.ALL);
    }

    public void setStringReplacer(StringReplacer stringReplacer)
    {
        this.stringReplacer = stringReplacer;
    }

    public void setUseParent(boolean b)
    {
        // With true, each record also goes to the root logger's handlers in addition to the file.
        fileLogger.setUseParentHandlers(b);
    }

    /**
     * Writes the buffered text to the log file. The same text repeated within
     * 10 seconds is only counted, and the count is logged before the next
     * different text.
     */
    @Override
    public void flush() throws IOException
    {
        if (buffer.size() <= 0)
        {
            return;
        }

        try
        {
            // Decodes the whole buffer at once with the platform default charset.
            String currentBuffer = buffer.toString();
            // On the first flush lastflush is 0, so the time test fails and equals is never
            // reached while lastFlushedBuffer is still null. For example, with the same text at
            // 0s, 3s, 6s and 11s, the 3s and 6s repeats are counted, and at 11s the line "2 more
            // occurrences" is logged and then the text itself.
            if (System.currentTimeMillis() - lastflush < 10000 && lastFlushedBuffer.equals(currentBuffer))
            {
                droppedMsgCount++;
            } else
            {
                if (droppedMsgCount > 0)
                {
                    fileLogger.info("... " + droppedMsgCount + " more occurrences of this message were not logged");
                    fileHandler.flush();
                }
                lastFlushedBuffer = currentBuffer;
                fileLogger.info(lastFlushedBuffer);
                fileHandler.flush();
                // The window restarts only when text is actually logged, not when a repeat is
                // counted.
                lastflush = System.currentTimeMillis();
                droppedMsgCount = 0;
            }
        } finally
        {
            // Runs in finally so the buffer is cleared even when logging throws.
            buffer.reset();
        }
    }

    /**
     * Appends the byte to the buffer; output happens on flush, where the bytes are decoded
     * together, so a character of several bytes stays whole.
     */
    @Override
    public void write(int b) throws IOException
    {
        buffer.write(b);
    }

    @Override
    public void close() throws IOException
    {
        if (fileHandler != null)
        {
            fileHandler.close();
        }
    }

}
