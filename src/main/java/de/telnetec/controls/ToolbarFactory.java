/*
 * Builds a toolbar from a ';'-separated list of toolset identifiers kept in the preferences, and
 * reads, stores and exports the toolset definitions it draws on. createToolbar gets the list for a
 * meta toolbar through the dispatcher, then turns each token into a separator line, a spacer,
 * view-port, dispatcher or graph tools, or the tools of a named toolset resolved by toolsetValue.
 * Each group of tools becomes one left-flowing panel whose components carry the customize action,
 * plus delete and copy actions for dispatcher tools. Loaded toolsets are keyed per kernel id, and
 * writeLoadScript renumbers user and loaded toolsets as loaded ones when writing kernel calls.
 */
package de.telnetec.controls;

import app.ui.SeparatorLine;
import app.ui.Toolbar;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.FlowLayout;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class ToolbarFactory {
    private static final Logger log = Logger.getLogger("de.telnetec.controls.ToolbarFactory");
    /**
     * The preference wins; the literal applies when the property is absent. builtin.* entries name
     * toolsets, magic.* entries are expanded by createToolbar.
     */
    private static String defaultToolbar = Preferences.getProperty("cinderella.default.toolbar", "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp");

    static {
	// A present but blank preference would yield a toolbar with no tokens, so it falls back to the
	// same built-in list.
	if (defaultToolbar.trim().isEmpty()) {
	    defaultToolbar = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";	    
	}
    }
    /**
     * createToolbar compares by position: 0 adds a separator line, 1 a spacer, 2 the view port's
     * tools, 3 the dispatcher's tools, 4 the graph algorithm's tools.
     */
    public static final String MAGIC_TOKENS[] = {
	"magic.hsep", "magic.vsep", "magic.port", "magic.disp", "magic.graphalgorithm"
    };


    public static Toolbar createToolbar(String metaTbType, ToolbarContext context) {
	log.debug("create Toolbar metaTbType = " + metaTbType);
	Dispatcher disp = context.getDispatcher();

	// The meta toolbar type maps to an identifier whose stored setting is the token list, such as
	// builtin.file;magic.vsep;builtin.edit.
	String metaToolbarIdent = disp.getToolbar(metaTbType);
	log.debug("metaToolbarIdent = " + metaToolbarIdent);
	String value = Preferences.getToolbarSetting(metaToolbarIdent);
	StringTokenizer st = new StringTokenizer(value, ";");

	// Every tool component gets this one customize action, bound to the meta toolbar type, as its
	// base action list.
	CindyAction customact = disp.modeFactory.getAction("actions.CustomizeToolbar(" + metaTbType + ")");
	CindyAction refAction[] = {customact};
	Toolbar currentToolbar = ComponentFactory.createToolbar(metaTbType, refAction);
	log.debug("constructing metatb " + metaTbType + "; value=" + metaToolbarIdent);

	while (st.hasMoreTokens()) {
	    String token = st.nextToken();

	    if (token.equals(MAGIC_TOKENS[0])) {
		currentToolbar.addComponent(new SeparatorLine());
		continue;
	    }
	    if (token.equals(MAGIC_TOKENS[1])) {
		currentToolbar.addSpacer();
		continue;
	    }
	    // Any other magic.* token adds nothing and is skipped.
	    if (token.startsWith("magic")) {
		if (token.equals(MAGIC_TOKENS[2])) {
		    context.getViewPort().buildToolbar(currentToolbar, refAction, disp);
		} else if (token.equals(MAGIC_TOKENS[4])) {
		    GraphAlgorithm alg = disp.getGraphAlgorithm();
		    // Without a graph algorithm, a single create action is shown in its place. The graph
		    // tools are too many for one row, so each is a group of its own and the toolbar wraps
		    // between them.
		    if (alg != null) {
			for (String tool : alg.getActions().split(";"))
			    addFunctions(currentToolbar, tool, refAction, disp);
		    } else addFunctions(currentToolbar, "actions.CreateGraphAlgorithm()", refAction, disp);
		} else  if (token.equals(MAGIC_TOKENS[3])) {
		    // Dispatcher tools get delete-from-toolbar and copy actions in addition to the
		    // customize action.
		    String up = disp.buildActionMacros();

		    String rem[] = {"actions.DeleteToolFromToolbar", "actions.CopyTool"};
		    addFunctionsWithExtras(currentToolbar, up, refAction, rem, disp);
		}
		continue;
	    }
	    // the tools of a built-in, user or loaded toolset (a loaded one is stored per kernel),
	    // where setToolset and storeLoadedToolbar store them and the chooser and the editor read them
	    addFunctions(currentToolbar, toolsetValue(token, disp), refAction, disp);
	}
	return currentToolbar;
    }
    
    /**
     * Same as the extras variant with no extras, so components receive refAction alone.
     */
    public static void addFunctions(Toolbar tb, String toolbarDefinition, CindyAction refAction[], Dispatcher disp) {
	addFunctionsWithExtras(tb, toolbarDefinition, refAction, null, disp);
    }

    /**
     * All tools of one definition go into one panel added to the toolbar as a single group; zero
     * gaps keep the buttons flush. A null function list adds no panel, null functions and
     * components are skipped, and actions are set only on ActionComponent instances.
     */
    private static void addFunctionsWithExtras(Toolbar tb, String toolbarDefinition, CindyAction refAction[], String extraActions[], Dispatcher disp) {
	JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

	CindyFunction allFunctions[] = disp.modeFactory.createFunctions(toolbarDefinition, false);
	if (allFunctions == null) return;

	for (CindyFunction cf : allFunctions) {
	    if (cf == null) continue;

	    JComponent component = cf.createComponent(true);
	    if (component != null) {

		CindyAction useActions[] = refAction;
		if (extraActions != null) {
		    useActions = withExtraActions(refAction, extraActions, cf, disp);
		}
		if (useActions != null && useActions.length > 0) {
		    if (component instanceof ActionComponent) {
			ActionComponent decorator = (ActionComponent) component;

			decorator.setActions(useActions);
		    }
		}
		jp.add(component);

	    }
	}
	tb.add(jp);
    }
    
    /**
     * Appends one action per extra name, bound to this tool. With actions {customize} and the two
     * dispatcher extras the result has three entries: customize, then
     * actions.DeleteToolFromToolbar( plus the quoted tool name plus ), then the same for
     * actions.CopyTool.
     */
    private static CindyAction[] withExtraActions(CindyAction actions[], String extraActions[], CindyFunction cf, Dispatcher parent) {
	CindyAction newActions[] = new CindyAction[actions.length + extraActions.length];
	System.arraycopy(actions, 0, newActions, 0, actions.length);
	for (int i = 0; i < extraActions.length; i++) {
	    String name = extraActions[i] + "(" + ExerciseFiles.quoteString(cf.getToolName()) + ")";
	    newActions[i + actions.length] = parent.modeFactory.getAction(name);
	}
	return newActions;
    }

    /**
     * builtin, magic and bare hsep or vsep idents take a localized name from the messages; loaded
     * ones read the name stored per kernel id by storeLoadedToolbar; others read
     * toolset.<ident>.name.
     */
    public static String toolsetDisplayName(String ident, Dispatcher disp) {
	if (ident.startsWith("builtin.") || ident.startsWith("magic.") || ident.equals("hsep") || ident.equals("vsep")) {
	    return Messages.getString("toolset." + ident);
	}
	if (ident.startsWith("loaded.")) {
	    return Preferences.getProperty("toolset." + ident + "." + disp.kernelId + ".name");
	}
	return Preferences.getProperty("toolset." + ident + ".name");
    }
    
    /**
     * Only idents starting with user keep a stored name; for any other ident this does nothing.
     */
    public static void saveToolsetName(String ident, String name) {
	if (ident.startsWith("user")) {
	    Preferences.setString("toolset." + ident + ".name", name);  
	}
    }
    
/**
 * Writes kernel calls that recreate the toolbar. Each user or loaded toolset becomes
 * kernel.loadToolbar with a running counter and is renamed loaded.<counter> in the meta list.
 * Example: builtin.file;user.3;loaded.1;magic.disp gives loadToolbar(0,...) for user.3,
 * loadToolbar(1,...) for loaded.1, a setDispatcherToolbar call with the current macros, then
 * loadMetaToolbar with builtin.file;loaded.0;loaded.1;magic.disp.
 */
public static void writeLoadScript(PrintWriter pw, String metaTb, String script, Dispatcher disp) {	
	
	StringBuilder sb = new StringBuilder();
	StringTokenizer st = new StringTokenizer(script, ";");
	boolean first = true;
	int counter = 0;
	
	while (st.hasMoreTokens()) {
	    String entry = st.nextToken();
	    
	    // A separator goes before every entry but the first, so the list has no leading or
	    // trailing ';'.
	    if (!first) sb.append(";");
	    else first = false;

	    if (entry.startsWith("user.")) {
		String name = toolsetDisplayName(entry, disp);
		pw.println("kernel.loadToolbar(" + counter + "," + ExerciseFiles.quoteString(name) + "," + ExerciseFiles.quoteString(Preferences.getProperty("toolset." + entry)) + ");");
				
		sb.append("loaded.");
		sb.append(counter);
		
		counter++;

	    } else if (entry.startsWith("loaded.")) {
		String name = toolsetDisplayName(entry, disp);
		pw.println("kernel.loadToolbar(" + counter + "," + ExerciseFiles.quoteString(name) + "," + ExerciseFiles.quoteString(Preferences.getProperty("toolset." + entry + "." + disp.kernelId)) + ");");
		sb.append("loaded.");
		sb.append(counter);
		
		counter++;
	    } else if (entry.equals("magic.disp")) {
		pw.println("kernel.setDispatcherToolbar(" + ExerciseFiles.quoteString(disp.buildActionMacros()) + ");");
		sb.append(entry);
	    } else {
		sb.append(entry);
	    }
	}
	pw.println("kernel.loadMetaToolbar(" +ExerciseFiles.quoteString(metaTb) + "," + ExerciseFiles.quoteString(sb.toString()) + ");");
    }
    
    public static void storeLoadedToolbar(Dispatcher disp, int index, String name, String spec) {
	if (log.isDebugEnabled()) {
	    log.debug("adding load toolbar number " + index + " for kernel id " + disp.kernelId + " name " + name);
	}
	// The spec is stored under "toolset.loaded.<index>.<kernelId>" and the name under the same key
	// plus ".name".
	String key = "toolset.loaded." + index + "." + disp.kernelId;
	Preferences.setJarProperty(key, spec);
	Preferences.setJarProperty(key + ".name", name);
    }
    
    /**
     * Loaded toolsets resolve per kernel id, magic.disp to the dispatcher's current macros, and
     * anything else to the toolset.<id> preference that setToolset writes.
     */
    public static String toolsetValue(String toolsetId, Dispatcher disp) {
	if (toolsetId.startsWith("loaded.")) {
	    return Preferences.getProperty("toolset." + toolsetId + "." + disp.kernelId);
	}
	if (toolsetId.equals("magic.disp")) {
	    return disp.buildActionMacros();
	}
	return Preferences.getProperty("toolset." + toolsetId);
    }
    
public static void setToolset(String ident, String value, String displayname) {
	if (ident.equals("magic.disp")) {
	    // magic.disp is built by the dispatcher rather than stored, so it cannot be set.
	    throw new IllegalAccessError("Cannot set magic toolbar");
	}
	Preferences.setString("toolset." + ident, value);
	saveToolsetName(ident, displayname);
    }

}
