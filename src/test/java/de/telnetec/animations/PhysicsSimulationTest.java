/*
 * Checks the physics animator on constructions loaded from text: masses falling under gravity, a
 * sun's pull, spring and floor behaviours surviving a save and reload, removal from levels, and
 * registration with the animation control. Behaviours are attached the way the tools attach them.
 * That means attaching to the dispatcher, setting the element fields, calling setBehavior on the
 * element and adding the behaviour to the animator at a numbered level. Round trips write with
 * writeConstructionText into a string and load that string into a new Dispatcher.
 */
package de.telnetec.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.modes.AddFreeMass;
import de.telnetec.ports.Dispatcher;

import java.io.StringWriter;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PhysicsSimulationTest {

	@BeforeAll
	static void headless() {
		Preferences.loadDefaults();
		Preferences.headless = true;
	}

	/**
	 * A fresh Dispatcher holding one free point P at (1, 2).
	 */
	private static Dispatcher withPoint() {
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d,
				"(\"P\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n");
		return d;
	}

	@Test
	void massFallsUnderGravity() {
		Dispatcher d = withPoint();
		PGPoint p = (PGPoint) d.construction.getElement("P");
		AddFreeMass.attachMass(p, d);
		PhysicsSimulation sim = d.animator;
		// The attribute is looked up by name, and gravity is set to 1 so the expected values are
		// simple.
		sim.setAttribute(sim.getAttributeIndex("gravity"), new Complex(1.0), d.construction);

		// One step of 0.5 should give y = 2 + 1 * 0.5^2 / 2 = 2.125 and velY = g t = 0.5.
		sim.step(0.5, d);

		// free fall without friction: y = y0 + g t^2 / 2, x unchanged
		assertEquals(1.0, p.coord.realX / p.coord.realZ, 1e-9);
		assertEquals(2.0 + 0.125, p.coord.realY / p.coord.realZ, 1e-9);
		Mass mass = (Mass) p.getBehavior();
		assertEquals(0.5, mass.velY, 1e-9);
		// The step must leave the gravity attribute at exactly 1.
		assertEquals(1.0, ((Complex) sim.getAttribute(sim.getAttributeIndex("gravity"))).re, 0.0);
	}

	@Test
	void aSunPullsAHeavyMassWithTheAccelerationOfALightOne() {
		// The sun S sits at the origin and the mass P at (2, 0).
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d, "(\"S\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
				+ "(\"P\"):=FreePoint([2.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n");
		// as the sun tool attaches it, with its default strength 10
		Sun sun = new Sun();
		sun.attachTo(d);
		sun.point = (PGPoint) d.construction.getElement("S");
		sun.point.setBehavior(sun);
		d.animator.addElement(sun, 2);
		AddFreeMass.attachMass((PGPoint) d.construction.getElement("P"), d);
		// The sun reads the animator's collection of masses, which includes P, already attached
		// above.
		sun.masses = d.animator.masses;
		Mass mass = (Mass) d.construction.getElement("P").getBehavior();
		// A mass of 2 checks that the acceleration does not depend on the mass.
		mass.mass = 2;

		d.animator.step(0.001, d);

		// strength / distance^2 = 10 / 4, whatever the mass
		assertEquals(-2.5 * 0.001, mass.velX, 1e-7);
	}

	@Test
	void aRepellingSpringComesBackRepellingFromTheSavedFile() {
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d, "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
				+ "(\"B\"):=FreePoint([2.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n(\"a\"):=Segment(\"A\",\"B\");\n");
		// as the electric tool attaches it
		Spring spring = new Spring();
		// Mode 3 is the value the round trip must preserve.
		spring.mode = 3;
		spring.attachTo(d);
		spring.line = (PGLine) d.construction.getElement("a");
		spring.startPoint = (PGPoint) d.construction.getElement("A");
		spring.endPoint = (PGPoint) d.construction.getElement("B");
		spring.line.setBehavior(spring);
		d.animator.addElement(spring, 2);
		StringWriter out = new StringWriter();
		ExerciseFiles.writeConstructionText(out, d.construction, d);

		Dispatcher back = new Dispatcher();
		ExerciseFiles.loadConstruction(back, out.toString());
		// The reloaded segment's behaviour must still be a Spring in mode 3.
		assertEquals(3, ((Spring) back.construction.getElement("a").getBehavior()).mode);
	}

	@Test
	void aFloorScriptWithQuotesComesBackFromTheSavedFile() {
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d, "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
				+ "(\"B\"):=FreePoint([2.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n(\"a\"):=Segment(\"A\",\"B\");\n");
		// as the floor tool attaches it
		Floor floor = new Floor();
		floor.attachTo(d);
		floor.line = (PGLine) d.construction.getElement("a");
		floor.line.setBehavior(floor);
		d.animator.addElement(floor, 4);
		// As text the script is println("a\b"); then a newline and x=1;, so the file must keep its
		// quotes, backslash and line break.
		floor.compileScript("println(\"a\\b\");\nx=1;");
		StringWriter out = new StringWriter();
		ExerciseFiles.writeConstructionText(out, d.construction, d);

		Dispatcher back = new Dispatcher();
		ExerciseFiles.loadConstruction(back, out.toString());
		assertEquals("println(\"a\\b\");\nx=1;", ((Floor) back.construction.getElement("a").getBehavior()).getScript());
	}

	@Test
	void aMassAddedTwiceToALevelIsGoneFromItWhenRemoved() {
		Dispatcher d = withPoint();
		PGPoint p = (PGPoint) d.construction.getElement("P");
		AddFreeMass.attachMass(p, d);
		// Adds the same behaviour again at level 3, on top of where attachMass registered it.
		d.animator.addElement(p.getBehavior(), 3);

		d.animator.removeElement(p.getBehavior());

		// elementsByType is indexed by level; a single remove must clear level 3 as well.
		assertFalse(d.animator.elementsByType[3].contains(p.getBehavior()));
	}

	@Test
	void startAndStopRegisterWithTheAnimationControl() {
		Dispatcher d = withPoint();
		d.animator.startSimulation();
		// Starting adds the animator to the control's animations and stopping takes it out again.
		assertTrue(d.animationControl.animations.contains(d.animator));
		d.animator.stopSimulation();
		assertFalse(d.animationControl.animations.contains(d.animator));
	}
}
