package com.renvaza.common.components.textEditor;

import com.renvaza.common.components.document.MaxLengthStringDocument;

/**
 * A text document that takes at most the given number of characters; longer input is refused with
 * a beep.
 */
public class FixedLengthPlainDocument extends MaxLengthStringDocument {

    public FixedLengthPlainDocument(int maxLength) {
        super(maxLength);
    }
}
