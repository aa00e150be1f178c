/*
 * Starts the desktop application. The static initializer loads the default preferences and reads
 * the loci flag once, before main runs. main then prints the class path, writes splash messages,
 * loads the user properties and the license status, and launches the application. Last, it
 * enqueues a StartupTask that carries the command-line arguments on the shared command queue.
 */
package de.telnetec;

import com.install4j.api.launcher.SplashScreen;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObjectComparator;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

@de.telnetec.proguard.Application
public class Cindy {
    public static final boolean replaceLoci;
    static final Logger log = Logger.getLogger(Cindy.class);
    static final Logger captureLog = Logger.getLogger("capture");

    static {
        // Defaults are loaded first so that the flag lookup below reads from them.
        Preferences.loadDefaults();
        replaceLoci = Preferences.getBoolean("cinderella.replaceLoci");
    }

    @de.telnetec.proguard.Application
    public static void main(String[] args) {
        ArrayList<File> cpath = GuiUtils.collectClassPathFiles();
        for (File path : cpath) {
            System.out.println("classpathelement " + path);
        }
        // A failed splash connection only prints a stack trace, and startup goes on.
        try {
            SplashScreen.writeMessage("Starting...");
        } catch (SplashScreen.ConnectionException e) {
            e.printStackTrace();
        }
        System.setProperty("java.awt.Window.locationByPlatform", "false");
        ObjectComparator.initialize();
        String appId = "cinderella2";
        Preferences.loadUserProperties(appId);

        try {
            // The license result only picks the splash text; startup continues either way.
            boolean noLicense = !LicenseManager.checkLicense();
            if (!noLicense) {
                String lv = LicenseManager.getLicenseType();
                SplashScreen.writeMessage(LicenseManager.getLicenseName() + " ("
                        + lv + ")");
            } else {
                SplashScreen.writeMessage("No license for Pro version");
            }
        } catch (SplashScreen.ConnectionException e) {
            e.printStackTrace();
        }

        // launch runs before getInstance, and the task is queued after both, so StartupTask is
        // built with the launched instance.
        Application.launch();
        Application app = Application.getInstance();

        StartupTask t = new StartupTask(args, app);
        Application.commandQueue.enqueue(t);
    }

}
