/*
 * Buffers written bytes until a \n or \r byte arrives, then decodes the line, applies the optional
 * StringReplacer and prints the result to the wrapped PrintStream. Bytes after the last line end
 * stay buffered until another line end arrives, and close closes the wrapped stream.
 */
package com.renvaza.common.utils.outputstreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class StringReplacerOutputStream extends OutputStream
{
    private final PrintStream originStream;
    private final StringReplacer stringReplacer;

    private StringBuffer lineBuffer = new StringBuffer();
    private final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();


    public StringReplacerOutputStream(PrintStream printStream, StringReplacer stringReplacer)
    {
        originStream = printStream;
        this.stringReplacer = stringReplacer;
    }

    /**
     * This manages a buffer of characters into a linefeed-delineated buffer and causes output when
     * a linefeed or carriage return is encountered.
     */
    @Override
    public void write(int b) throws IOException
    {
        // The line end is tested on the single byte value, and multi-byte characters are decoded
        // later from byteBuffer.
        final char ch = (char)b;
        byteBuffer.write(b);
        // Each of \r and \n ends a line, so "ab\r\n" prints "ab\r" and then "\n" as two separate
        // pieces.
        if (ch == '\n' || ch == '\r')
        {
            // Decoding all of the line's bytes together keeps a multi-byte character whole.
            lineBuffer.append(new String(byteBuffer.toByteArray(), Charset.defaultCharset()));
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
            lineBuffer = new StringBuffer();
        }
    }


    @Override
    public void close() throws IOException
    {
        if (originStream != null)
        {
            originStream.close();
        }
    }

}
