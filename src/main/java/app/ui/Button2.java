/*
 * A Swing text button that takes the shared dialog font when one is set.
 */
package app.ui;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.toolkit.ActionComponent;

import javax.swing.JButton;

/**
 * A plain text button of the toolkit.
 */
public class Button2 extends JButton implements ActionComponent {

    public Button2(final String label) {
        super(label);
        if (AlgorithmUtil.dialogFont != null) {
            setFont(AlgorithmUtil.dialogFont);
        }
    }
}
