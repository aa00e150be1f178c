/*
 * A queued job that, when run, sets the element as selected or unselected in the owner's
 * dispatcher construction, using the checkbox state captured when the job was created.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;

import app.ui.Job;

final class ToggleElementAction extends Job {
    private boolean visible;
    private PGElement element;
    private ElementCheckBoxMenuItem owner;

    public ToggleElementAction(ElementCheckBoxMenuItem cbm, PGElement pe, boolean visible) {
        owner = cbm;
        this.element = pe;
        this.visible = visible;
    }
    @Override
    public void execute2() {
        owner.listener.construction.setElementSelected(element, visible);
    }
    @Override
    public void release() {
    }
}
