package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled command that carries a vector or up to four numbers, chosen by a type code: points and
 * lines given as vectors, colours, the text anchor, absolute points, rectangles and segments, and
 * euclidean circles. type() returns this code.
 */
public final class ValueCommand extends DrawCommand {

	private int type;
	private final Vec vec = new Vec(0.0, 0.0, 0.0);
	private double a;
	private double b;
	private double c;
	private double d;
	private int e;
	private int f;

	private static DrawCommandPool pool = new DrawCommandPool(ValueCommand::new, 5, 2000);

	public static ValueCommand create(int type, Vec m) {
		ValueCommand result = (ValueCommand) pool.acquire();
		result.type = type;
		result.set(m);
		return result;
	}

	public static ValueCommand create(int type, double a, double b, double c) {
		ValueCommand result = (ValueCommand) pool.acquire();
		result.type = type;
		result.set(a, b, c);
		return result;
	}

	public static ValueCommand create(int type, double a, double b, double c, double d, int e, int f) {
		ValueCommand result = (ValueCommand) pool.acquire();
		result.type = type;
		result.set(a, b, c, d, e, f);
		return result;
	}

	public final void set(Vec m) {
		vec.assign(m);
	}

	/**
	 * The three numbers also fill the real parts of the vector, so colours reach the renderer as
	 * a Vec.
	 */
	public final void set(double a, double b, double c) {
		this.a = a;
		this.b = b;
		this.c = c;
		vec.assign(new Vec(a, b, c));
	}

	public final void set(double a, double b, double c, double d, int e, int f) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		switch (type) {
		case 100:
			renderer.drawPoint(vec, g);
			break;
		case 101:
			renderer.drawFullLine(g, vec, null);
			break;
		case 103:
			renderer.setPolyColor(vec);
			break;
		case 104:
			renderer.setTextColor(vec);
			break;
		case 105:
			renderer.setPointColor(vec);
			break;
		case 106:
			renderer.setPointBorderColor(vec);
			break;
		case 107:
			renderer.setLineColor(vec);
			break;
		case 108:
			renderer.setOrigin(vec);
			break;
		case 109:
			renderer.drawDot(a, b, g);
			break;
		case 111:
			renderer.setLineBorderColor(vec);
			break;
		case 112:
			renderer.drawCircleAt(a, b, c, g);
			break;
		case 113:
			renderer.fillCircle(a, b, c, g);
			break;
		// Rectangles and segments hold the x pair first and then the y pair.
		case 25:
			renderer.drawAbsSegment(a, c, b, d, g);
			break;
		case 27:
			renderer.drawAbsRect(a, c, b, d, g);
			break;
		case 110:
			renderer.fillAbsRect(a, c, b, d, g);
			break;
		default:
			throw new IllegalStateException("Programming error; unknown type");
		}
	}

	@Override
	public final DrawCommand copy() {
		ValueCommand result = (ValueCommand) pool.acquire();
		result.type = type;
		result.copyFrom(this);
		return result;
	}

	@Override
	public final int type() {
		return type;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		ValueCommand v = (ValueCommand) src;
		type = v.type;
		vec.assign(v.vec);
		a = v.a;
		b = v.b;
		c = v.c;
		d = v.d;
		e = v.e;
		f = v.f;
	}

	@Override
	public final void recycle() {
		pool.release(this);
	}

	@Override
	public final String toString() {
		return "Value[" + type + "," + vec + "," + a + "," + b + "," + c + "," + d + "]";
	}
}
