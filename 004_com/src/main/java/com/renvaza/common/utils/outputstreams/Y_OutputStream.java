/*
 * Splits written bytes into lines ending at \n or \r and prints each line, after optional
 * StringReplacer substitution, to an original PrintStream and to an additional stream. Either
 * stream may be null, and a null stream is skipped. With isEscapeBlankLine set, a line ended by \n
 * reaches the additional stream without that final character. close closes both streams.
 */
package com.renvaza.common.utils.outputstreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class Y_OutputStream extends OutputStream
{
    private PrintStream originStream;
    private PrintStream additionalStream;
    private StringReplacer stringReplacer = null;
    private StringBuffer lineBuffer = new StringBuffer();
    private ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    private boolean isEscapeBlankLine = false;


    public Y_OutputStream(PrintStream printStream, OutputStream outputStream)
    {
        this(printStream, outputStream, null);
    }


    public Y_OutputStream(PrintStream printStream, OutputStream outputStream,
                          StringReplacer sr)
    {
        originStream = printStream;
        // The additional OutputStream is wrapped in a new PrintStream so it can be printed to, and
        // a null argument means only the original stream is written.
        additionalStream = outputStream != null ? new PrintStream(outputStream) : null;
        stringReplacer = sr;
    }


    public Y_OutputStream(PrintStream printStream, OutputStream outputStream,
                          boolean is_escape_blank_line, StringReplacer sr)
    {
        originStream = printStream;
        additionalStream = outputStream != null ? new PrintStream(outputStream) : null;
        isEscapeBlankLine = is_escape_blank_line;
        stringReplacer = sr;
    }

    /**
     * Buffers characters and writes each line ending in \n or \r to both
     * streams; for the additional stream a trailing \n can be left out.
     */
    @Override
    public void write(int b) throws IOException
    {
        final char ch = (char)b;
        byteBuffer.write(b);

        if (ch == '\n' || ch == '\r')
        {
            // Decodes the whole line at once with the platform default charset so that multi-byte
            // characters stay intact.
            lineBuffer.append(byteBuffer.toString());
            byteBuffer.reset();
            String line;
            if (stringReplacer != null)
            {
                line = stringReplacer.replaceMessage(lineBuffer.toString());
            } else
            {
                line = lineBuffer.toString();
            }
            if (originStream != null)
            {
                originStream.print(line);
            }
            if (additionalStream != null)
            {
                // The original stream has already received the full line. Only the copy for the
                // additional stream loses its last character. For example, "abc\r\n" sends "abc\r"
                // to both streams, then "\n" to the original and an empty string to the additional
                // stream.
                if (isEscapeBlankLine && (b == '\n'))
                {
                    line = line.substring(0, line.length() - 1);
                }
                additionalStream.print(line);
            }
            // A new buffer per line means the text of one line never leaks into the next.
            lineBuffer = new StringBuffer();
        }
    }


    @Override
    public void close() throws IOException
    {
        // Closes both streams, including the PrintStream this class created around the additional
        // OutputStream.
        if (originStream != null)
        {
            originStream.close();
        }
        if (additionalStream != null)
        {
            additionalStream.close();
        }
    }

}
