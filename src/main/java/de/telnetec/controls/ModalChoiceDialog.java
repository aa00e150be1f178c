/*
 * Builds and shows a modal two-button choice dialog; title, message and button labels are keys
 * looked up through Messages. It runs as a Runnable. run() wires both buttons to one
 * DialogActionListener and presets that listener's result to closeResult. It picks a focus target
 * from focusIndex for a WindowCloseListener, then shows the dialog. Because the dialog is modal,
 * show() returns only after the dialog has closed.
 */
package de.telnetec.controls;

import app.ui.AppDialog;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImages;
import de.telnetec.toolkit.WrappedTextLabel;

import java.awt.Component;

final
class ModalChoiceDialog
implements Runnable {

	private final String message;
    private final String leftLabel, rightLabel; // button names
    private final int focusIndex; // default button index
    /**
     * Package-visible and replaced on every run(), so after run() returns it refers to the
     * listener of the dialog just shown.
     */
    DialogActionListener actionListener;
    private final int closeResult; // result if dialog closed
    private final String title; // title

	public
	ModalChoiceDialog(String title, String msg, String left,
	                  String right, int choice, int result) {
	    this.title=title;
	    message=msg;
	    leftLabel=left;
	    rightLabel=right;
	    focusIndex=choice;
	    closeResult=result;
	}

    @Override
    public final
    void run() {
    	AppDialog choiceDialog=ComponentFactory.createDialogPanel(
	      ResourceImages.getMainFrame(), null);
	    choiceDialog.setTitle(Messages.getString(title));
        choiceDialog.setModal(true);
	    
        WrappedTextLabel helpText=new WrappedTextLabel(Messages.getString(message));
        helpText.setFont(AlgorithmUtil.dialogFont);
	
	    ActionComponent leftButton=ComponentFactory.createButton
	                                          (Messages.getString(leftLabel));
	    // Both buttons share one listener, so these command strings are what tells the two buttons
	    // apart.
	    leftButton.setActionCommand("CMD0XX");
	    actionListener=new DialogActionListener(choiceDialog);
	    leftButton.addActionListener(actionListener);
	    
	    ActionComponent rightButton=ComponentFactory.createButton
	                                          (Messages.getString(rightLabel));
	    rightButton.setActionCommand("CMD1XX");
	    rightButton.addActionListener(actionListener);
	
	    choiceDialog.add("cn", helpText);
	    choiceDialog.addToContent("*c", leftButton);
	    choiceDialog.addToContent("cn", rightButton);
	
	    choiceDialog.pack();
	    MessageDialog.centerDialog(choiceDialog);
	    
	    Component focus=null;
	    
	    // 0 focuses the left button and 1 the right; any other value leaves focus null, so the
	    // shared WindowCloseListener instance is used instead of a focusing one.
	    switch (focusIndex) {
	        case 0 : focus=(Component)leftButton; break;
	        case 1 : focus=(Component)rightButton; break;
	        default: break;
	    }
	    
	    // Must be set before show(), since the modal show() blocks until the dialog is closed.
	    actionListener.result=closeResult;
	    WindowCloseListener wcl;
	    
	    if (focus==null) {
	        wcl=WindowCloseListener.getInstance();
	    } else {
	        wcl=new WindowCloseListener(false, focus);
	    }
	    
	    choiceDialog.addWindowListener(wcl);
	    choiceDialog.show();
	    // Runs only once the modal dialog has closed, detaching the listener again.
	    choiceDialog.removeWindowListener(wcl);
	}
}
