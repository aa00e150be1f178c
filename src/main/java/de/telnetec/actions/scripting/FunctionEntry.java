/*
 * The setters fill the DocEntry fields one by one. getCompletion builds the text inserted into the
 * editor, and toString builds the label shown in the list.
 */
package de.telnetec.actions.scripting;

import de.telnetec.geometry.formula.Scope;

/**
 * A script function in the completion list, shown as name(#, #) with one "#" per argument.
 */
final class FunctionEntry extends DocEntry {

    FunctionEntry(String baseUrl, String stylesheet) {
        super(baseUrl, stylesheet);
    }

    final void setName(String name) {
        this.name = name;
    }

    /**
     * Arity also takes part in equals and compareTo, so functions with the same name but different
     * arity are separate entries.
     */
    final void setArity(int arity) {
        this.arity = arity;
    }

    final void setScope(Scope scope) {
        this.scope = scope;
    }

    final void setDocumentation(String documentation) {
        this.documentation = documentation;
    }

    final void setSummary(String summary) {
        this.summary = summary;
    }

    final void setDescription(String description) {
        this.description = description;
    }

    final void setUrl(String url) {
        this.url = url;
    }

    @Override
    final String getCompletion() {
        // For name "draw" and arity 2 this yields "draw(#, #)"; arity 0 yields "draw()".
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < arity; i++) {
            sb.append(i == 0 ? "#" : ", #");
        }
        return sb.append(')').toString();
    }

    @Override
    public String toString() {
        // A non-empty summary follows after two spaces, e.g. "draw(#, #)  text".
        return getCompletion() + (summary == null || summary.isEmpty() ? "" : "  " + summary);
    }
}
