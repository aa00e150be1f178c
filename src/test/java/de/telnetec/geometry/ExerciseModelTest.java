package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Application;
import de.telnetec.SampleConstruction;
import de.telnetec.actions.GiveHint;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A file with an exercise block, opened as an exercise: the view shows only the given elements,
 * and the exercise's tools are the modes it names.
 */
class ExerciseModelTest {

	@BeforeAll
	static void headless() {
		Preferences.headless = true;
		Preferences.loadDefaultsRestricted();
		Application.launch();
	}

	@Test
	void exerciseViewShowsItsElementsAndOffersItsTools() {
		Dispatcher d = new Dispatcher();
		assertEquals(1, ExerciseFiles.loadConstruction(d, SampleConstruction.TWO_POINTS_AND_A_LINE
				+ "exercise {\n  input {\n    setElements((\"A\",\"B\"));\n"
				+ "    addMode(\"modes.Move()\");\n    addMode(\"actions.GiveHint()\");\n  }\n}\n"));
		EuclideanPort view = new EuclideanPort();
		view.setPortSize(200, 150);
		d.addPort(view);
		view.attachModel(d);
		view.attachDocument(d);
		ExerciseModel exercise = d.getSnapGrid();
		PGElement line = d.construction.getElement("a");
		assertFalse(exercise.acceptsElement(line));

		exercise.applyElements(d, view);

		assertNotNull(view.getElementPort(d.construction.getElement("A")));
		assertNotNull(view.getElementPort(d.construction.getElement("B")));
		assertNull(view.getElementPort(line));
		assertTrue(exercise.acceptsElement(line));
		CindyFunction[] tools = d.modeFactory.createFromList(exercise.getModes());
		assertEquals(2, tools.length);
		assertTrue(tools[0] instanceof BaseMode);
		assertTrue(tools[1] instanceof GiveHint);
	}
}
