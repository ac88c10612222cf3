package com.renvaza.common.layout.common;

/**
 * Marks a module that registers for messages with a TargetControl; the messages reach it through
 * Module.handleRoyereMessage.
 */
public interface RoyereMessageHandler {
}
