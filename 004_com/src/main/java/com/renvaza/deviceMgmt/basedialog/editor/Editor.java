package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.BaseElementInterface;

import javax.swing.JComponent;

/**
 * An input component of a dialog that shows one value and reads it back.
 */
public interface Editor {

    /**
     * The value shown cannot be read, for example text that does not convert to the value type.
     * The element it belongs to is set by the container so that the error message can name it.
     */
    class InvalidValueException extends RuntimeException {

        private BaseElementInterface source;

        public InvalidValueException() {
            super();
        }

        public InvalidValueException(final Throwable cause) {
            super(cause);
        }

        public BaseElementInterface getSource() {
            return source;
        }

        public void setSource(final BaseElementInterface source) {
            this.source = source;
        }
    }

    JComponent getComponent();

    Object getValue() throws InvalidValueException;

    void setValue(Object value) throws InvalidValueException;

    void setEnabled(boolean enabled);

    void setName(String name);
}
