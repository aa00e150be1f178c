/*
 * Plain text-list row that draws only LabelPort's name, algorithm and coordinate texts.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class CommentPort extends LabelPort
{

    public CommentPort(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }
}
