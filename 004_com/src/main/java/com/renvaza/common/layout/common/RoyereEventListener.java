package com.renvaza.common.layout.common;

/**
 * Marks a module that registers for events with a TargetControl; the events reach it through
 * Module.catchRoyereEvent.
 */
public interface RoyereEventListener {
}
