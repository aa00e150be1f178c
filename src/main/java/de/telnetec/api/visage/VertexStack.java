package de.telnetec.api.visage;

import de.telnetec.proguard.API;

/**
 * A stack of vertices shown over the view (depth first search).
 */
@API
public class VertexStack extends ElementStack {

    @API
    public void push(Vertex v) {
        pushItem(v);
    }

    @API
    public Vertex pop() {
        return (Vertex) popItem();
    }

    @API
    public Vertex peek() {
        return (Vertex) peekItem();
    }
}
