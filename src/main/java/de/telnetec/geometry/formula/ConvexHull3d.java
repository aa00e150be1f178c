/*
 * Builds the 3D convex hull of a list of points with the quickhull3d library. It returns a
 * two-element list: the hull's vertex coordinates, and its faces as lists of 1-based indices into
 * those vertices. The input must be a numeric matrix whose first row has three entries. Only the
 * real parts of the coordinates are used.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "convexhull3d", arity = 1)
public class ConvexHull3d extends FormulaNode {
    
    public ConvexHull3d(CindyScriptCompiler compiler) {
        super(compiler);
    }
    
	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		
		// type 14 is a list; the points must be a numeric n x 3 matrix
		ValueList pts = args[0].execute().asList();
		// Only the first row's size is compared with three.
		if ((pts.getType() != LIST)
				|| !(pts.isNumericMatrix()
						&& ((ValueList) pts.get(0)).size() == 3)) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

		ValueList res = new ValueList();
		ValueList cvx = new ValueList();
		ValueList tri = new ValueList();

		com.github.quickhull3d.Point3d[] verts = new com.github.quickhull3d.Point3d[pts.size()];

		for (int i = 0; i < pts.size(); i++) {
			ValueList v = (ValueList) pts.get(i);
			// Imaginary parts are dropped, so only the re component of each coordinate goes into
			// the hull.
			verts[i] = new com.github.quickhull3d.Point3d(((Complex) v.get(0)).re,
					((Complex) v.get(1)).re, ((Complex) v.get(2)).re);
		}

		com.github.quickhull3d.QuickHull3D qh = new com.github.quickhull3d.QuickHull3D();
		try {
			// build rejects point sets it cannot hull, for example fewer than four points, with
			// IllegalArgumentException, which is reported here as a type mismatch.
			qh.build(verts);
		} catch (IllegalArgumentException e) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		// The input array is replaced by the hull's own vertices, because the face indices below
		// refer to this array and not to the input order.
		verts = qh.getVertices();

		for (int i = 0; i < verts.length; i++) {
			com.github.quickhull3d.Point3d p = verts[i];
			cvx.add(new Vec(p.x, p.y, p.z).asList());
		}

		int[][] faces = qh.getFaces();

		for (int i = 0; i < faces.length; i++) {
			ValueList f = new ValueList();
			for (int j = 0; j < faces[i].length; j++) {
				// Adding one turns the library's 0-based indices into 1-based script indices, so a
				// face {0, 3, 5} becomes [1, 4, 6].
				f.add(new Complex(faces[i][j] + 1));
			}

			tri.add(f);
		}

		res.add(cvx);
		res.add(tri);
		return res;
	}
}
