/*
 * Implements the script call createtool(name, x, y), which places tool buttons as dockable
 * controls in the document. A single string name is translated through the mode table, falling
 * back to its raw text. A list of names lays out a whole group, in which nested lists form rows.
 * The named arguments reference, flipped and space are reread into the layout fields before
 * placement, and placeTool keys each control by mode and position, so repeated calls skip or
 * replace existing controls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.InspectorControl;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.Hashtable;

@CindyScriptFunction(
	names = "createtool", 
	arity = 3
)
public class CreateToolFunction extends FormulaNode {

	/**
	 * Shared by all instances and refilled with the same pairs by every constructor call, so later
	 * constructions only overwrite identical values.
	 */
	static Hashtable<String, String> TOOL_MODES = new Hashtable<String, String>();

	/**
	 * Layout state written by readLayoutOptions and read during one execute; corner is handed to
	 * each created control as its priority.
	 */
	private int spacing, corner, groupStepX, groupStepY, itemStepX, itemStepY;

	private InspectorControl createControl(String name, int x, int y, int corner) {
		// The corner code is what the control reports as its priority.
		return new ToolControl(this, name, x, y , corner);
		
	}

	public CreateToolFunction(CindyScriptCompiler compiler) {
		super(compiler);
		TOOL_MODES.put("Move", "modes.Move()");
		TOOL_MODES.put("Locus", "modes.DefineLocus()");
		TOOL_MODES.put("Point", "modes.SingleAdd()");
		TOOL_MODES.put("Intersection", "modes.DefineIntersection()");
		TOOL_MODES.put("Mid", "modes.MultiAdd(algorithms.Mid)");
		TOOL_MODES.put("Center", "modes.Define(algorithms.Center)");
		TOOL_MODES.put("Line", "modes.MultiAdd(algorithms.Join)");
		TOOL_MODES.put("Segment", "modes.MultiAdd(algorithms.Segment)");
		TOOL_MODES.put("Line Through", "modes.SemiMultiAdd(algorithms.Through)");
		TOOL_MODES.put("Parallel", "modes.MultiAdd(algorithms.Parallel)");
		TOOL_MODES.put("Orthogonal", "modes.MultiAdd(algorithms.Orthogonal)");
		TOOL_MODES.put("Angle Bisector", "modes.DefineAngularBisector()");
		TOOL_MODES.put("Circle", "modes.MultiAdd(algorithms.CircleMP)");
		TOOL_MODES.put("Circle by Radius", "modes.SemiMultiAdd(algorithms.CircleByRadius)");
		TOOL_MODES.put("Compass", "modes.DefineCompass()");
		TOOL_MODES.put("Circle by 3", "modes.Define(algorithms.CircleBy3)");
		TOOL_MODES.put("Arc", "modes.DefineArc(algorithms.Arc)");
		TOOL_MODES.put("Conic by 5", "modes.Define(algorithms.ConicBy5)");
		TOOL_MODES.put("Ellipse", "modes.DefineEllipseFFP(algorithms.ConicFoci)");
		TOOL_MODES.put("Hyperbola", "modes.DefineHyperbolaFFP(algorithms.ConicFociH)");
		TOOL_MODES.put("Parabola", "modes.Define(algorithms.ConicParabolaPL)");
		TOOL_MODES.put("Distance", "modes.DefineMeasure()");
		TOOL_MODES.put("Angle", "modes.DefineAngle()");
		TOOL_MODES.put("Area", "modes.DefineArea(algorithms.Area)");
		TOOL_MODES.put("Reflection", "modes.DefineReflection()");
		TOOL_MODES.put("Polar Point", "modes.Define(algorithms.PolarPoint)");
		TOOL_MODES.put("Polar Line", "modes.Define(algorithms.PolarLine)");
		TOOL_MODES.put("Polygon", "modes.DefineSequence(algorithms.Poly)");
		TOOL_MODES.put("Mass", "modes.AddFreeMass()");
		TOOL_MODES.put("Velocity", "modes.AddVelocity(algorithms.Segment)");
		TOOL_MODES.put("Rubberband", "modes.AddSpring(algorithms.Segment)");
		TOOL_MODES.put("Spring", "modes.AddLongSpring(algorithms.Segment)");
		TOOL_MODES.put("Coulomb", "modes.AddElectro(algorithms.Segment)");
		TOOL_MODES.put("Gravity", "modes.AddGravity(algorithms.Segment)");
		TOOL_MODES.put("Sun", "modes.AddSun()");
		TOOL_MODES.put("Floor", "modes.AddFloor(algorithms.Join)");
		TOOL_MODES.put("Bouncer", "modes.AddBouncer(algorithms.Segment)");
		TOOL_MODES.put("Magnet", "modes.DefinePhysicsPolygon(algorithms.Poly)");
		TOOL_MODES.put("Animation", "modes.AnimationModeNew()");
		TOOL_MODES.put("Restart", "actions.Restart()");
		TOOL_MODES.put("Rotate", "modes.Rotate()");
		TOOL_MODES.put("ResetSpherical", "actions.ResetSpherical()");
		TOOL_MODES.put("Undo", "actions.Undo()");
		TOOL_MODES.put("Delete", "actions.Delete()");
		TOOL_MODES.put("Reload", "actions.Reload()");
	}

	// ----------------------------------------------------------------------
	//                          execute 
	// ----------------------------------------------------------------------

	@Override
	public MathValue execute() {
		// All three arguments are evaluated before any type check, so their side effects happen
		// even when the call ends in a type mismatch.
		MathValue name = args[0].execute();
		MathValue pos1 = args[1].execute();
		MathValue pos2 = args[2].execute();

		// name is a single tool name (type 13: string, type 2: number)
		if (name.getType() == 13) {
			if (pos1.getType() == COMPLEX) {
				if (pos2.getType() == COMPLEX) {

					// read layout information for this block 
					readLayoutOptions();
					
					// add tool to controls with given position
					int x = (int) ((Complex) pos1).re;
					// The cast truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
					int y = (int) ((Complex) pos2).re;
					
					// An unknown single name is used as the mode text itself, unlike the list
					// branch, where an unknown name yields null and placeTool places nothing.
					String mode = TOOL_MODES.get(name.toText());
					if (mode == null) {
						mode = name.toText();
					} 
					placeTool(x, y, mode);
					return Placeholder.INSTANCE;
				}
			}
		}

		// pos1 and pos2 were ok, but name is a list (type 14) of names so we create
		// a whole group of tools
		if (name.getType() == LIST) {
			if (pos1.getType() == COMPLEX) {
				if (pos2.getType() == COMPLEX) {

					// read layout information for this block 
					readLayoutOptions();
					
					// position stepping
					int cx = (int) ((Complex) pos1).re;
					int cy = (int) ((Complex) pos2).re;
					
					readLayoutOptions();
					
					// loop through the list
					ValueList list = (ValueList) name;
					// With the default layout, createtool(["Move", ["Line", "Segment"]], 10, 20)
					// puts Move at (10,20), Line at (10,46) and Segment at (44,46).
					for (int i = 0; i < list.size(); i++) {
						if(isAborted()) break;
						// Items that are neither strings nor lists are skipped without moving the
						// group cursor.
						MathValue item = list.get(i);
						
						// if item is a name, take it
						if (item.getType() == 13) {
							placeTool(cx, cy, TOOL_MODES.get(item.toText()));
							cx += groupStepX;
							cy += groupStepY;
						}
						
						// for a new block
						if (item.getType() == LIST) {
							// A nested list is a row that starts at the current group position and
							// steps by the item offsets; the group cursor then advances by only
							// one group step, however many items the row holds.
							int bcx = cx, bcy = cy;
							ValueList l2 = (ValueList) item;
							for (int j = 0; j < l2.size(); j++) {
								if(isAborted()) break;
								MathValue item2 = l2.get(j);
								if (item2.getType() == 13) {
									placeTool(bcx, bcy, TOOL_MODES.get(item2.toText()));
									bcx += itemStepX;
									bcy += itemStepY;
								}
							}
							cx += groupStepX;
							cy += groupStepY;
						}
					}

					return Placeholder.INSTANCE;
				}
			}
		}
		
		reportTypeMismatch();

		return Placeholder.INSTANCE;
	}
	
	/**
	 * Add a tool control at the given position, replacing a different control
	 * that was registered under the same key.
	 */
	private void placeTool(int x, int y, String mode) {
		
		// A null mode comes from a list name missing from the mode table and places nothing.
		if(mode != null) {
			// The key joins mode and integer position, e.g. "modes.Move();10;20", so the same tool
			// at another position gets its own control.
			String key = mode + ";" + x + ";" + y;
			
			// skip if an identical control is already there
			if(compiler.getDocument().controls.get(key) != null) {
				// For controls stored by this method, the key already fixes mode and position, so
				// this comparison with a fresh control chiefly detects a changed corner; an equal
				// one is left in place.
				InspectorControl ctrl1 = createControl(mode, x, y, corner);
				InspectorControl ctrl2 =compiler.getDocument().controls.get(key);
				
				if(ctrl1.getPriority() == ctrl2.getPriority() && 
						ctrl1.getPosition().getX() == ctrl2.getPosition().getX() &&
						ctrl1.getPosition().getY() == ctrl2.getPosition().getY()
				) {
					return;
				} else {
					// The old control is undocked before its map entry is overwritten below, so it
					// does not stay docked without a key.
					compiler.getDocument().ports.removeDockable(compiler.getDocument().controls.get(key));
				}
			}
			
			InspectorControl ctrl = createControl(mode, x, y, corner);
			compiler.getDocument().controls.put(key, ctrl);
			compiler.getDocument().ports.addDockable(ctrl);
		}
	}

	/**
	 * Read the layout of the option in the annotated arguments
	 * (reference, spacing etc.)
	 */
	private void readLayoutOptions() {
		// default layout!
		this.corner = 0;
		// Defaults are restored on every call, so options from an earlier createtool call never
		// carry over; groups stack downward by 26 and row items move right by 34.
		this.groupStepX = 0;
		this.groupStepY = 26;
		this.itemStepX = 34;
		this.itemStepY = 0;

		// go through the options
		// if there are some found - apply them
		NamedArgument na;
		// Named arguments are applied in their given order. Because flipped overwrites all four
		// steps, space widens the flipped layout only if it comes after flipped.
		for (int j = 0; j < getNamedArgs().size(); j++) {
			na = getNamedArgs().get(j);
			String name = na.argName;
			MathValue test = na.args[0].execute();
			// Any other reference text leaves the corner unchanged.
			if("reference".equals(name) && test.getType() == 13) {
				String param = test.toText();
				if(param.equals("UL")) this.corner = 0;
				if(param.equals("UR")) this.corner = 2;
				if(param.equals("LL")) this.corner = 1;				
				if(param.equals("LR")) this.corner = 3;
			}

			// type 1: boolean
			if("flipped".equals(name) && test.getType() == BOOL) {
				// Flipping swaps the directions: groups advance right by 34 and row items downward
				// by 26.
				if(((Bool) test).value) {
					this.itemStepX = 0;
					this.itemStepY = 26;
					this.groupStepX = 34;
					this.groupStepY = 0;
				}
			}

			// The real part is truncated and clamped to 0..200, so 250 becomes 200 and -5 becomes
			// 0.
			if("space".equals(name) && test.getType() == COMPLEX) {
				this.spacing = (int) ((Complex) test).re;
				if(spacing < 0) spacing = 0;
				if(spacing > 200) spacing = 200;
				
				// Only nonzero steps grow, so with the defaults, space 10 gives groupStepY 36 and
				// itemStepX 44. A second space option adds again to the already widened steps.
				if(groupStepX != 0) groupStepX += spacing;
				if(itemStepX != 0) itemStepX += spacing;
				
				if(groupStepY != 0) groupStepY += spacing;
				if(itemStepY != 0) itemStepY += spacing;
			}
		}
	}

}
