package de.telnetec.actions.scripting;

import de.telnetec.geometry.formula.Scope;

/**
 * One entry of the completion list: a function name with its arity and where it comes from,
 * with the documentation shown beside the list and the page it links to.
 */
abstract class DocEntry implements Comparable<DocEntry> {

    protected final String baseUrl;
    protected final String stylesheet;
    protected String name = "";
    protected int arity;
    protected Scope scope = Scope.Core;
    protected String documentation = "";
    protected String summary = "";
    protected String description = "";
    protected String url;

    DocEntry(String baseUrl, String stylesheet) {
        this.baseUrl = baseUrl;
        this.stylesheet = stylesheet == null ? "" : stylesheet;
        this.url = baseUrl;
    }

    /** The text inserted into the editor for this entry. */
    abstract String getCompletion();

    /** The documentation as an HTML page; empty when there is none. */
    final String getDocumentation() {
        String body = documentation;
        if (body == null || body.isEmpty()) {
            body = description == null || description.isEmpty() ? summary : description;
        }
        if (body == null || body.isEmpty()) {
            return "";
        }
        return "<html><head><base href=\"" + baseUrl + "\"><style>" + stylesheet + "</style></head><body>"
                + body + "</body></html>";
    }

    final String getUrl() {
        return url;
    }

    final String getName() {
        return name;
    }

    @Override
    public final int compareTo(DocEntry o) {
        int c = name.compareToIgnoreCase(o.name);
        return c != 0 ? c : Integer.compare(arity, o.arity);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof DocEntry && ((DocEntry) o).name.equals(name) && ((DocEntry) o).arity == arity;
    }

    @Override
    public final int hashCode() {
        return name.hashCode() * 31 + arity;
    }
}
