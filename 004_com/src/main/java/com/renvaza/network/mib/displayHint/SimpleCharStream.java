package com.renvaza.network.mib.displayHint;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Character stream for the {@link DisplayHintParserTokenManager}; it reads as the MIB parser's
 * stream does.
 */
public class SimpleCharStream extends com.renvaza.network.mib.SimpleCharStream {

    public SimpleCharStream(final Reader dstream, final int startline, final int startcolumn) {
        super(dstream, startline, startcolumn);
    }

    public SimpleCharStream(final InputStream dstream, final String encoding, final int startline,
            final int startcolumn) throws UnsupportedEncodingException {
        super(dstream, encoding, startline, startcolumn);
    }
}
