package com.renvaza.common.utils.translation;

/**
 * Marks a component that the Translator leaves alone, together with its children.
 */
public interface NonTranslatableComponent {
}
