/*
 * A list of math values that also serves as a vector, a matrix of nested row lists, a point and a
 * variable scope. The static element-wise methods replace type 11 entries through resolve, recurse
 * into nested lists, and put Placeholder.INSTANCE wherever the operand sizes or entry types do not
 * match. Matrix operations convert a rectangular numeric list to a Matrix through toMatrix, run
 * LUDecomposition or MatrixHolder, and rebuild nested lists with fromMatrix. The multiply and
 * dotProduct methods accumulate into static scratch Complex values. asGeometric, toVec and toVec2
 * overwrite one cached Vec or Vec2 per list, so a later call changes what an earlier call
 * returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import app.ui.LUDecomposition;
import app.ui.Matrix;
import app.ui.MatrixEntry;
import app.ui.MatrixException;
import app.ui.MatrixHolder;
import app.ui.MatrixRow;

import java.util.ArrayList;
import java.util.HashMap;

public class ValueList 
extends ArrayList<MathValue>
implements FormulaScope, MathValue, Drawable {
	/**
	 * Written into the tag of the cached Vec by asGeometric and toVec, and carried over by copy().
	 */
	public int mode = 0;

	/**
	 * Builds one ValueList per matrix row, copying real and imag of each entry into a new Complex,
	 * so a 2x3 Matrix becomes two lists of three entries each.
	 */
	private static ValueList fromMatrix(Matrix matrix) {
		int mRows = matrix.rows;
		int mCols = matrix.cols;
		ValueList resultMatrix = new ValueList();
		for (int row = 0; row < mRows; row++) {
			ValueList list = new ValueList();
			resultMatrix.add(list);
			for (int column = 0; column < mCols; column++) {
				// Matrix is addressed from 1 throughout this class, so the zero-based loop indices
				// are shifted by one.
				MatrixEntry inEntry = matrix.get(row + 1, column + 1);
				Complex outEntry = new Complex(inEntry.real, inEntry.imag);
				list.add(outEntry);
			}
		}
		return resultMatrix;
	}

	/**
	 * The cases are tried in order: two equal-length numeric lists, matrix times vector, vector
	 * times matrix, then matrix times matrix; anything else, including a null operand, yields
	 * Placeholder.INSTANCE. The first case is a plain inner product without conjugation, so [1,2]
	 * and [3,4] give 1*3+2*4 = 11. Two empty lists also take this case and give zero.
	 */
	public static Drawable multiply(ValueList a, ValueList b) {
		if (a != null && b != null && a.size() == b.size() && a.isNumericList()
				&& b.isNumericList()) {
			// inner product
			tmpProduct.set(0, 0);
			// tmpProduct is static and still holds the previous total, so it is reset to zero
			// before summing.
			int size = a.size();
			for (int i = 0; i < size; i++) {
				tmpTerm.setProduct((Complex) a.get(i), (Complex) b.get(i));
				tmpProduct.add(tmpTerm);
			}
			return tmpProduct.copyAsComplex();
		} else if (a != null && a.isNumericMatrix() && b != null
				&& b.isNumericList() && a.getColumnCount() == b.size()) {
			// Entry i of the result is the sum over j of a[i][j]*b[j]; [[1,2],[3,4]] times [1,1]
			// gives [3,7].
			int rowsA = a.size();
			int commonSize = b.size();
			// multiply a matrix with a vector
			ValueList product = new ValueList();
			for (int i = 0; i < rowsA; i++) {
				tmpProduct.set(0, 0);
				for (int j = 0; j < commonSize; j++) {
					ValueList row = (ValueList) a.get(i);
					tmpTerm.setProduct((Complex) row.get(j), (Complex) b.get(j));
					tmpProduct.add(tmpTerm);
				}
				product.add(tmpProduct.copyAsComplex());
			}
			return product;
		} else if (b != null && b.isNumericMatrix() && a != null
				&& a.isNumericList() && a.size() == b.size()) {
			// multiply a vector with a matrix
			int colsB = b.getColumnCount();
			// The guard compares a's length with b's row count; entry i of the result is the sum
			// over j of a[j]*b[j][i], so [1,1] times [[1,2],[3,4]] gives [4,6].
			int commonSize = a.size();
			ValueList product = new ValueList();
			for (int i = 0; i < colsB; i++) {
				tmpProduct.set(0, 0);
				for (int j = 0; j < commonSize; j++) {
					ValueList row = (ValueList) b.get(j);
					tmpTerm.setProduct((Complex) row.get(i), (Complex) a.get(j));
					tmpProduct.add(tmpTerm);
				}
				product.add(tmpProduct.copyAsComplex());
			}
			return product;
		} else if (a != null && a.isNumericMatrix() && b != null
				&& b.isNumericMatrix() && a.getColumnCount() == b.size()) {
			// matrix multiply
			int colsB = b.getColumnCount();
			// The result has a's row count and b's column count; entry [i][j] is the sum over k of
			// a[i][k]*b[k][j].
			int rowsA = a.size();
			int commonSize = b.size();
			ValueList product = new ValueList();
			for (int i = 0; i < rowsA; i++) {
				ValueList row = new ValueList();
				product.add(row);
				for (int j = 0; j < colsB; j++) {
					tmpProduct.set(0, 0);
					for (int k = 0; k < commonSize; k++) {
						ValueList rowA = (ValueList) a.get(i);
						ValueList rowB = (ValueList) b.get(k);
						tmpTerm.setProduct((Complex) rowA.get(k),
								(Complex) rowB.get(j));
						tmpProduct.add(tmpTerm);
					}
					row.add(tmpProduct.copyAsComplex());
				}
			}
			return product;
		} else {
			return Placeholder.INSTANCE;
		}
	}

	/**
	 * Both lists must be non-null because size() is called at once. Unequal lengths give one
	 * Placeholder for the whole result. Otherwise each pair is added separately, so [1,[2,3]] plus
	 * [4,[5,6]] gives [5,[7,9]], and [1,[2]] plus [1,2] gives [2,Placeholder] because a list meets
	 * a number.
	 */
	public static MathValue addElementwise(ValueList a, ValueList b) {
		// element wise addition - if possible
		if (a.size() != b.size()) {
			return Placeholder.INSTANCE;
		}
		ValueList sum = new ValueList();
		for (int i = 0; i < a.size(); i++) {
			MathValue obj0 = a.get(i);
			MathValue obj1 = b.get(i);
			obj0 = resolve(obj0);
			obj1 = resolve(obj1);
			if (obj0.isLazy() || obj1.isLazy()) {
				sum.add(Placeholder.INSTANCE);
			} else if (obj0.getType() == COMPLEX
					&& obj1.getType() == COMPLEX) {
				Complex complexResult = new Complex();
				complexResult.setSum((Complex) obj0, (Complex) obj1);
				sum.add(complexResult);
			} else if (obj0.getType() == LIST
					&& obj1.getType() == LIST) {
				sum.add(addElementwise((ValueList) obj0, (ValueList) obj1));
			} else {
				sum.add(Placeholder.INSTANCE);
			}
		}
		return sum;
	}

	// type 11 values are geometric elements, replaced by their value
	private static MathValue resolve(MathValue obj0) {
		// Only the local reference is replaced; the list keeps the original entry, unlike
		// multiplyBy, conjugate and divideBy, which write the replacement back.
		if (obj0.getType() == 11) {
			obj0 = ((PGElement) obj0).getVec2Formula();
		}
		return obj0;
	}

	/**
	 * Follows the same rules as addElementwise, taking setMin of each complex pair and recursing
	 * into nested lists.
	 */
	public static MathValue min(ValueList a, ValueList b) {
		// element wise - if possible
		if (a.size() != b.size()) {
			return Placeholder.INSTANCE;
		}
		ValueList result = new ValueList();
		for (int i = 0; i < a.size(); i++) {
			MathValue obj0 = a.get(i);
			MathValue obj1 = b.get(i);
			obj0 = resolve(obj0);
			obj1 = resolve(obj1);
			if (obj0.isLazy() || obj1.isLazy()) {
				result.add(Placeholder.INSTANCE);
			} else if (obj0.getType() == COMPLEX
					&& obj1.getType() == COMPLEX) {
				Complex complexResult = new Complex();
				complexResult.setMin((Complex) obj0, (Complex) obj1);
				result.add(complexResult);
			} else if (obj0.getType() == LIST
					&& obj1.getType() == LIST) {
				result.add(min((ValueList) obj0, (ValueList) obj1));
			} else {
				result.add(Placeholder.INSTANCE);
			}
		}
		return result;
	}

	/**
	 * Follows the same rules as addElementwise, taking setMax of each complex pair.
	 */
	public static MathValue max(ValueList a, ValueList b) {
		// element wise - if possible
		if (a.size() != b.size()) {
			return Placeholder.INSTANCE;
		}
		ValueList result = new ValueList();
		for (int i = 0; i < a.size(); i++) {
			MathValue obj0 = a.get(i);
			MathValue obj1 = b.get(i);
			obj0 = resolve(obj0);
			obj1 = resolve(obj1);
			if (obj0.isLazy() || obj1.isLazy()) {
				result.add(Placeholder.INSTANCE);
			} else if (obj0.getType() == COMPLEX
					&& obj1.getType() == COMPLEX) {
				Complex complexResult = new Complex();
				complexResult.setMax((Complex) obj0, (Complex) obj1);
				result.add(complexResult);
			} else if (obj0.getType() == LIST
					&& obj1.getType() == LIST) {
				result.add(max((ValueList) obj0, (ValueList) obj1));
			} else {
				result.add(Placeholder.INSTANCE);
			}
		}
		return result;
	}

	/**
	 * Sums a[i] times the conjugate of b[i], so [i] with [i] gives i*(-i) = 1. Nested lists add
	 * their own scalar result through addGeneric. A list paired with a number aborts the whole
	 * result with Placeholder, whereas the element-wise methods mark only that entry.
	 */
	public static MathValue dotProduct(ValueList a, ValueList b) {
		// inner product with conjugated second term - if possible
		if (a.size() != b.size()) {
			return Placeholder.INSTANCE;
		}
		Complex sum = new Complex(0.0);
		for (int i = 0; i < a.size(); i++) {
			MathValue obj0 = a.get(i);
			MathValue obj1 = b.get(i);
			obj0 = resolve(obj0);
			obj1 = resolve(obj1);
			if (obj0.isLazy() || obj1.isLazy()) {
				sum.addGeneric(Placeholder.INSTANCE);
			} else if (obj0.getType() == COMPLEX
					&& obj1.getType() == COMPLEX) {
				// The static tmpSum is first set to the conjugate of b[i] and then multiplied by
				// a[i] before it is added to the running sum.
				tmpSum.set(((Complex) obj1).re, -((Complex) obj1).im)
						.multiply((Complex) obj0);
				sum.add(tmpSum);
			} else if (obj0.getType() == LIST
					&& obj1.getType() == LIST) {
				sum.addGeneric(dotProduct((ValueList) obj0, (ValueList) obj1));
			} else {
				return Placeholder.INSTANCE;
			}
		}
		return sum;
	}

	/**
	 * Computes a minus b entry by entry, with the same size, laziness and nesting rules as
	 * addElementwise.
	 */
	public static MathValue subtract(ValueList a, ValueList b) {
		// element wise - if possible
		if (a.size() != b.size()) {
			return Placeholder.INSTANCE;
		}
		ValueList result = new ValueList();
		for (int i = 0; i < a.size(); i++) {
			MathValue obj0 = a.get(i);
			MathValue obj1 = b.get(i);
			obj0 = resolve(obj0);
			obj1 = resolve(obj1);
			if (obj0.isLazy() || obj1.isLazy()) {
				result.add(Placeholder.INSTANCE);
			} else if (obj0.getType() == COMPLEX
					&& obj1.getType() == COMPLEX) {
				Complex complexResult = new Complex();
				complexResult.setDifference((Complex) obj0, (Complex) obj1);
				result.add(complexResult);
			} else if (obj0.getType() == LIST
					&& obj1.getType() == LIST) {
				result.add(subtract((ValueList) obj0, (ValueList) obj1));
			} else {
				result.add(Placeholder.INSTANCE);
			}
		}
		return result;
	}

	/**
	 * The two numbers become two separate real entries, so pair(3,4) gives the list [3,4] rather
	 * than one complex value 3+4i.
	 */
	static ValueList pair(double re, double im) {
		ValueList pair = new ValueList();
		pair.add(new Complex(re));
		pair.add(new Complex(im));
		return pair;
	}

	@Override
	public final boolean isNotEmpty() {
		return !isEmpty();
	}

	/**
	 * These scratch values are shared by every call of multiply (tmpProduct, tmpTerm) and
	 * dotProduct (tmpSum), whatever the instance.
	 */
	private static Complex tmpProduct = new Complex();

	private static Complex tmpTerm = new Complex();

	private static Complex tmpSum = new Complex();

	/**
	 * An empty list counts as numeric, because the loop never finds a non-COMPLEX entry.
	 */
	public final boolean isNumericList() {
		for (int i = 0; i < this.size(); i++) {
			MathValue element = this.get(i);
			if (element.getType() != COMPLEX) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The list must first be rectangular according to getColumnCount. Rows of length zero pass, so
	 * [[],[]] counts as a numeric matrix with no columns.
	 */
	public final boolean isNumericMatrix() {
		int count = getColumnCount();
		if (count == -1) {
			return false;
		}
		int rows = this.size();
		for (int i = 0; i < rows; i++) {
			ValueList row = (ValueList) this.get(i);
			for (int j = 0; j < count; j++) {
				MathValue element = row.get(j);
				if (element.getType() != COMPLEX) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the common row length, or -1 when any entry is not a list, when the row lengths
	 * differ, or when the list is empty; [[1,2],[3,4,5]] gives -1.
	 */
	public final int getColumnCount() {
		int res = -1;
		for (int i = 0; i < this.size(); i++) {
			MathValue element = this.get(i);
			if (element.getType() != LIST) {
				return -1;
			}
			if (res == -1) {
				res = ((ValueList) element).size();
			} else {
				if (res != ((ValueList) element).size()) {
					return -1;
				}
			}
		}
		return res;
	}

	/**
	 * Returns null unless the list is a rectangular numeric matrix. Otherwise it copies each entry
	 * into a new rowCount by colCount Matrix.
	 */
	private Matrix toMatrix() {
		int colCount = getColumnCount();
		if (colCount == -1) {
			return null;
		}
		int rowCount = this.size();
		if (isNumericMatrix()) {
			Matrix matrix = new Matrix(rowCount, colCount);
			for (int col = 0; col < colCount; col++) {
				for (int row = 0; row < rowCount; row++) {
					Complex entry = (Complex) ((ValueList) this.get(row))
							.get(col);
					matrix.set(row + 1, col + 1, new MatrixEntry(entry.re,
							entry.im));
				}
			}
			return matrix;
		} else {
			return null;
		}
	}

	/**
	 * Gives Placeholder when the list is not a numeric matrix, or when LUDecomposition throws
	 * MatrixException, whose stack trace goes to standard error.
	 */
	public final MathValue inverse() {
		Matrix m = toMatrix();
		if (m == null) {
			return Placeholder.INSTANCE;
		}
		try {
			Matrix inverse = LUDecomposition.inverse(m);
			return fromMatrix(inverse);
		} catch (MatrixException e) {
			e.printStackTrace(System.err);
			return Placeholder.INSTANCE;
		}
	}

	/**
	 * A numeric list b becomes an n by 1 column matrix, and the solution is flattened back into a
	 * plain list. Any other b is converted as a matrix, and the result comes back as nested rows.
	 */
	public final MathValue solve(ValueList b) {
		boolean bIsVector = b.isNumericList();
		Matrix bMatrix;
		if (bIsVector) {
			int vectorLength = b.size();
			if (b.isNumericList()) {
				Matrix result = new Matrix(vectorLength, 1);
				for (int i = 0; i < vectorLength; i++) {
					Complex entry = (Complex) b.get(i);
					result
							.set(i + 1, 1, new MatrixEntry(entry.re, entry.im));
				}
				bMatrix = result;
			} else {
				bMatrix = null;
			}
		} else {
			bMatrix = b.toMatrix();
		}
		// Either operand failing to convert to a numeric matrix gives Placeholder before any
		// solving is attempted.
		Matrix m = toMatrix();
		if (m == null || bMatrix == null) {
			return Placeholder.INSTANCE;
		}
		try {
			Matrix result = LUDecomposition.solve(m, bMatrix);
			if (bIsVector) {
				int mRows = result.rows;
				ValueList resultVector = new ValueList();
				for (int row = 0; row < mRows; row++) {
					MatrixEntry inEntry = result.get(row + 1, 1);
					Complex outEntry = new Complex(inEntry.real, inEntry.imag);
					resultVector.add(outEntry);
				}
				return resultVector;
			} else {
				return fromMatrix(result);
			}
		} catch (MatrixException e) {
			e.printStackTrace(System.err);
			return Placeholder.INSTANCE;
		}
	}

	/**
	 * Copies the diagonal row of an LUDecomposition of this matrix into a flat list whose length
	 * is that row's size.
	 */
	public final MathValue diagonal() {
		Matrix m = toMatrix();
		if (m == null) {
			return Placeholder.INSTANCE;
		}
		try {
			LUDecomposition lu = new LUDecomposition(m);
			MatrixRow diagonal = lu.diagonal;
			int rows = diagonal.size;
			ValueList resultVector = new ValueList();
			for (int row = 0; row < rows; row++) {
				MatrixEntry inEntry = diagonal.get(row + 1);
				Complex outEntry = new Complex(inEntry.real, inEntry.imag);
				resultVector.add(outEntry);
			}
			return resultVector;
		} catch (MatrixException e) {
			e.printStackTrace(System.err);
			return Placeholder.INSTANCE;
		}
	}

	/**
	 * Returns the decomposition's lu matrix as nested row lists.
	 */
	public final MathValue triangular() {
		Matrix m = toMatrix();
		if (m == null) {
			return Placeholder.INSTANCE;
		}
		try {
			LUDecomposition lu = new LUDecomposition(m);
			return fromMatrix(lu.lu);
		} catch (MatrixException e) {
			e.printStackTrace(System.err);
			return Placeholder.INSTANCE;
		}
	}

	/**
	 * Multiplies the diagonal entries of mh.matrix. When the list has an odd number of rows, the
	 * running product is negated after each factor. For a 3x3 list with diagonal 2,3,4 this gives
	 * -2, then 6, then -24. Even sizes are never negated.
	 */
	public final MathValue determinant() {
		Matrix m = toMatrix();
		if (m == null) {
			return Placeholder.INSTANCE;
		}
		try {
			MatrixHolder mh = new MatrixHolder(m);
			Complex det = new Complex(1, 0);
			for (int row = 0; row < mh.matrix.rows; row++) {
				MatrixEntry entry = mh.matrix.get(row + 1, row + 1);
				det.multiplyBy(entry.real, entry.imag);
				if (this.size() % 2 == 1) {
					det.scale(-1);
				}
			}
			return det;
		} catch (MatrixException e) {
			e.printStackTrace(System.err);
			return Placeholder.INSTANCE;
		}
	}

	/**
	 * Copies the first m rows and n columns, skipping row iRow and column iColumn, and deep-copies
	 * each kept entry. On a 3x3 list, minor(0,0,3,3) gives the lower right 2x2 block.
	 */
	public final ValueList minor(int iRow, int iColumn, int m, int n) {
		ValueList result = new ValueList();
		for (int row = 0; row < m; row++) {
			if (row != iRow) {
				ValueList resultColumn = new ValueList();
				for (int column = 0; column < n; column++) {
					if (column != iColumn) {
						ValueList nthRow = (ValueList) this.get(row);
						MathValue entry = nthRow.get(column);
						resultColumn.add(entry.copy());
					}
				}
				result.add(resultColumn);
			}
		}
		return result;
	}

	/**
	 * Expands along the first column by recursion on the minors, with alternating signs. For
	 * [[1,2],[3,4]] this gives +1*4 and then -3*2, so -2. result and tmp are locals, so each
	 * recursive level keeps its own accumulator. When n is 1, the entry itself is returned, not a
	 * copy.
	 */
	public final Complex determinantExpansion(int n) {
		Complex result = new Complex();
		Complex tmp = new Complex();
		if (n == 1) {
			return (Complex) ((ValueList) this.get(0)).get(0);
		}
		int sign = 1;
		for (int i = 0; i < n; i++) {
			Complex m = (Complex) ((ValueList) this.get(i)).get(0);
			tmp.setProduct(m, this.minor(i, 0, n, n).determinantExpansion(n - 1));
			tmp.scale(sign);
			sign *= -1;
			result.add(tmp);
		}
		return (Complex) result.copyAsComplex();
	}

	/**
	 * Created on first use by initVec3 and then reused, so each conversion to Vec overwrites the
	 * same object.
	 */
	private Vec vec3;

	private Vec2 vec2;

	private void initVec2() {
		if (vec2 == null) {
			vec2 = new Vec2();
		}
	}

	private void initVec3() {
		if (vec3 == null) {
			vec3 = new Vec(0.0, 0.0, 0.0);
		}
	}

	/**
	 * True exactly when the list has two or three entries and all of them are COMPLEX.
	 */
	public final boolean isPoint() {
		if (this.size() == 2) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX) {
				return true;
			} else {
				return false;
			}
		} else if (this.size() == 3) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			MathValue vz = this.get(2);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX
					&& vz.getType() == COMPLEX) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * A two- or three-entry numeric list becomes the cached Vec2 or Vec, with the real and
	 * imaginary parts of each entry passed separately. Any other list returns itself unchanged.
	 */
	@Override
	public final MathValue asGeometric() {
		if (this.size() == 2) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX) {
				initVec2();
				vec2.set(((Complex) vx).re, ((Complex) vx).im, ((Complex) vy).re,
						((Complex) vy).im);
				return vec2;
			} else {
				return this;
			}
		} else if (this.size() == 3) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			MathValue vz = this.get(2);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX
					&& vz.getType() == COMPLEX) {
				initVec3();
				vec3.setComponents(((Complex) vx).re, ((Complex) vx).im,
						((Complex) vy).re, ((Complex) vy).im, ((Complex) vz).re,
						((Complex) vz).im);
				vec3.tag = mode;
				return vec3;
			} else {
				return this;
			}
		} else {
			return this;
		}
	}

	/**
	 * True only for exactly three COMPLEX entries.
	 */
	public final boolean isVec3() {
		if (this.size() == 3) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			MathValue vz = this.get(2);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX
					&& vz.getType() == COMPLEX) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * True only for exactly two COMPLEX entries.
	 */
	public final boolean isVec2() {
		if (this.size() == 2) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Three numeric entries fill the cached Vec directly. Two entries get a third component of
	 * 1+0i, so [2,5] becomes (2,5,1). Any other shape returns null.
	 */
	public final Vec toVec() {
		if (this.size() == 3) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			MathValue vz = this.get(2);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX
					&& vz.getType() == COMPLEX) {
				initVec3();
				vec3.setComponents(((Complex) vx).re, ((Complex) vx).im,
						((Complex) vy).re, ((Complex) vy).im, ((Complex) vz).re,
						((Complex) vz).im);
				vec3.tag = mode;
				return vec3;
			} else {
				return null;
			}
		} else if (this.size() == 2) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX) {
				initVec3();
				vec3.setComponents(((Complex) vx).re, ((Complex) vx).im,
						((Complex) vy).re, ((Complex) vy).im, 1, 0);
				vec3.tag = mode;
				return vec3;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns null unless the list holds exactly two COMPLEX entries; otherwise it fills and
	 * returns the cached Vec2.
	 */
	public final Vec2 toVec2() {
		if (this.size() == 2) {
			MathValue vx = this.get(0);
			MathValue vy = this.get(1);
			if (vx.getType() == COMPLEX
					&& vy.getType() == COMPLEX) {
				initVec2();
				vec2.set(((Complex) vx).re, ((Complex) vx).im,
						((Complex) vy).re, ((Complex) vy).im);
				return vec2;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public final ValueList asList() {
		return this;
	}

	/**
	 * Compares lists lexicographically: it skips equal leading entries, then decides by length or
	 * by the first pair that differs. [1,2] is less than [1,2,0] because it is a prefix, while
	 * [1,3] against [1,2] delegates 3<2 and returns false. A non-list other is handed to
	 * ValueComparisons as a whole.
	 */
	@Override
	public final boolean isLessThan(MathValue other) {
		if (other.getType() != LIST) {
			return ValueComparisons.lessThan(this, other);
		}
		ValueList b = (ValueList) other;

		// find a point of inequality
		int size = size();
		int otherSize = b.size();
		int i = 0;
		while (i < size && i < otherSize
				&& ValueComparisons.equalValues(get(i), b.get(i))) {
			i++;
		}
		if (i == size && i < otherSize) {
			// if this list is a prefix shorter is smaller
			return true;
		} else if (i == otherSize && i < size) {
			// if other list is a prefix this is larger
			return false;
		} else if (i == size && i == otherSize) {
			// if they are equal this is not smaller
			return false;
		} else { // delegate comparison
			return ValueComparisons.lessThan(get(i), b.get(i));
		}
	}

	@Override
	public final int getType() {
		return LIST;
	}

	@Override
	public final boolean isSingle() {
		return false;
	}

	@Override
	public final boolean isDefined() {
		return true;
	}

	/**
	 * Brackets the toCindy text of each entry, separated by commas, recursing through nested
	 * lists.
	 */
	@Override
	public final String toCindy() {
		StringBuilder cindy = new StringBuilder();
		cindy.append("[");
		for (int i = 0; i < this.size(); i++) {
			if (i != 0) {
				cindy.append(",");
			}
			MathValue element = this.get(i);
			cindy.append(element.toCindy());
		}
		cindy.append("]");
		return cindy.toString();
	}

	/** The entries as they are shown, in brackets: [1,2.5,"a"]. */
	@Override
	public final String toDisplayString() {
		StringBuilder text = new StringBuilder();
		text.append("[");
		for (int i = 0; i < this.size(); i++) {
			if (i != 0) {
				text.append(",");
			}
			text.append(this.get(i).getLabel());
		}
		text.append("]");
		return text.toString();
	}

	/**
	 * Builds the same bracketed form as toCindy, but each entry is written by its own describe
	 * with the given formatter.
	 */
	@Override
	public final String describe(ExpressionFormatter formatter) {
		StringBuilder cindy = new StringBuilder();
		cindy.append("[");
		for (int i = 0; i < this.size(); i++) {
			if (i != 0) {
				cindy.append(",");
			}
			MathValue element = this.get(i);
			cindy.append(element.describe(formatter));
		}
		cindy.append("]");
		return cindy.toString();
	}

	/**
	 * Works in place and returns this. Type 11 entries are first replaced in the list by their
	 * formula. Each COMPLEX entry then calls its own multiply, nested lists recurse, and entries
	 * of other types are left untouched.
	 */
	public final ValueList multiplyBy(Complex scaleFactor) {
		for (int i = 0; i < this.size(); i++) {
			MathValue element = this.get(i);
			if (element.getType() == 11) {
				element = ((PGElement) element).getVec2Formula();
				this.set(i, element);
			}
			switch (element.getType()) {
			case COMPLEX:
				((Complex) element).multiply(scaleFactor);
				break;
			case LIST:
				((ValueList) element).multiplyBy(scaleFactor);
			}
		}
		return this;
	}

	/**
	 * Negates the imaginary part of every COMPLEX entry directly, at any nesting depth, so the
	 * list's own entries change.
	 */
	public final ValueList conjugate() {
		for (int i = 0; i < this.size(); i++) {
			MathValue element = this.get(i);
			if (element.getType() == 11) {
				element = ((PGElement) element).getVec2Formula();
				this.set(i, element);
			}
			if (element.getType() == LIST) {
				((ValueList) element).conjugate();
			}
			if (element.getType() == COMPLEX) {
				((Complex) element).im = -((Complex) element).im;
			}
		}
		return this;
	}

	/**
	 * Mirrors multiplyBy, calling dividedBy on each COMPLEX entry and recursing into nested lists.
	 */
	public final ValueList divideBy(Complex divisor) {
		for (int i = 0; i < this.size(); i++) {
			MathValue element = this.get(i);
			if (element.getType() == 11) {
				element = ((PGElement) element).getVec2Formula();
				this.set(i, element);
			}
			switch (element.getType()) {
			case COMPLEX:
				((Complex) element).dividedBy(divisor);
				break;
			case LIST:
				((ValueList) element).divideBy(divisor);
			}
		}
		return this;
	}

	/**
	 * Adds the normSquared of every COMPLEX entry, at any nesting depth; entries of other types
	 * add nothing.
	 */
	public final double normSquared() {
		double sum = 0;
		for (int i = 0; i < this.size(); i++) {
			MathValue a = this.get(i);
			switch (a.getType()) {
			case COMPLEX:
				sum += ((Complex) a).normSquared();
				break;
			case LIST:
				sum += ((ValueList) a).normSquared();
			}
		}
		return sum;
	}

	/**
	 * Entries are copied through their own copy(), and mode is carried over. The variable map is
	 * duplicated as a new HashMap that holds the same values. The cached vec2 and vec3 are not
	 * carried over.
	 */
	@Override
	public final MathValue copy() {
		ValueList list = new ValueList();
		for (int i = 0; i < this.size(); i++) {
			list.add(this.get(i).copy());
		}
		list.mode = this.mode;
		if (this.variables != null) {
			list.variables = new HashMap<>(this.variables);
		}
		return list;
	}

	@Override
	public final boolean isLazy() {
		return false;
	}

	/**
	 * Replaces all contents with three real entries.
	 */
	public final void setVector3(double x, double y, double z) {
		this.clear();
		this.add(new Complex(x));
		this.add(new Complex(y));
		this.add(new Complex(z));
	}

	/**
	 * Replaces all contents with the three complex components of v.
	 */
	public final void setFromVec(Vec v) {
		this.clear();
		this.add(new Complex(v.realX, v.imagX));
		this.add(new Complex(v.realY, v.imagY));
		this.add(new Complex(v.realZ, v.imagZ));
	}

	/**
	 * A two-entry list sets v to its components with a third component of 1+0i. A three-entry list
	 * assigns from the cached Vec. Any other shape leaves v unchanged.
	 */
	@Override
	public final void fillVec(Vec v) {
		if (this.isVec2()) {
			Vec2 from = this.toVec2();
			v.setComponents(from.re1, from.im1, from.re2, from.im2, 1, 0);
		} else if (this.isVec3()) {
			v.assign(this.toVec());
		}
	}

	/**
	 * Like toCindy, but uses \left[ and \right] so the brackets scale with nested content.
	 */
	@Override
	public final String toLatex() {
		StringBuilder result = new StringBuilder();
		result.append("\\left[");
		for (int i = 0; i < this.size(); i++) {
			if (i != 0) {
				result.append(",");
			}
			MathValue element = this.get(i);
			result.append(element.toLatex());
		}
		result.append("\\right]");
		return result.toString();
	}

	/**
	 * Counts nesting levels: an empty or flat list gives 1, and [1,[2,[3]]] gives 3.
	 */
	public final int depth() {
		int maxDepth = 0;
		ValueList subValues = new ValueList();
		for (int i = 0; i < this.size(); i++) {
			MathValue a = this.get(i);
			if (a.getType() == LIST) {
				int depth = ((ValueList) a).depth();
				if (depth > maxDepth) {
					maxDepth = depth;
				}
			} else {
				subValues.add(a);
			}
		}
		return maxDepth + 1;
	}

	@Override
	public final double asDouble() {
		return Double.NaN;
	}

	@Override
	public final boolean isNumber() {
		return false;
	}

	/**
	 * Holds this list's scope variables. It stays null until getVariableMap first creates it,
	 * which is why copy() checks for null.
	 */
	private HashMap<String, MathValue> variables;

	private HashMap<String, MathValue> getVariableMap() {
		if (variables == null) {
			variables = new HashMap<>();
		}
		return variables;
	}

	@Override
	public final void removeVariable(String key) {
		getVariableMap().remove(key);
	}

	@Override
	public final void setVariable(String key, MathValue value) {
		getVariableMap().put(key, value);
	}

	/**
	 * Appends one StringValue per variable name to the given list and returns that list. Names
	 * come out in HashMap iteration order.
	 */
	@Override
	public final ValueList addVariableNames(
			CindyScriptCompiler formulaInterpreter,
			ValueList variables) {
		HashMap<String, MathValue> variableMap = getVariableMap();
		for (String varName : variableMap.keySet()) {
			variables.add(new StringValue(
					formulaInterpreter,
					varName));
		}
		return variables;
	}

	/**
	 * Returns null for a name that was never set, as HashMap.get does.
	 */
	@Override
	public final MathValue lookupValue(String name) {
		return getVariableMap().get(name);
	}

	@Override
	public boolean isTrue() {
		return false;
	}
}
