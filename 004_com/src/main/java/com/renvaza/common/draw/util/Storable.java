package com.renvaza.common.draw.util;

import java.io.IOException;

/**
 * An object that writes its state to a StorableOutput and reads it back, in the same order, from a
 * StorableInput.
 */
public interface Storable {

	void write(StorableOutput dw);

	void read(StorableInput dr) throws IOException;
}
