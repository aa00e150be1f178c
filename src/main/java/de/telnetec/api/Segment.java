package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * An oriented segment of the external API, given by its start and end point.
 */
@API
public class Segment {

    private final CPoint start;

    private final CPoint end;

    @API
    public Segment(CPoint start, CPoint end) {
	this.start = start;
	this.end = end;
    }

    @API
    public CPoint getStart() {
	return start;
    }

    @API
    public CPoint getEnd() {
	return end;
    }
}
