/*
 * Composite port that holds child port handlers in a Vector and forwards every lifecycle, painting
 * and hit-test call to them in list order. Type and owner are stored on the group and pushed to
 * the children present at that moment, so children added later must be given them separately. Hit
 * tests stop at the first child that reports a hit.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.util.Vector;

public class GroupPort extends PortHandler
{
   /**
    * Raw Vector whose elements are cast to PortHandler on every use, so any other object stored
    * here fails with a ClassCastException on the next forwarded call.
    */
   public Vector children;

   public GroupPort()
   {
       children = new Vector();
   }

   @Override
   public void refresh()
   {
       int i;

       for (i = 0; i < children.size(); i ++)
       {
           ((PortHandler) children.elementAt(i)).refresh();
       }
   }

   @Override
   public void onChange()
   {
       int i;

       for (i = 0; i < children.size(); i ++)
       {
           ((PortHandler) children.elementAt(i)).onChange();
       }
   }

   @Override
   public final void paint(Graphics2D g)
   {
       int i;

       for (i = 0; i < children.size(); i ++)
       {
           ((PortHandler) children.elementAt(i)).paint(g);
       }
   }

   @Override
   public final boolean hitTest(int mx, int my)
   {
       int i;

       for (i = 0; i < children.size(); i ++)
       {
           if (((PortHandler) children.elementAt(i)).hitTest(mx, my))
           {
               return true;
           }
       }

       return false;
   }

   @Override
   public final boolean hitTestAlt(int mx, int my)
   {
       int i;

       for (i = 0; i < children.size(); i ++)
       {
           if (((PortHandler) children.elementAt(i)).hitTestAlt(mx, my)) return true;
       }

       return false;
   }

   @Override
   public final void setType(int tp)
   {
       int i;

       type = tp;

       for (i = 0; i < children.size(); i ++)
       {
           ((PortHandler) children.elementAt(i)).setType(tp);
       }
   }

   @Override
   public final void setOwner(PortHost ownerPort)
   {
       int i;

       owner = ownerPort;

       for (i = 0; i < children.size(); i ++)
       {
           ((PortHandler) children.elementAt(i)).setOwner(ownerPort);
       }
   }
}
