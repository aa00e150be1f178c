/*
 * Checks that the script function use(name) finds a plugin in the application's plugin folder,
 * loads it and makes its annotated methods callable in the same script. Before any test, two
 * service-provider jars are written from the nested TwicePlugin class: one sits directly in the
 * folder, the other inside a subfolder named like its jar. They are removed after the last test.
 * Each test builds its own script compiler from a new Dispatcher, compiles a script string and
 * executes it. The static counter registered shows how often register() ran during the run.
 */
package de.telnetec.geometry.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.telnetec.Application;
import de.telnetec.api.cs.CindyScript;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.Dispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 4: use(name) loads a plugin jar from the plugin folder and registers its functions. */
class UsePluginFunctionTest {

	/**
	 * Base name of both plugins: usepluginfunctiontest.jar, and the folder
	 * usepluginfunctiontestfolder holding usepluginfunctiontestfolder.jar. Scripts pass the name
	 * without the .jar ending.
	 */
	private static final String NAME = "usepluginfunctiontest";

	private static File jar;
	private static File folder;
	/**
	 * True only if mkdirs created the plugin folder in this run, so cleanup removes that folder
	 * only then.
	 */
	private static boolean madeDir;

	/** The plugin the jar holds. */
	public static class TwicePlugin extends CindyScriptPlugin {
		/**
		 * Counts register() calls over the whole run; tests compare it before and after use.
		 */
		static int registered;

		@Override
		public String getName() {
			return "twice";
		}

		@Override
		public String getAuthor() {
			return "test";
		}

		@Override
		public void register() {
			registered++;
		}

		/**
		 * The annotation value is the name scripts call, so twice(21) yields 42.
		 */
		@CindyScript("twice")
		public double twice(double x) {
			return 2 * x;
		}
	}

	@BeforeAll
	static void writePluginJar() throws Exception {
		Preferences.loadDefaults();
		Preferences.headless = true;
		File dir = Application.getPluginDir();
		// mkdirs returns false when the folder already exists, and that result is recorded here.
		madeDir = dir.mkdirs();
		jar = new File(dir, NAME + ".jar");
		writeJar(jar);
		// A plugin may also be a folder holding name.jar.
		folder = new File(dir, NAME + "folder");
		// The jar inside must carry the subfolder's own name plus .jar, as the folder test
		// expects.
		folder.mkdir();
		writeJar(new File(folder, NAME + "folder.jar"));
	}

	private static void writeJar(File jar) throws Exception {
		// Resource path of the nested class: dots become slashes and getName keeps the $, giving
		// de/telnetec/geometry/formula/UsePluginFunctionTest$TwicePlugin.class.
		String cls = TwicePlugin.class.getName().replace('.', '/') + ".class";
		// Closing the JarOutputStream at the end of the block finishes the archive before any test
		// reads it.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
				InputStream in = TwicePlugin.class.getClassLoader().getResourceAsStream(cls)) {
			// A ServiceLoader provider file is named after the service interface and lists one
			// implementing class name per line; this is how the plugin class is announced.
			out.putNextEntry(new JarEntry("META-INF/services/" + CindyScriptPlugin.class.getName()));
			out.write((TwicePlugin.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new JarEntry(cls));
			// Copies the compiled class bytes from the test class path into the jar under the same
			// path.
			in.transferTo(out);
		}
	}

	@AfterAll
	static void removePluginJar() {
		// Files go before their folder, since File.delete does not remove a folder that still
		// holds entries.
		jar.delete();
		new File(folder, NAME + "folder.jar").delete();
		folder.delete();
		if (madeDir) {
			jar.getParentFile().delete();
		}
	}

	@Test
	void useRegistersThePluginFunctions() {
		CindyScriptCompiler cs = (CindyScriptCompiler) new Dispatcher()
				.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		int before = TwicePlugin.registered;
		// use and the call share one script, so the function must be callable right after use
		// runs; the result arrives as a Complex.
		MathValue v = cs.compile("use(\"" + NAME + "\"); twice(21)", "t").execute();
		assertEquals(42, ((Complex) v).re);
		assertEquals(before + 1, TwicePlugin.registered);
		// The compiler keeps one entry for the loaded plugin.
		assertEquals(1, cs.getPlugins().size());
		// A second use of the same file in one run gives the same function list, registering nothing.
		ValueList functions = (ValueList) cs.compile("use(\"" + NAME + "\")", "t").execute();
		// The second use returns a list whose first item is itself a list; that list's second
		// element carries the function's label.
		assertEquals("twice", ((ValueList) functions.get(0)).get(1).getLabel());
		assertEquals(before + 1, TwicePlugin.registered);
	}

	@Test
	void pluginNamesOutsideThePluginFolderAreRefused() {
		CindyScriptCompiler cs = (CindyScriptCompiler) new Dispatcher()
				.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		// A name that climbs out of the folder with ../ and a name with no file both make use
		// return the Placeholder instance.
		assertSame(Placeholder.INSTANCE, cs.compile("use(\"../" + NAME + "\")", "t").execute());
		assertSame(Placeholder.INSTANCE, cs.compile("use(\"nosuchplugin\")", "t").execute());
	}

	@Test
	void aPluginFolderIsLoadedFromTheJarOfItsName() {
		CindyScriptCompiler cs = (CindyScriptCompiler) new Dispatcher()
				.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		// The folder name is given without .jar, the jar of the same name inside it is loaded, and
		// twice(4) gives 8.
		assertEquals(8, ((Complex) cs.compile("use(\"" + NAME + "folder\"); twice(4)", "t").execute()).re);
	}
}
