/*
 * Edits one common value through a password field and turns its text red whenever the inherited
 * validator rejects it. Each typed key marks the editor modified and rechecks the text on the
 * Swing event thread. Incoming values go to the superclass first and are then shown in the field
 * on that thread. Setting an unequal state or clearing the editor empties the field.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanPasswordField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class CommonValueEditorPassword extends AbstractDefaultCommonValueEditor {
    /** The password editor. */
    private BeanPasswordField passwordEditor = new BeanPasswordField();
    /** The default foreground color. */
    private Color defaultForeground;

    /**
     * Default constructor.
     */
    public CommonValueEditorPassword() {
        super();
        editComponent = passwordEditor;
        // Captured before any recolouring, so that a valid value can later restore the original
        // colour.
        defaultForeground = passwordEditor.getForeground();
        passwordEditor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                setStateModified(true);
                if (valueValidator != null) {
                    // Deferred because keyTyped runs before the field inserts the character, so an
                    // immediate check would miss the last key.
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            passwordEditor.setForeground((valueValidator
                                    .validate(passwordEditor.getText())) ? defaultForeground : Color.RED);
                        }
                    });
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCommonValue() {
        // Yields the typed text only while the field's own checkPassword() passes, otherwise an
        // empty string.
        return passwordEditor.checkPassword() ? passwordEditor.getText() : "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCommonValue(String value) {
        super.setCommonValue(value);
        // The field is updated on the event thread, since callers may run on another thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                passwordEditor.setText(value);
                if (valueValidator != null) {
                    passwordEditor.setForeground((valueValidator.validate(value)) ? defaultForeground : Color.RED);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStateIsEqual(boolean isEqual) {
        super.setStateIsEqual(isEqual);
        // A true flag leaves the current text shown.
        if (!isEqual) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    passwordEditor.setText(null);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStateCleared() {
        super.setStateCleared();
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                passwordEditor.setText(null);
            }
        });
    }
}
