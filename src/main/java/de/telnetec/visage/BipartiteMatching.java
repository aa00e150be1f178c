/*
 * Grows a matching in a bipartite graph step by step, by finding alternating paths from unmatched
 * source vertices to unmatched non-source vertices and flipping the edges along them. Edge state
 * lives in the "matching" attribute and vertex state in the "saturated" and "path" attributes.
 * findAlternatingPath writes "path" as a chain of vertex names, which highlightPath and then
 * augmentPath follow. The search shares the visited set and the inspector's VertexStack across its
 * recursive calls, and stepDone pauses between the visible stages.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexStack;
import de.telnetec.controls.InspectorControl;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * offer a wrapper to Bipartite Matching functionality
 *
 *
 */

@Applet
@Application
public class BipartiteMatching extends BipartiteGraph
{
    private ArrayList<Vertex> sinks, sources;

    private VertexStack stack;

    /**
     * Vertices already entered during the current source's search; cleared before each source so
     * that an earlier failed search doesn't block later ones.
     */
    private final HashSet<Vertex> visited = new HashSet<Vertex>();

    @Override
    protected final  InspectorControl [] getTools() {
        // Created lazily here; init calls stack.clear() directly, so getTools must have run before
        // init or init throws a NullPointerException.
        if( stack == null) stack = new VertexStack();
        return new InspectorControl[] { stack };
    }

    @Override
    protected final void runMatching()
    {
        stepDone();

        //mark all vertices as unsaturated
        for( Vertex v : graph.vertices() )
        {
            // Every vertex needs this attribute before isUnsaturated reads it.
            v.setAttribute("saturated", "no");
        }

        // Every vertex was just marked unsaturated, so this pass sorts each vertex into sources or
        // sinks by isSource and enlarges it to size 10 as the unmatched marker.
        Iterator<Vertex> iter = graph.vertices().iterator();

        //collect all sources and sinks
        sources = new ArrayList<Vertex>();
        sinks = new ArrayList<Vertex>();

        Vertex v;

        while(iter.hasNext())
        {
            v = iter.next();
            if( isUnsaturated(v) )
            {
                v.setSize(10);

                if(isSource(v) )
                {
                    sources.add(v);
                } else {
                    sinks.add(v);
                }
            }
        }

        System.out.println("sources");
        for(Vertex vertex : sources)
        {
            System.out.println("vertex = " + vertex);
        }

        System.out.println("sinks");
        for(Vertex vertex : sinks)
        {
            System.out.println("vertex = " + vertex);
        }

        stepDone();

        boolean found = true;

        // Rescans from the first remaining source after each augmentation, and stops once a full
        // pass over the remaining sources finds no path.
        while(found)
        {
        	found = false;
            for(Vertex source : sources)
            {
                //check if the source is part of an path
                System.out.println("trying to find alternating path starting at " + source);
                visited.clear();
                // Starts with nextshouldbe false, so the first edge taken from an unmatched source
                // must be a non-matching one.
                if(findAlternatingPath(source, false))
                {
                    found = true;

                    System.out.println("found alternating path starting at " + source);

                    //draw red path as feedback for debugging
                    highlightPath(source, Color.red);
                    stepDone();

                    //remove red path, to see augmented path
                    highlightPath(source, Color.black);
                    // Runs after highlightPath because it clears each "path" attribute as it
                    // walks, leaving no chain to follow afterwards.
                    augmentPath(source);

                    //source isn't an source anymore, because path has been added to matching
                    sources.remove(source);
                    source.setSize(5);
                    stepDone();
                    
                    // The break is needed because the source was just removed from the list being
                    // iterated; continuing the for-each would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Walks the path chain from source to sink, unmatching matched edges (black, size 1) and
     * matching the others via matchEdge. Example: s-a unmatched, a-b matched, b-t unmatched ends
     * as s-a and b-t matched with a-b freed, one matched edge more. The sink carries no "path"
     * attribute, so the walk stops there.
     */
    private void augmentPath(Vertex source)
    {
        System.out.println("augm. path vertex = " + source);

        Vertex next = nextPathVertex(source);

        while(next != null)
        {
            Edge e = graph.findEdge(source, next);
            boolean isMatchingEdge = e.getAttribute("matching").equals("yes");

            // Unmatching an edge leaves its endpoints marked saturated, which holds because each
            // inner path vertex is matched again through the neighbouring edge flipped in the same
            // walk.
            if(isMatchingEdge)
            {
                e.setAttribute("matching", "no");
                e.setColor(Color.black);
                e.setSize(1);
            } else {
                //update matching of edge
                matchEdge(e);
            }

            //jump to next vertex on path
            source.setAttribute("path", null);
            source = next;
            next = nextPathVertex(source);
        }
    }

    private void highlightPath(Vertex source, Color c)
    {
        System.out.println("augm. path vertex = " + source);

        Vertex next = nextPathVertex(source);

        while(next != null)
        {
            Edge e = graph.findEdge(source, next);
            e.setColor(c);

            source = next;
            next = nextPathVertex(source);
        }
    }

    /**
     * Resolves the name stored in the vertex's "path" attribute back to a vertex; a missing
     * attribute ends the chain.
     */
    private Vertex nextPathVertex(Vertex v)
    {
        //next vertex on path
        String attr = v.getAttribute("path");
        
        System.out.println("attr = " + attr);

        //no more path
        if(attr == null)
        {
            return null;
        } else {
            return graph.vertexForName(attr);
        }
    }

    /**
     * Depth-first search: an unsaturated non-source vertex ends the path and is taken off sinks.
     * Otherwise each outgoing edge whose "matching" value fits the expected alternation is tried
     * recursively with the expectation flipped. The neighbour's name is stored in "path" before
     * recursing and cleared on failure, so after a success the chain from the start vertex leads
     * to the sink.
     */
    private boolean findAlternatingPath(Vertex vertex, boolean nextshouldbe)
    {
        System.out.println("vertex = " + vertex);
        System.out.println("nextshouldbe = " + nextshouldbe);
        System.out.println("isUnsaturated(vertex) = " + isUnsaturated(vertex));
        System.out.println("!isSource(vertex) = " + !isSource(vertex));
        
        if(isUnsaturated(vertex) && !isSource(vertex))
        {
            //sink found
            sinks.remove(vertex);
            vertex.setSize(5);
            return true;
        }

        // A vertex entered once in this search is not expanded again, which keeps the recursion
        // from cycling.
        if(!visited.add(vertex))
        {
            return false;
        }

        //push first element
        stack.push(vertex);

        // Each call pushes only its own vertex and pops it at once, so this body runs once per
        // call; the recursive calls push and pop their vertices on the same shared stack.
        while(!stack.isEmpty())
        {
            Vertex pop = stack.pop();

            for( Edge e : graph.outgoing(pop) )
            {
                System.out.println("edge = " + e);
                
                // Every outgoing edge needs a "matching" attribute, since equals is called on it
                // below.
                String attribute = e.getAttribute("matching");

                System.out.println("attribute = " + attribute);
                
                //check if current edge is part of correct path
                if( (nextshouldbe && attribute.equals("yes")) || (!nextshouldbe && attribute.equals("no")))
                {
                    //remember next path element
                    pop.setAttribute("path", e.otherVertex(pop).name());

                    //find alternating path
                    if(findAlternatingPath(e.otherVertex(pop), !nextshouldbe))
                    {
                        return true;
                    } else {
                        pop.setAttribute("path", null);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Marks the edge as matched with a thicker line and saturates both of its endpoints.
     */
    private static void matchEdge(Edge g)
    {
        g.setAttribute("matching", "yes");
        g.setColor(Color.black);
        g.setSize(2);

        //set vertex attributes
        g.getVertex1().setAttribute("saturated", "yes");
        g.getVertex2().setAttribute("saturated", "yes");
    }

   public BipartiteMatching()
   {

   }

   private boolean done = false;

   @Override
   protected void init()
   {
        super.init();
        // Empties the shared search stack of anything left from an earlier run.
        stack.clear();

        defaultColorize(graph);
   }

   /**
    * Requires the "saturated" attribute to be present; runMatching sets it on every vertex before
    * any search.
    */
   private static boolean isUnsaturated(Vertex v)
   {
       return v.getAttribute("saturated").equals("no");

   }
}
