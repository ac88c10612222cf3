/*
 * Stand-in for the OSXApplicationHandler of the macOS adapter library that the GUI client used
 * (no registry serves it): the application menu actions a program handles on macOS.
 */
package org.ben.macos;

public interface OSXApplicationHandler {

    void quit();

    void about();

    void openFile(String fileName);

    void preferences();
}
