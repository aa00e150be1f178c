package de.telnetec.comm;

import de.telnetec.Application;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

class R2ProbeTest {
    @Test
    void probe() throws Exception {
        org.apache.log4j.BasicConfigurator.configure();
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Application.launch();
        org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.WARN);
        Dispatcher d = new Dispatcher();
        ExerciseFiles.loadConstruction(d, "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n");
        EuclideanPort v = new EuclideanPort();
        v.setPortSize(300, 200);
        v.setSize(300, 200);
        d.addPort(v);
        v.attachModel(d);
        v.attachDocument(d);
        d.fillPort(v);
        d.mode.setValue(d.modeFactory.getMode("modes.Move()", null));
        System.out.println("MODE " + d.mode.value);
        v.view.scale = 40; v.view.origin.x = 120; v.view.origin.y = 90;
        Point a = new Point();
        v.toScreen(((PGFlat) d.construction.getElement("A")).coord, a);
        System.out.println("SCREEN " + a + " top=" + v.getTopPortAt(a.x, a.y));
        Application.commandQueue.flush();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        v.paint(img.getGraphics());
        System.out.println("after flush top=" + v.getTopPortAt(a.x, a.y));
        de.telnetec.ports.ElementPort ep = v.getElementPort(d.construction.getElement("A"));
        System.out.println("EP " + ep + (ep == null ? "" : " active=" + ep.active + " shown=" + ep.element.isShown() + " removed=" + ep.element.removed + " hit=" + ep.hitTest(a.x, a.y)));
        if (ep != null) { ep.onUpdate(); System.out.println("hit after update=" + ep.hitTest(a.x, a.y) + " " + ep); }
        CapturingListener c = (CapturingListener) CapturingListener.getInstance(d);
        long t = System.currentTimeMillis();
        c.mousePressed(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, a.x, a.y, 1, false, MouseEvent.BUTTON1));
        Application.commandQueue.flush();
        c.mouseDragged(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, t + 40, InputEvent.BUTTON1_DOWN_MASK, a.x + 50, a.y + 20, 0, false));
        Application.commandQueue.flush();
        PGFlat m = (PGFlat) d.construction.getElement("A");
        v.paint(img.getGraphics());
        System.out.println("AFTER DRAG " + m.coord.realX / m.coord.realZ + "," + m.coord.realY / m.coord.realZ);
        c.mouseReleased(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, t + 80, 0, a.x + 50, a.y + 20, 1, false, MouseEvent.BUTTON1));
        Application.commandQueue.flush();
        System.out.println("AFTER REL " + m.coord.realX / m.coord.realZ + "," + m.coord.realY / m.coord.realZ);
    }
}
