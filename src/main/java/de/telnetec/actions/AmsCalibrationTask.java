/*
 * Runnable that takes a CalibrateAMS instance through three steps and then stores the readings it
 * collected. Each step goes through CalibrateAMS.showStep, and a result of -1 from any step ends
 * the run with nothing printed or saved. After all three steps the 3x3 calibrations array is
 * printed to standard error and written as strings to nine preferences. Its rows are down, left
 * and right and its columns x, y and z, as the keys show. Environment.loadCalibration is called
 * last.
 */
package de.telnetec.actions;

import de.telnetec.animations.Environment;
import de.telnetec.controls.Preferences;

final class AmsCalibrationTask implements Runnable {

    private CalibrateAMS calibrator;

    AmsCalibrationTask(final CalibrateAMS calibrator) {
        this.calibrator = calibrator;
    }

    @Override
    public final void run() {
        for (int calibrationSt = 0; calibrationSt < 3; calibrationSt++) {
            // No partial set is written: for example, a -1 at step 1 returns before row 0, already
            // collected, is stored, so the earlier preferences stay unchanged.
            if (CalibrateAMS.showStep(this.calibrator, calibrationSt) == -1) {
                return;
            }
        }

        System.err.println("DOWN  " + this.calibrator.calibrations[0][0]
                           + " " + this.calibrator.calibrations[0][1] + " "
                           + this.calibrator.calibrations[0][2]);
        System.err.println("LEFT  " + this.calibrator.calibrations[1][0]
                           + " " + this.calibrator.calibrations[1][1] + " "
                           + this.calibrator.calibrations[1][2]);
        System.err.println("RIGHT " + this.calibrator.calibrations[2][0]
                           + " " + this.calibrator.calibrations[2][1] + " "
                           + this.calibrator.calibrations[2][2]);

        // Row 0 goes to the down keys, row 1 to left and row 2 to right, each written as x, y, z
        // in column order.
        Preferences.setString("cinderella.amscalibration.downx",
                                String.valueOf(this.calibrator.calibrations[0][0]));
        Preferences.setString("cinderella.amscalibration.downy",
                                String.valueOf(this.calibrator.calibrations[0][1]));
        Preferences.setString("cinderella.amscalibration.downz",
                                String.valueOf(this.calibrator.calibrations[0][2]));

        Preferences.setString("cinderella.amscalibration.leftx",
                                String.valueOf(this.calibrator.calibrations[1][0]));
        Preferences.setString("cinderella.amscalibration.lefty",
                                String.valueOf(this.calibrator.calibrations[1][1]));
        Preferences.setString("cinderella.amscalibration.leftz",
                                String.valueOf(this.calibrator.calibrations[1][2]));

        Preferences.setString("cinderella.amscalibration.rightx",
                                String.valueOf(this.calibrator.calibrations[2][0]));
        Preferences.setString("cinderella.amscalibration.righty",
                                String.valueOf(this.calibrator.calibrations[2][1]));
        Preferences.setString("cinderella.amscalibration.rightz",
                                String.valueOf(this.calibrator.calibrations[2][2]));
        // Called only after all nine values have been stored.
        Environment.loadCalibration();
    }
}
