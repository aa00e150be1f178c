/*
 * Base handler whose hooks do nothing and whose hit tests report no hit, so a subclass overrides
 * only the calls it needs.
 */
package de.telnetec.ports;

public class PortHandler
{
	public de.telnetec.ports.PortHost owner;
	public int type;

	public void paint( java.awt.Graphics2D g ) {}

	public void setOwner( PortHost owner )
	{
		this.owner = owner;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public void refresh()
	{
	}

	public void onChange()
	{
	}

	public boolean hitTest( int mouseX, int mouseY )
	{
		return false;
	}

	public boolean hitTestAlt( int mouseX, int mouseY )
	{
		return false;
	}
}
