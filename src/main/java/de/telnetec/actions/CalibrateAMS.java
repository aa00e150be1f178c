/*
 * Action that calibrates the motion sensor. execute stores the viewport's parent window in a
 * static field and runs an AmsCalibrationTask on the event thread. showStep shows the dialog for
 * one step and keeps the sensor reading taken after the user answers.
 */
package de.telnetec.actions;

import de.telnetec.animations.AnimationSupport;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Frame;

import javax.swing.JOptionPane;

@Application
public class CalibrateAMS extends CindyAction {

    // one sensor reading per calibration step
    int[][] calibrations=new int[4][];

    /**
     * Because this field is static, the window from the most recent execute is the dialog parent
     * for every showStep call.
     */
    static Frame frame;

    @Override
    public final void execute(ViewPort vp, boolean v) {
        frame=vp.getParentWindow();

        GuiUtils.runOnEventThread(new AmsCalibrationTask(this));
    }

    // shows the dialog for one step and records the current reading; returns -1 on cancel
    static int showStep(CalibrateAMS ams, int step) {
        int choice = JOptionPane.showOptionDialog(frame,
                Messages.getString("calibration.step." + step),
                Messages.getString("calibration.title." + step),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                new String[]{Messages.getString("OK"), Messages.getString("Cancel")}, Messages.getString("OK"));
        // The reading is stored even when the user cancels, and a copy is kept rather than the
        // returned array itself.
        ams.calibrations[step] = AnimationSupport.readMotionSensor().clone();
        // Index 1 is Cancel, and closing the dialog already yields CLOSED_OPTION, which is -1. So
        // OK returns 0, and both Cancel and closing return -1.
        if (choice == 1) {
            choice = -1;
        }
        return choice;
    }

    @Override
    public final int getLevel() {
        return 0;
    }
}
