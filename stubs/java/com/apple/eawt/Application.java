/*
 * Stand-in for Mac OS X's com.apple.eawt.Application, which only the Mac OS X Java framework
 * has. Of it the program uses Help > Help, which opens the system's help viewer; this stand-in
 * prints a line saying so instead.
 */
package com.apple.eawt;

public class Application {
    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }

    public void openHelpViewer() {
        System.out.println("The help viewer was asked to open.");
    }
}
