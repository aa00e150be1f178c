/*
 * First job run at startup. It sets the message locale from preferences, handles the -version and
 * -id switches, and passes the arguments to the application. It opens a port when no windows
 * exist.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;

import java.util.Locale;

final class StartupTask extends BaseJob {
	
	private String[] args;
	private Application application;

	StartupTask(String[] args, Application application) {
		this.args = args;
		this.application = application;
	}

	@Override
	public final void execute2() {
        Messages.setLocale(
                Preferences.getProperty("cinderella.locale", Locale.getDefault().toString()));
        // call with -version argument: send version number to stdout, then quit
        if (args.length == 1) {
            // Each switch counts only as the sole argument. For example, running with -id alone
            // prints BUILD_ID and exits with status 0.
            if (args[0].equals("-version")) {
                System.out.println(Version.VERSION);
                System.exit(0);
            }
            if (args[0].equals("-id")) {
                System.out.println(Version.BUILD_ID);
                System.exit(0);
            }
        }

        // More than one argument only logs the usage text, and processing continues.
        if (args.length > 1) {
            Cindy.log.debug(Messages.getString("usage"));
        }

        try {
            // A port is created only when handleArguments returns false and no windows exist yet.
            if (!Application.handleArguments(args)) {
                // check if there are any windows at all
                if (Application.getInstance().getWindows().isEmpty()) {
                	application.createPort();
                }
            }

            if (Cindy.captureLog.isDebugEnabled()) {
                Application.addListener(new LogCaptureListener(this));
            }
        } catch (Exception e) {
            // Any exception in this stage shows an error dialog and ends the process with status
            // -1.
            MessageDialog.showErrorDialog(e, true, null);
            System.exit(-1);
        }

	}

}
