/*
 * The element that stands for the output of an MTransform algorithm. It holds the generated
 * elements in parallel arrays walked by an index cursor, and maps inspector attributes (count,
 * mode, repeat, connect-the-dots, text mode, point size, stroke colour) onto the MTransform,
 * rebuilding it after each change. Which attributes appear depends on the algorithm's inputType.
 * setStyle pushes this element's appearance to every generated element, with a modified copy for
 * those after the offset. Selecting it makes isVisibleNow pick one generated element once and
 * extract its subtree text, and loading needs setTree before setMTransParams so a stored tree is
 * used.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.MTransform;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.IndexedColorAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class PGMElement extends StyledPGElement
{
    /**
     * usedFlags and elements are parallel arrays of length count, and allocate replaces them
     * together.
     */
    public boolean[] usedFlags; // persistance
    public PGElement[] elements; // elements particpating in this transform
    public int maxIndex;
    /**
     * Cursor used by currentElement and setCurrentElement; it must stay below the size given to
     * allocate, since both arrays are indexed with it unchecked.
     */
    public int index;
    /**
     * Set only by allocate; setStyle loops over this many slots.
     */
    private int count; // number of mirror elements

    /**
     * Must be set to a valid index into elements before isVisibleNow acts; -1 is not one.
     */
    public int treeIndex = -1;

    /**
     * The numbers 70 to 76 in these constructors are the ids handled in setAttributeValue and
     * getAttributeValue: 70 the transform count, 71 its mode, 73 repeatTransform, 72
     * connect-the-dots, 74 textMode, 75 point size and 76 strokeWidth.
     */
    private static Attribute depthOption = new IntRangeAttribute(0, 0, 100, 70, 0, 300, true);
    private static Attribute treeOption = new IntRangeAttribute(0, 0, 101, 71, 0, 300, true);
    private static Attribute sizeOption2 = new BooleanAttribute(0, 0, 102, 73, true);

    private static Attribute selectOption = new BooleanAttribute(1, 12, 0, 72, true);
    private static Attribute toggleOption = new BooleanAttribute(1, 12, 1, 74, true);
    private static Attribute levelOption = new IntRangeAttribute(1, 12, 2, 75, 0, 16, true);

    
    /**
     * An indexed colour choice stored as strokeWidth; for inputType 0 setStyle uses it as the fill
     * index of elements after the offset.
     */
    private static Attribute resetOption = new IndexedColorAttribute(1, 12, 3, 76, true);
    
    // -------- end attributes ---------------------------------------
    
    private Vector<Attribute> options;
    
    public PGMElement(Dispatcher d)
    {
        super(d);
    }

    @Override
    public final Vector<Attribute> getAttributes()
    {
        if (options == null)
        {
            // Built on the first call from the inputType then in effect; a later change of
            // inputType does not rebuild the list.
            options = new Vector<Attribute>();

            PGElement.addBaseAttributes(options);
         
            options.add(Attribute.VISIBILITY);          
            
            options.add(Attribute.LABEL);
            options.add(depthOption);
            options.add(treeOption);
            options.add(sizeOption2);
   
            options.add(toggleOption);
            
            // Extra attributes per inputType: 0 adds colour, reset colour, level and select; 1 and
            // 5 add only the dash option; 2 and 3 add dash, fill, fill alpha and thickness; other
            // values add none.
            if (((MTransform)algorithm).inputType == 0)
            {
                options.add(Attribute.COLOR);
                options.add(resetOption);
                options.add(levelOption);
                options.add(selectOption);
            }

            if (((MTransform)algorithm).inputType == 1)
            {
                options.add(PGLine.dashOption);
            }

            if (((MTransform)algorithm).inputType == 5)
            {
                options.add(PGLine.dashOption);
            }

            if (((MTransform)algorithm).inputType == 2 || ((MTransform)algorithm).inputType == 3)
            {
                options.add(PGLine.dashOption);
                options.add(Attribute.FILL);
                options.add(Attribute.FILL_ALPHA);
                options.add(Attribute.THICKNESS);
            }
        }
        
        return options;
    }

    @Override
    public final void setAttributeValue(Attribute a, AttributeValue val)
        throws InspectorException
    {
        // Runs before every case, including those passed to the parent.
        algorithm.update();

        int t_ = 0;

        switch (a.getId())
        {

            case 1 :
                // thickness attribute
                t_ = val.asInt();
                // Appearance changes are followed by setStyle so each generated element takes the
                // new style too.
                this.appearance.thickness = t_;
                setStyle(appearance);
                return;

            case 4 :
                // fill color index
                this.appearance.setFillIndex(val.asInt());
                this.setStyle(appearance);
                return;

            case 5 :
                // fill opac.
                this.appearance.setFillOpacity(val.asInt());
                this.setStyle(appearance);
                return;

            case 12 :
            case 75 :
                // Point Size
                t_ = val.asInt();
                this.appearance.pointSize = (t_);
                this.setStyle(appearance);
                return;

            case 76 :
                t_ = val.asInt();
                this.appearance.strokeWidth = (t_);
                this.setStyle(appearance);
                return;

            case 70 :
                // depth
                t_ = val.asInt();

                // Clamped to 0..1500 before the transform is rebuilt: 2000 becomes 1500 and -5
                // becomes 0. Id 71 uses the same bounds.
                if (t_ < 0)
                {
                    t_ = 0;
                }
                if (t_ > 1500)
                {
                    t_ = 1500;
                }
                ((MTransform)algorithm).setCount(t_);
                ((MTransform)algorithm).rebuildWithParams();

                return;
            case 71 :
                t_ = val.asInt();
                if (t_ < 0)
                {
                    t_ = 0;
                }
                if (t_ > 1500)
                {
                    t_ = 1500;
                }

                ((MTransform)algorithm).setMode(t_);
                ((MTransform)algorithm).rebuildWithParams();

                return;

            case 73 :
                // Each flag case stores the boolean on the MTransform and then calls
                // rebuildWithParams.
                boolean sw = val.asBoolean();
                ((MTransform)algorithm).repeatTransform = sw;
                ((MTransform)algorithm).rebuildWithParams();
                return;

            case 72 :
                sw = val.asBoolean();
                ((MTransform)algorithm).setConnectTheDots(sw);
                ((MTransform)algorithm).rebuildWithParams();

                return;

            case 74 :
                sw = val.asBoolean();
                ((MTransform)algorithm).textMode = sw;
                ((MTransform)algorithm).rebuildWithParams();
                return;
            
            default :
                super.setAttributeValue(a, val);

        } // switch
    }

    @Override
    public final Object getAttributeValue(Attribute a)
    {

        switch (a.getId())
        {

            case 12 :
            case 75 :
                return appearance.getPointSize();

            case 70 :
                // depth
                return ((MTransform)algorithm).getCount();

            case 71 :
                return ((MTransform)algorithm).getMode();

            case 73 :
                return ((MTransform)algorithm).repeatTransform;

            case 72 :
                return ((MTransform)algorithm).isConnectTheDots();

            case 74 :
                return ((MTransform)algorithm).textMode;

            case 1 :

                // thickness attribute
                return appearance.thickness;

            case 76 :
                return appearance.strokeWidth;

            case 120 :
                return appearance.strokeIndex;

            default :
                return super.getAttributeValue(a);
        } // switch
    }

    public final void restartWalk()
    {

        // Resets the walk over elements to its start.
        index = 0;
        // Both cursor values go back to 0; usedFlags is left as it was.
        maxIndex = 0;
    }

    public final void advance()
    {

        // maxIndex records the highest index reached since restartWalk().
        index++;
        maxIndex = Math.max(maxIndex, index);

    }

    public final PGElement currentElement()
    {

        // Reading the current slot also marks it used, so for usedFlags a read counts the same as
        // a write.
        usedFlags[index] = true;
        return elements[index];
    }

    public final void setCurrentElement(PGElement cc)
    {

        usedFlags[index] = true;
        elements[index] = cc;
        return;
    }

    public final void allocate(int size)
    {

        // Replaces both arrays with fresh ones of the given size, all null and false, so elements
        // held before are dropped from this element.
        count = size;
        elements = new PGElement[count];
        usedFlags = new boolean[count];
    }

    /**
     * Per-instance copy reused by each setStyle call for the style given to elements after the
     * offset.
     */
    private PortStyle scratch = new PortStyle();
    
    @Override
    public final void setStyle(PortStyle appear)
    {
        super.setStyle(appear);
        scratch.copyFrom(appear);

        // For inputType 0 the copy's fill index becomes strokeWidth, the colour chosen through id
        // 76.
        if (((MTransform)algorithm).inputType == 0)
            scratch.setFillIndex(appear.strokeWidth);
        

        // Each non-null slot gets appear first, and slots the MTransform reports as after the
        // offset are then given the modified copy; labels are switched off last, so neither style
        // can turn them back on.
        for (int i = 0; i < this.count; i++)
        {
            PGElement cc = this.elements[i];
            if (cc != null)
            {
                this.elements[i].setStyle(appear);
                if (this.algorithm instanceof MTransform && ((MTransform)algorithm).isAfterOffset(i))
                {
                    this.elements[i].setStyle(scratch);
                }
                this.elements[i].appearance.showLabel = false;
            }
        }
    }
    
    private boolean dirty;

    @Override
    public final void setSelected(boolean s)
    {
        super.setSelected(s);

        // Selection is passed on to each generated element that is not null.
        if (this.elements != null)
            for (PGElement cc : this.elements)
                if (cc != null)
                    cc.setSelected(s);
        
        // dirty is true only when this element ends up selected, so isVisibleNow acts once per
        // selection.
        dirty = isSelected();
    }

    /**
     * Holds the text of the last subtree extracted in isVisibleNow; empty until then.
     */
    public String treeText = "";
    
    @Override
    public final boolean isVisibleNow() {
    	// Acts once per selection: dirty is cleared at once, and setSelected(false) clears the
    	// selection of this element and of every generated one before elements[treeIndex] is
    	// selected through the construction.
    	if (isSelected() && dirty) {

        	dirty = false;
            setSelected(false);

            dispatcher.construction.setElementSelected(elements[treeIndex], true);
        	
            // The subtree text for treeIndex is kept in treeText, then this element is selected
            // again and the dispatcher is queued on the command queue; only this path answers
            // true.
            treeText = ((MTransform)algorithm).extractSubtree(treeIndex);
        	
            dispatcher.construction.setElementSelected(this, true);
            
            Application.commandQueue.enqueue(dispatcher);
            return true;
    	}
    	
    	return false;
    }
    
    /**
     * Filled by setTree and read only by setMTransParams, so setTree has to come first for a
     * loaded tree to be applied.
     */
    private String treeSource = "";
    
    @Load
    public void setTree(StringPGPair pair)
    {
        // Uses only the text of the pair.
        this.setTree(pair.text);        
    }

    @Load
    public void setTree(String strTree)
    {
        this.treeSource = strTree;
    }
        
    /**
     * Maps the loaded values: sw to connect-the-dots, vis to repeatTransform, lin to textMode,
     * csize to the count and sze to the mode; real parts are truncated by the int cast, so 3.7
     * gives 3, and no 0..1500 clamp is applied here as the inspector path does.
     */
    @Load
    public void setMTransParams(Complex csize, Complex sze, Bool sw, Bool lin,
    		Bool vis, Complex lstyle)
    {
        ((MTransform)algorithm).setConnectTheDots(sw.value);
        ((MTransform)algorithm).repeatTransform = vis.value;
        ((MTransform)algorithm).textMode = lin.value;

        ((MTransform)algorithm).setCount((int) csize.re);
        ((MTransform)algorithm).setMode((int) sze.re);

        // A stored tree takes over: it is set as tree and pattern, the elements are built and the
        // geometry updated; otherwise the transform is rebuilt from the parameters alone.
        if (!this.treeSource.isEmpty()) {
            ((MTransform)algorithm).setTree(this.treeSource);
            ((MTransform)algorithm).tg.pattern = this.treeSource;
            ((MTransform)algorithm).buildElements();
            algorithm.updateGeometry();
            ((MTransform)algorithm).updates++;
        } else {
            ((MTransform)algorithm).rebuildWithParams();
        }
        
        // lstyle sets strokeWidth for inputType 0 and the stroke index for inputType 2; the final
        // setStyle pushes the result onto the newly built elements.
        if (((MTransform)algorithm).inputType == 0)
            this.appearance.strokeWidth = ((int) lstyle.re);
        
        if (((MTransform)algorithm).inputType == 2)
            this.appearance.setStrokeIndex((int) lstyle.re);

        setStyle(appearance);
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper pw)
    {
        // Same double dispatch as in PGLine, choosing the wrap overload that best fits PGMElement.
        return pw.wrap(this);
    }

}
