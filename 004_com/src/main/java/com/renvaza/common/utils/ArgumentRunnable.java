package com.renvaza.common.utils;

/**
 * Code that runs with one argument, e.g. a test of a remote object just resolved.
 */
public interface ArgumentRunnable<T> {

    void run(T argument);
}
