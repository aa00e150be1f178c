package de.telnetec.api.visage;

import de.telnetec.proguard.API;

/**
 * A stack of edges shown over the view (Euler tour).
 */
@API
public class EdgeStack extends ElementStack {

    @API
    public void push(Edge e) {
        pushItem(e);
    }

    @API
    public Edge pop() {
        return (Edge) popItem();
    }
}
