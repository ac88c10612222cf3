package com.renvaza.common.utils;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A print stream that throws away whatever is written to it.
 */
public class NullPrintStream extends PrintStream {

    public NullPrintStream() {
        super(OutputStream.nullOutputStream());
    }
}
