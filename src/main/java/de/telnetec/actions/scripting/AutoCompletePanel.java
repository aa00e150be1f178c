/*
 * Builds the list of completion entries for the script editor, plus the row of check boxes that
 * filter it by scope. The constructor takes the documentation location and stylesheet from a
 * CindyDocParser, marks every Scope enabled and adds one checked box per scope, each with a
 * CheckBoxListener given this panel, the scope and the box. reload rebuilds the entries from three
 * sources: documented core functions, functions of the parser set through setFormulaSource, and
 * names that parser reports as defined. The result is sorted before update is called.
 * setFormulaSource has to come before reload, which reads the parser without a null check.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.formula.CindyScriptHighlighter;
import de.telnetec.geometry.formula.Scope;
import de.telnetec.geometry.formula.UserFunction;
import de.telnetec.ports.Dispatcher;

import java.awt.FlowLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AutoCompletePanel extends CompletionPanel
{
    private CindyDocParser docs = new CindyDocParser();
    private Dispatcher     context;
    private JPanel         panel;
    /**
     * Holds a flag for every Scope from construction on, so the lookups in reload never meet a
     * missing key; the boxes start checked to match.
     */
    Map<Scope, Boolean>    scopeEnabled    = new HashMap<Scope, Boolean>();
    private CindyScriptHighlighter sourceParser;

    public AutoCompletePanel(Dispatcher context)
    {
        this.context = context;
        this.baseUrl = docs.getBaseUrl();
        this.stylesheet = docs.getStylesheet();
        initScopes();
        buildPanel();
    }

    public final void setFormulaSource(CindyScriptHighlighter parser)
    {
        this.sourceParser = parser;
    }

    private void initScopes()
    {
        for (Scope scope : Scope.values())
        {
            scopeEnabled.put(scope, true);
        }
    }

    private void buildPanel()
    {
        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JLabel(Messages.getString("autocomplete.show")));
        for (Scope e : Scope.values())
        {
            JCheckBox checkBox = new JCheckBox(Messages.getString("autocomplete.scopes." + e.name()), true);
            checkBox.addActionListener(new CheckBoxListener(this, e, checkBox));
            panel.add(checkBox);
        }
    }

    @Override
    public final JPanel getPanel()
    {
        return panel;
    }

    @Override
    public final void reload()
    {
        super.reload();
        entries.clear();
        // Core entries come from the documentation parser, which loads them on its first call that
        // finds its list empty.
        if (this.scopeEnabled.get(Scope.Core))
        {
            entries.addAll(this.docs.getEntries());
        }
        if (this.context != null)
        {
            // keys have the form name.arity
            Iterator<?> functions = (this.sourceParser.getFunctions()).entrySet().iterator();
            while (functions.hasNext())
            {
                Entry<?, ?> current = (Entry<?, ?>) functions.next();
                // Example: key "foo.2" splits into name "foo" and arity 2; a key without a dot has
                // no index 1 and the lookup below throws.
                String[] nameParts = ((String) current.getKey()).split("\\.");
                String description = ((UserFunction) current.getValue()).getPluginName();
                Scope scope = ((UserFunction) current.getValue()).getScope();
                // Functions whose scope box is unchecked are left out.
                if (this.scopeEnabled.get(scope))
                {
                    FunctionEntry entry = new FunctionEntry(this.baseUrl, this.stylesheet);
                    entry.setArity(Integer.parseInt(nameParts[1]));
                    entry.setName(nameParts[0]);
                    entry.setDescription(description);
                    entry.setScope(scope);
                    entries.add(entry);
                }
            }
        }
        FunctionEntry docEntry;
        // Defined names are added as User entries whether or not the User box is checked, and even
        // when context is null; the contains check relies on FunctionEntry's equality to skip
        // names already listed.
        for (Iterator<?> names = sourceParser.getDefinedNames().entrySet().iterator(); names.hasNext();)
        {
            Entry<?, ?> entry = (Entry<?, ?>) names.next();
            String definedName = (String) entry.getKey();
            String[] type = definedName.split("\\.");
            docEntry = new FunctionEntry(this.baseUrl, this.stylesheet);
            docEntry.setArity(Integer.parseInt(type[1]));
            docEntry.setName(type[0]);
            docEntry.setScope(Scope.User);
            if (!entries.contains(docEntry)) entries.add(docEntry);
        }
        // Sorting uses FunctionEntry's natural order.
        Collections.sort(entries);
        update();
    }
}
