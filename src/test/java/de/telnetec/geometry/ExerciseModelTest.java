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

	/** Loads the sample construction with the given text after it into d, and gives d a view. */
	private static EuclideanPort open(Dispatcher d, String more) {
		assertEquals(1, ExerciseFiles.loadConstruction(d, SampleConstruction.TWO_POINTS_AND_A_LINE + more));
		EuclideanPort view = new EuclideanPort();
		view.setPortSize(200, 150);
		d.addPort(view);
		view.attachModel(d);
		view.attachDocument(d);
		return view;
	}

	@Test
	void exerciseViewShowsItsElementsAndOffersItsTools() {
		Dispatcher d = new Dispatcher();
		EuclideanPort view = open(d, "exercise {\n  input {\n    setElements((\"A\",\"B\"));\n"
				+ "    addMode(\"modes.Move()\");\n    addMode(\"actions.GiveHint()\");\n  }\n}\n");
		ExerciseModel exercise = d.getExercise();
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

	/**
	 * The exercise runs step by step: a step is solved once the student constructs its elements,
	 * which raises the score, shows the success text and then the next step's message; the hint
	 * is the current step's.
	 */
	@Test
	void aSolvedStepRaisesTheScoreAndShowsTheNextStep() {
		Dispatcher d = new Dispatcher();
		EuclideanPort view = open(d, "(\"M\"):=Mid(\"A\",\"B\");\n"
				+ "exercise {\n  input {\n    setElements((\"A\",\"B\"));\n  }\n"
				+ "  step {\n    setPreText(\"Mark the midpoint.\");\n    setElements((\"M\"));\n"
				+ "    setElementHintText(\"Use the midpoint tool.\");\n"
				+ "    setSuccessText(\"Well done.\");\n  }\n"
				+ "  step {\n    setPreText(\"Join A and B.\");\n    setElements((\"a\"));\n  }\n}\n");
		ExerciseModel exercise = d.getExercise();
		java.util.List<String> shown = new java.util.ArrayList<String>();
		exercise.addExerciseListener(new ExerciseListener() {
			@Override
			public void handleExercise(de.telnetec.comm.ExerciseEvent event) {
				shown.add(event.getMessage());
			}
		});
		exercise.applyElements(d, view);
		assertTrue(exercise.showHint());
		exercise.checkStep();
		assertEquals(0, d.score);

		// the student's midpoint of A and B, inserted as the midpoint tool does
		de.telnetec.algorithms.Mid mid = new de.telnetec.algorithms.Mid();
		ElementCollection input = new ElementCollection();
		input.add(d.construction.getElement("A"));
		input.add(d.construction.getElement("B"));
		mid.setTransform(d.construction.getGeometry());
		mid.createElements(d);
		mid.createFromArguments(input);
		mid.updateGeometry();
		mid.storeState();
		assertEquals(d.construction.getElement("M"), d.insertElement(mid.getOutputs()[0]));

		assertEquals(1, d.score);
		assertEquals(java.util.List.of("", "Mark the midpoint.\n", "Use the midpoint tool.\n",
				"Well done.\n", "Join A and B.\n"), shown);
		assertFalse(exercise.showHint());
	}
}
