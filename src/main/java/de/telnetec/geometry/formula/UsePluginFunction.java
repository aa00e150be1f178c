/*
 * Implements "use", which loads a named plugin from the application's plugin directory. The plugin
 * is either a folder holding jars or a single jar named after it. CindyScriptPlugin providers are
 * found through ServiceLoader, and each method annotated with CindyScript is registered with the
 * compiler. The result is a list describing the registered functions, or the placeholder with a
 * warning on failure. Class loaders are cached per name in a static map, and the compiler tracks
 * which plugin files are already loaded.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.api.cs.CindyScript;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;

import org.apache.log4j.Logger;

@CindyScriptFunction(names = "use", arity = 1)
public class UsePluginFunction extends FormulaNode {

    private static final Logger logger = Logger.getLogger("de.telnetec.plugins");
    /**
     * Keyed by plugin name and shared by every instance, so a loader created once is reused for
     * the same name.
     */
    private static HashMap<String, URLClassLoader> loadedLoaders = new HashMap<String, URLClassLoader>();

    public UsePluginFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }

        MathValue arg = args[0].execute();

        MathValue ret = Placeholder.INSTANCE;
        if (arg.getType() == 13) {
            final StringValue value = (StringValue) arg;

            // Any Throwable, including linkage errors raised by plugin classes, becomes a warning
            // plus the placeholder.
            try {
                ret = loadPlugin(value.value);
            } catch (MalformedURLException e) {
                warn("Cannot load plugin " + value.value + " due to " + e.getMessage());
                return ret;
            } catch (Throwable e) {
                warn("Cannot load plugin " + value.value + " due to " + e.getMessage());
                e.printStackTrace(System.err);
                return ret;
            }
            // loadPlugin signals most of its failures by returning the placeholder instead of
            // throwing, which is why this check is needed.
            if (ret == Placeholder.INSTANCE) {
                warn("Cannot load plugin " + value.value);
            }

        } else {
            // handle errors in macros
            reportTypeMismatch();
        }
        return ret;
    }

    /**
     * getMethods includes inherited public methods. Each annotated method is registered under the
     * annotation's value and recorded as [plugin object, script name, Java method name, parameter
     * count].
     */
    private void registerFunctions(final Class c, final CindyScriptPlugin plugin, final ValueList functions) {
        logger.debug("Loading CindyScript for " + c.getName());
        for (Method method : c.getMethods()) {
            CindyScript meth = method.getAnnotation(CindyScript.class);
            if (meth != null) {
                compiler.registerPluginMethod(meth.value(), plugin, method);
                final ValueList current = new ValueList();
                current.add(new ObjectValue(plugin));
                current.add(new StringValue(compiler, meth.value()));
                current.add(new StringValue(compiler, method.getName()));
                current.add(new Complex(method.getParameterTypes().length));
                functions.add(current);
            }
        }
    }

    private MathValue loadPlugin(String name) throws MalformedURLException {
        final File pluginDir = Application.getPluginDir();
        System.err.println("plugindir = " + pluginDir);
        File folder = new File(pluginDir, name);
        URL[] urls;
        File file;
        String jarFileName = name + ".jar";
        // Both candidate paths are checked up front, so a name such as "../x" that resolves
        // outside the plugin directory is rejected before anything is loaded.
        if (!isInsideFolder(pluginDir, folder) || !isInsideFolder(pluginDir, new File(pluginDir, jarFileName))) {
            System.err.println("Plugin is not located in plugin directory");
            return Placeholder.INSTANCE;
        }
        // A plugin folder puts itself and every jar directly inside it on the class path, and it
        // is added to the native library path. Its main jar must still be name.jar inside the
        // folder.
        if (folder.isDirectory()) {
            try {
                addToLibraryPath(folder.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            File[] jarFiles = folder.listFiles(new JarFileFilter());
            ArrayList<URL> listOfUrls = new ArrayList<URL>();
            listOfUrls.add(folder.toURL());
            for (File jarFile : jarFiles) {
                listOfUrls.add(jarFile.toURL());
            }
            file = new File(folder, jarFileName);
            urls = listOfUrls.toArray(new URL[listOfUrls.size()]);
        } else {
            file = new File(pluginDir, jarFileName);
            urls = new URL[] {file.toURL()};
        }

        // Checked again on the file actually used, because in the folder case it differs from the
        // earlier jar path.
        if (!isInsideFolder(pluginDir, file)) {
            System.err.println("Plugin is not located in plugin directory");
            return Placeholder.INSTANCE;
        }

        if (!file.canRead()) {
            System.err.println("Cannot read plugin");
            System.err.println("jarFileName = " + jarFileName);
            System.err.println("file = " + file.getAbsolutePath());
            return Placeholder.INSTANCE;
        }

        // The plugin file is the identity used here: a file that is already loaded returns what
        // the compiler holds for it, without loading again.
        if (compiler.isPluginLoaded(file)) {
            return compiler.getPluginFile(file);
        }

        // The cache is keyed by name, not by file, so a cached loader keeps the URLs it was
        // created with.
        URLClassLoader loader = loadedLoaders.get(name);
        if (loader == null) {
            loader = new URLClassLoader(urls);
            loadedLoaders.put(name, loader);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("loader.getURLs() = " + Arrays.toString(loader.getURLs()));
        }
        final ValueList functions = new ValueList();

        for (final Iterator iterator = ServiceLoader.load(CindyScriptPlugin.class, loader).iterator(); iterator
                .hasNext();) {
            final CindyScriptPlugin plugin = (CindyScriptPlugin) iterator.next();
            final Class c = plugin.getClass();
            registerFunctions(c, plugin, functions);            
        }
        // A plugin with no annotated methods counts as a failure and is not registered.
        if (functions.isEmpty()) {
            warn("No functions found in plugin");
            return Placeholder.INSTANCE;
        }        
        compiler.registerPluginFile(functions, file);
        return functions;
    }

    // checks that the given file lies below the base folder
    private static boolean isInsideFolder(File base, File f) {
        try {
            // Paths are canonicalised, so ".." segments and symbolic links are resolved before
            // comparing, and a null base means the current directory. The added separator stops
            // "plugins2" from matching the base "plugins". Any IOException counts as outside.
            String basePath = (base == null ? new File("") : base).getCanonicalPath();
            String path = f.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // adds the folder to the JVM's native library search path
    private static void addToLibraryPath(String folder) throws IllegalAccessException, NoSuchFieldException {
        // Reads ClassLoader's private static usr_paths array by reflection, returns early if the
        // folder is already listed, and otherwise stores a copy with the folder appended.
        final Field field = ClassLoader.class.getDeclaredField("usr_paths");
        field.setAccessible(true);
        final String[] paths = (String[]) field.get(null);
        for (final String path : paths) {
            if (path.equals(folder)) {
                return;
            }
        }
        final String[] tmp = Arrays.copyOf(paths, paths.length + 1);
        tmp[tmp.length - 1] = folder;
        field.set(null, tmp);
    }

    @Override
    public final void collectNames(Collection<String> names) {
        // The name is collected only when the argument node is itself a StringValue, so names
        // computed at run time are not collected.
        if (args[0] instanceof StringValue) {
            final StringValue value = (StringValue) args[0];
            names.add(value.value);
        }
    }

}
