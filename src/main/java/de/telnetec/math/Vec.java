/*
 * Holds three complex coordinates, each kept as a real and an imaginary double, and changes them
 * in place: nearly every operation writes into this and returns this, so calls can chain.
 * Arithmetic, complex cross products and 3x3 complex matrix products build new coordinates.
 * Several normalizations rescale the vector so that one chosen coordinate, or the length, takes a
 * fixed value, and distance and the pick methods compare vectors after such rescaling. tag and
 * state travel with the vector through assign, the copy methods and ValueList conversion. Private
 * static scratch objects are shared by the matrix-basis, rotation and string methods, so each such
 * call must finish before another one starts.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Inspectable;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Load;

import java.awt.geom.Point2D;

/**
 * Mutators write into this and return it, so a chain reads left to right:
 * v.assign(a).scale(2).add(b) leaves 2a+b in v.
 */
@Load
public final class Vec implements ValueAccessor, Inspectable, Copyable, MathValue, Drawable {

    /**
     * All six components keep Java's default 0.0, and state is 1. This matches what setZero
     * produces.
     */
    public Vec() {
        this.state = 1;
    }

    /**
     * Imaginary parts stay 0.0, so this builds a purely real vector with state 0.
     */
    public Vec(double x, double y, double z) {
        this.realX = x;
        this.realY = y;
        this.realZ = z;
        this.state = 0;
    }

    /**
     * Arguments interleave the real and imaginary part of each coordinate in X, Y, Z order, the
     * same order setComponents uses.
     */
    public Vec(double realX, double imagX, double realY, double imagY, double realZ, double imagZ) {
        this.realX = realX;
        this.imagX = imagX;
        this.realY = realY;
        this.imagY = imagY;
        this.realZ = realZ;
        this.imagZ = imagZ;
        this.state = 0;
    }

    /**
     * Only the real and imaginary parts are copied out of each Complex, and tag stays 0.
     */
    public Vec(Complex cx, Complex cy, Complex cz) {
        this.realX = cx.re;
        this.realY = cy.re;
        this.realZ = cz.re;
        this.imagX = cx.im;
        this.imagY = cy.im;
        this.imagZ = cz.im;
        this.state = 0;
    }

    /**
     * Copies tag and state as well as the six components, so the new vector gives the same result
     * as a fresh Vec after assign(v).
     */
    public Vec(Vec v) {
        this.realX = v.realX;
        this.realY = v.realY;
        this.realZ = v.realZ;
        this.imagX = v.imagX;
        this.imagY = v.imagY;
        this.imagZ = v.imagZ;
        this.tag = v.tag;
        this.state = v.state;
    }

    /**
     * The argument must be a Vec; any other Copyable fails the cast with a ClassCastException.
     */
    @Override
    public void copyFrom(Copyable v) {
        final Vec vec = (Vec)v;
        this.assign(vec);
    }

    /**
     * tag and state are written after assign or setFromVec2 because both of those overwrite tag
     * and state. If the list is neither a 3-vector nor a 2-vector, this is returned unchanged.
     */
    public Vec setFromValueList(ValueList vl) {
        if (vl.isVec3()) {
            this.assign(vl.toVec());
            this.tag = vl.mode;
            this.state = 0;
        }
        else if (vl.isVec2()) {
            this.setFromVec2(vl.toVec2());
            this.tag = vl.mode;
            this.state = 0;
        }
        return this;
    }

    /**
     * Full copy of all eight fields. clone, restore, copy and copyTo all depend on it copying tag
     * and state, not just the coordinates.
     */
    public Vec assign(final Vec v) {
        this.realX = v.realX;
        this.realY = v.realY;
        this.realZ = v.realZ;
        this.imagX = v.imagX;
        this.imagY = v.imagY;
        this.imagZ = v.imagZ;
        this.tag = v.tag;
        this.state = v.state;
        return this;
    }

    /**
     * Lifts a 2-vector by setting Z to 1 with zero imaginary part. state takes v2.kind and tag
     * becomes 1; setFromValueList then overrides that tag.
     */
    public Vec setFromVec2(final Vec2 v2) {
        this.realX = v2.re1;
        this.realY = v2.re2;
        this.realZ = 1.0;
        this.imagX = v2.im1;
        this.imagY = v2.im2;
        this.imagZ = 0.0;
        this.state = v2.kind;
        this.tag = 1;
        return this;
    }

    /**
     * Uses ==, so a NaN component makes the result false, while 0.0 and -0.0 compare equal. state
     * is compared but tag is not.
     */
    public boolean equalsExact(final Vec v) {
        return this.realX == v.realX && this.realY == v.realY && this.realZ == v.realZ && this.imagX == v.imagX && this.imagY == v.imagY && this.imagZ == v.imagZ && this.state == v.state;
    }

    /**
     * Builds the clone through the copy constructor rather than Object.clone, so tag and state
     * come along.
     */
    @Override
    public Object clone() {
        return new Vec(this);
    }

    /**
     * The object must be a Vec; equality is exact per component plus state, as in equalsExact.
     */
    @Override
    public boolean isCurrent(final Object obj) {
        return this.equalsExact((Vec)obj);
    }

    /**
     * Writes this vector's fields into the given Vec, the reverse direction of restore.
     */
    @Override
    public void apply(final Object obj) {
        ((Vec)obj).assign(this);
    }

    /**
     * Reads all fields, including tag and state, back from the given Vec.
     */
    @Override
    public void restore(final Object obj) {
        this.assign((Vec)obj);
    }

    /**
     * Clears every imaginary part and sets state 0; tag is left as it was.
     */
    public Vec setXYZ(final double n, final double n2, final double n3) {
        this.realX = n;
        this.imagX = 0.0;
        this.realY = n2;
        this.imagY = 0.0;
        this.realZ = n3;
        this.imagZ = 0.0;
        this.state = 0;
        return this;
    }

    public Vec setComponents(final double realX, final double imagX, final double realY, final double imagY, final double realZ, final double imagZ) {
        this.realX = realX;
        this.realY = realY;
        this.realZ = realZ;
        this.imagX = imagX;
        this.imagY = imagY;
        this.imagZ = imagZ;
        this.state = 0;
        return this;
    }

    public Vec setFromComplexes(final Complex re, final Complex re2, final Complex re3) {
        this.realX = re.re;
        this.realY = re2.re;
        this.realZ = re3.re;
        this.imagX = re.im;
        this.imagY = re2.im;
        this.imagZ = re3.im;
        this.state = 0;
        return this;
    }

    /**
     * state becomes 1, marking the zero vector; tag is kept.
     */
    public Vec setZero() {
        this.realX = 0.0;
        this.realY = 0.0;
        this.realZ = 0.0;
        this.imagX = 0.0;
        this.imagY = 0.0;
        this.imagZ = 0.0;
        this.state = 1;
        return this;
    }

    /**
     * Copies the matrix entries indexed 20, 21 and 22 into X, Y and Z; state and tag are not
     * touched.
     */
    public Vec setFromColumn2(final ComplexMatrix3 complexMatrix3) {
        this.realX = complexMatrix3.re20;
        this.realY = complexMatrix3.re21;
        this.realZ = complexMatrix3.re22;
        this.imagX = complexMatrix3.im20;
        this.imagY = complexMatrix3.im21;
        this.imagZ = complexMatrix3.im22;
        return this;
    }

    /**
     * Multiplies real and imaginary parts alike by a real factor: scaling 1+2i by 3 gives 3+6i.
     */
    public Vec scale(final double n) {
        this.realX *= n;
        this.imagX *= n;
        this.realY *= n;
        this.imagY *= n;
        this.realZ *= n;
        this.imagZ *= n;
        return this;
    }

    /**
     * Each coordinate is multiplied as (r+i·m)(re+i·im) = (r·re−m·im) + i(m·re+r·im). Temporaries
     * hold the new real part because the imaginary formula still needs the old one. For example, X
     * = 1 times complex = i gives X = i.
     */
    public Vec multiplyByComplex(final Complex complex) {
        final double re = complex.re;
        final double im = complex.im;
        double n = this.realX * re - this.imagX * im;
        double n2 = this.imagX * re + this.realX * im;
        this.realX = n;
        this.imagX = n2;
        double n3 = this.realY * re - this.imagY * im;
        double n4 = this.imagY * re + this.realY * im;
        this.realY = n3;
        this.imagY = n4;
        double n5 = this.realZ * re - this.imagZ * im;
        double n6 = this.imagZ * re + this.realZ * im;
        this.realZ = n5;
        this.imagZ = n6;
        return this;
    }

    /**
     * Same per-coordinate complex multiply as multiplyByComplex, with the factor given as real
     * part n and imaginary part n2. For example, (n, n2) = (0, 1) turns X = 2 into X = 2i.
     */
    public Vec multiplyByComplexParts(final double n, final double n2) {
        double n3 = this.realX * n - this.imagX * n2;
        double n4 = this.imagX * n + this.realX * n2;
        this.realX = n3;
        this.imagX = n4;
        double n5 = this.realY * n - this.imagY * n2;
        double n6 = this.imagY * n + this.realY * n2;
        this.realY = n5;
        this.imagY = n6;
        double n7 = this.realZ * n - this.imagZ * n2;
        double n8 = this.imagZ * n + this.realZ * n2;
        this.realZ = n7;
        this.imagZ = n8;
        return this;
    }

    /**
     * No zero check: n = 0 turns nonzero parts into infinities and zero parts into NaN.
     */
    public Vec divideBy(final double n) {
        this.realX /= n;
        this.imagX /= n;
        this.realY /= n;
        this.imagY /= n;
        this.realZ /= n;
        this.imagZ /= n;
        return this;
    }

    /**
     * Component-wise sum; tag and state of this stay as they were.
     */
    public Vec add(final Vec vec) {
        this.realX += vec.realX;
        this.realY += vec.realY;
        this.realZ += vec.realZ;
        this.imagX += vec.imagX;
        this.imagY += vec.imagY;
        this.imagZ += vec.imagZ;
        return this;
    }

    /**
     * Component-wise difference; tag and state of this stay as they were.
     */
    public Vec subtract(final Vec vec) {
        this.realX -= vec.realX;
        this.realY -= vec.realY;
        this.realZ -= vec.realZ;
        this.imagX -= vec.imagX;
        this.imagY -= vec.imagY;
        this.imagZ -= vec.imagZ;
        return this;
    }

    // this = vec x vec2
    public Vec setCrossProduct(final Vec vec, final Vec vec2) {
        // Complex cross product with no conjugation. Fields are written one at a time, so this
        // must be a different object from vec and vec2. Example: unitX × unitY gives realZ = 1·1 =
        // 1 and zeros elsewhere.
        this.realX = vec.realY * vec2.realZ - vec.imagY * vec2.imagZ - vec.realZ * vec2.realY + vec.imagZ * vec2.imagY;
        this.imagX = vec.realY * vec2.imagZ + vec.imagY * vec2.realZ - vec.realZ * vec2.imagY - vec.imagZ * vec2.realY;
        this.realY = vec.realZ * vec2.realX - vec.imagZ * vec2.imagX - vec.realX * vec2.realZ + vec.imagX * vec2.imagZ;
        this.imagY = vec.realZ * vec2.imagX + vec.imagZ * vec2.realX - vec.realX * vec2.imagZ - vec.imagX * vec2.realZ;
        this.realZ = vec.realX * vec2.realY - vec.imagX * vec2.imagY - vec.realY * vec2.realX + vec.imagY * vec2.imagX;
        this.imagZ = vec.realX * vec2.imagY + vec.imagX * vec2.realY - vec.realY * vec2.imagX - vec.imagY * vec2.realX;
        return this;
    }

    // this = this x vec
    public Vec crossWith(final Vec vec) {
        // All six results go into locals before any field is written, so this is only read while
        // computing. That makes the call correct even when vec is this, in which case the result
        // is zero.
        final double n = this.realY * vec.realZ - this.imagY * vec.imagZ - this.realZ * vec.realY + this.imagZ * vec.imagY;
        final double n2 = this.realY * vec.imagZ + this.imagY * vec.realZ - this.realZ * vec.imagY - this.imagZ * vec.realY;
        final double n3 = this.realZ * vec.realX - this.imagZ * vec.imagX - this.realX * vec.realZ + this.imagX * vec.imagZ;
        final double n4 = this.realZ * vec.imagX + this.imagZ * vec.realX - this.realX * vec.imagZ - this.imagX * vec.realZ;
        final double n5 = this.realX * vec.realY - this.imagX * vec.imagY - this.realY * vec.realX + this.imagY * vec.imagX;
        final double n6 = this.realX * vec.imagY + this.imagX * vec.realY - this.realY * vec.imagX - this.imagY * vec.realX;
        this.realX = n;
        this.realY = n3;
        this.realZ = n5;
        this.imagX = n2;
        this.imagY = n4;
        this.imagZ = n6;
        return this;
    }

    /**
     * Result coordinate j is the sum over i of m[i][j]·v[i], so this is multiplied as a row vector
     * by m, the same as the transpose of m times this. Each product expands as (re·re − im·im) and
     * (re·im + im·re).
     */
    public Vec leftMultiply( final ComplexMatrix3 m )
    {
        double n = m.re00 * this.realX + m.re10 * this.realY + m.re20 * this.realZ - m.im00 * this.imagX - m.im10 * this.imagY - m.im20 * this.imagZ; // re
        double n1 = m.re00 * this.imagX + m.re10 * this.imagY + m.re20 * this.imagZ + m.im00 * this.realX + m.im10 * this.realY + m.im20 * this.realZ; // im
        double n2 = m.re01 * this.realX + m.re11 * this.realY + m.re21 * this.realZ - m.im01 * this.imagX - m.im11 * this.imagY - m.im21 * this.imagZ; // re
        double n3 = m.re01 * this.imagX + m.re11 * this.imagY + m.re21 * this.imagZ + m.im01 * this.realX + m.im11 * this.realY + m.im21 * this.realZ; // im
        double n4 = m.re02 * this.realX + m.re12 * this.realY + m.re22 * this.realZ - m.im02 * this.imagX - m.im12 * this.imagY - m.im22 * this.imagZ; // re
        double n5 = m.re02 * this.imagX + m.re12 * this.imagY + m.re22 * this.imagZ + m.im02 * this.realX + m.im12 * this.realY + m.im22 * this.realZ; // im

        this.realX = n;
        this.realY = n2;
        this.realZ = n4;
        this.imagX = n1;
        this.imagY = n3;
        this.imagZ = n5;
        return this;
    }

    /**
     * Result coordinate i is the sum over j of m[i][j]·v[j], the ordinary m times this. Locals
     * allow the in-place update.
     */
    public Vec rightMultiply( final ComplexMatrix3 m )
    {
        double n  = m.re00 * this.realX + m.re01 * this.realY + m.re02 * this.realZ - m.im00 * this.imagX - m.im01 * this.imagY - m.im02 * this.imagZ; // re
        double n1 = m.re00 * this.imagX + m.re01 * this.imagY + m.re02 * this.imagZ + m.im00 * this.realX + m.im01 * this.realY + m.im02 * this.realZ; // im
        double n2 = m.re10 * this.realX + m.re11 * this.realY + m.re12 * this.realZ - m.im10 * this.imagX - m.im11 * this.imagY - m.im12 * this.imagZ; // re
        double n3 = m.re10 * this.imagX + m.re11 * this.imagY + m.re12 * this.imagZ + m.im10 * this.realX + m.im11 * this.realY + m.im12 * this.realZ; // im
        double n4 = m.re20 * this.realX + m.re21 * this.realY + m.re22 * this.realZ - m.im20 * this.imagX - m.im21 * this.imagY - m.im22 * this.imagZ; // re
        double n5 = m.re20 * this.imagX + m.re21 * this.imagY + m.re22 * this.imagZ + m.im20 * this.realX + m.im21 * this.realY + m.im22 * this.realZ; // im

         this.realX = n;
         this.realY = n2;
         this.realZ = n4;
         this.imagX = n1;
         this.imagY = n3;
         this.imagZ = n5;
        return this;
    }

    /**
     * Same product as rightMultiply, but written from v into this. Real parts are stored before
     * imaginary parts are read, so v must not be this; use rightMultiply for the in-place form.
     */
    public Vec transform( final ComplexMatrix3 m , final Vec v)
    {
        this.realX = m.re00 * v.realX - m.im00 * v.imagX + m.re01 * v.realY - m.im01 * v.imagY + m.re02 * v.realZ - m.im02 * v.imagZ;
        this.realY = m.re10 * v.realX - m.im10 * v.imagX + m.re11 * v.realY - m.im11 * v.imagY + m.re12 * v.realZ - m.im12 * v.imagZ;
        this.realZ = m.re20 * v.realX - m.im20 * v.imagX + m.re21 * v.realY - m.im21 * v.imagY + m.re22 * v.realZ - m.im22 * v.imagZ;

        this.imagX = m.re00 * v.imagX + m.im00 * v.realX + m.re01 * v.imagY + m.im01 * v.realY + m.re02 * v.imagZ + m.im02 * v.realZ;
        this.imagY = m.re10 * v.imagX + m.im10 * v.realX + m.re11 * v.imagY + m.im11 * v.realY + m.re12 * v.imagZ + m.im12 * v.realZ;
        this.imagZ = m.re20 * v.imagX + m.im20 * v.realX + m.re21 * v.imagY + m.im21 * v.realY + m.re22 * v.imagZ + m.im22 * v.realZ;
        return this;
    }

    /**
     * Divides every coordinate by X through the conjugate: y/x = y·conj(x)/|x|². X becomes exactly
     * 1. Example: (2, 4, 6i) gives n = 4, Y = 8/4 = 2, Z = 12i/4 = 3i, so the result is (1, 2,
     * 3i). If X is exactly zero, setZero runs, so state ends at 1 despite the earlier 0.
     */
    private Vec invertXY() {
        this.state = 0;
        final double n = this.realX * this.realX + this.imagX * this.imagX;
        if (this.realX == 0.0 && this.imagX == 0.0) {
            this.setZero();
        }
        else {
            final double n2 = (this.realY * this.realX + this.imagY * this.imagX) / n;
            final double n3 = (-this.realY * this.imagX + this.imagY * this.realX) / n;
            this.realY = n2;
            this.imagY = n3;
            final double n4 = (this.realZ * this.realX + this.imagZ * this.imagX) / n;
            final double n5 = (-this.realZ * this.imagX + this.imagZ * this.realX) / n;
            this.realZ = n4;
            this.imagZ = n5;
            this.realX = 1.0;
            this.imagX = 0.0;
        }
        return this;
    }

    /**
     * Same as invertXY but divides by Y, so Y becomes 1. If Y is exactly zero, the whole vector is
     * zeroed and state is 1.
     */
    private Vec invertYZ() {
        this.state = 0;
        final double n = this.realY * this.realY + this.imagY * this.imagY;
        if (this.realY == 0.0 && this.imagY == 0.0) {
            this.setZero();
        }
        else {
            final double n2 = (this.realX * this.realY + this.imagX * this.imagY) / n;
            final double n3 = (-this.realX * this.imagY + this.imagX * this.realY) / n;
            this.realX = n2;
            this.imagX = n3;
            final double n4 = (this.realZ * this.realY + this.imagZ * this.imagY) / n;
            final double n5 = (-this.realZ * this.imagY + this.imagZ * this.realY) / n;
            this.realZ = n4;
            this.imagZ = n5;
            this.realY = 1.0;
            this.imagY = 0.0;
        }
        return this;
    }

    /**
     * Dehomogenizes by dividing X and Y by Z through the conjugate and setting Z to 1. Example:
     * (2, 4, 2) gives (1, 2, 1). If Z is exactly zero, the vector is zeroed and state becomes 1.
     */
    public Vec normalizeZ() {
        this.state = 0;
        final double n = this.realZ * this.realZ + this.imagZ * this.imagZ;
        if (this.realZ == 0.0 && this.imagZ == 0.0) {
            this.setZero();
        }
        else {
            final double n2 = (this.realY * this.realZ + this.imagY * this.imagZ) / n;
            final double n3 = (-this.realY * this.imagZ + this.imagY * this.realZ) / n;
            this.realY = n2;
            this.imagY = n3;
            final double n4 = (this.realX * this.realZ + this.imagX * this.imagZ) / n;
            final double n5 = (-this.realX * this.imagZ + this.imagX * this.realZ) / n;
            this.realX = n4;
            this.imagX = n5;
            this.realZ = 1.0;
            this.imagZ = 0.0;
        }
        return this;
    }

    /**
     * Divides all six parts by the Euclidean length over real and imaginary parts, so squaredNorm
     * becomes 1. Example: (3, 4, 0) gives (0.6, 0.8, 0). The zero vector goes through setZero
     * instead of dividing by zero.
     */
    public Vec normalizeLength() {
        this.state = 0;
        final double squaredNorm;
        if ((squaredNorm = this.squaredNorm()) == 0.0) {
            this.setZero();
        }
        else {
            this.divideBy(Math.sqrt(squaredNorm));
        }
        return this;
    }

    /**
     * Picks the coordinate c with the largest modulus; strict > lets X win ties, then Y. Every
     * coordinate becomes 4·v/c through conj(c)/(|c|²/4), so c itself becomes exactly 4. Example:
     * (1, 2, 0) picks Y = 2, n3 = 1, giving (2, 4, 0).
     */
    public Vec normalizeLargest() {
        double n = this.realX;
        double n2 = this.imagX;
        this.state = 0;
        if (this.realY * this.realY + this.imagY * this.imagY > n * n + n2 * n2) {
            n = this.realY;
            n2 = this.imagY;
        }
        if (this.realZ * this.realZ + this.imagZ * this.imagZ > n * n + n2 * n2) {
            n = this.realZ;
            n2 = this.imagZ;
        }
        final double n3 = (n * n + n2 * n2) / 4.0;
        if (n3 == 0.0) {
            this.setZero();
        }
        else {
            final double n4 = (this.realX * n + this.imagX * n2) / n3;
            final double n5 = (-this.realX * n2 + this.imagX * n) / n3;
            this.realX = n4;
            this.imagX = n5;
            final double n6 = (this.realY * n + this.imagY * n2) / n3;
            final double n7 = (-this.realY * n2 + this.imagY * n) / n3;
            this.realY = n6;
            this.imagY = n7;
            final double n8 = (this.realZ * n + this.imagZ * n2) / n3;
            final double n9 = (-this.realZ * n2 + this.imagZ * n) / n3;
            this.realZ = n8;
            this.imagZ = n9;
        }
        return this;
    }

    /**
     * Same rescaling as normalizeLargest, so the largest coordinate becomes 4. It refuses, zeroing
     * the vector with state 1 and returning false, when n is nonzero or when |c|²/4 is below
     * 1e-17. Otherwise state is 0 and the result is true.
     */
    public boolean normalizeChecked(final int n) {
        double n2 = this.realX;
        double n3 = this.imagX;
        if (this.realY * this.realY + this.imagY * this.imagY > n2 * n2 + n3 * n3) {
            n2 = this.realY;
            n3 = this.imagY;
        }
        if (this.realZ * this.realZ + this.imagZ * this.imagZ > n2 * n2 + n3 * n3) {
            n2 = this.realZ;
            n3 = this.imagZ;
        }
        final double n4 = (n2 * n2 + n3 * n3) / 4.0;
        if (n != 0 || n4 < 1.0E-17) {
            this.realX = 0.0;
            this.imagX = 0.0;
            this.realY = 0.0;
            this.imagY = 0.0;
            this.realZ = 0.0;
            this.imagZ = 0.0;
            this.state = 1;
            return false;
        }
        this.state = 0;
        if (n4 != 0.0) {
            final double reX = (this.realX * n2 + this.imagX * n3) / n4;
            final double imX = (-this.realX * n3 + this.imagX * n2) / n4;
            this.realX = reX;
            this.imagX = imX;
            final double reY = (this.realY * n2 + this.imagY * n3) / n4;
            final double imY = (-this.realY * n3 + this.imagY * n2) / n4;
            this.realY = reY;
            this.imagY = imY;
            final double reZ = (this.realZ * n2 + this.imagZ * n3) / n4;
            final double imZ = (-this.realZ * n3 + this.imagZ * n2) / n4;
            this.realZ = reZ;
            this.imagZ = imZ;
        }
        return true;
    }

    /**
     * The first step removes the complex phase of the largest coordinate, and the second then
     * gives unit length. The result has length 1 and its largest coordinate is a positive real, so
     * v and i·v normalize to the same vector.
     */
    public Vec normalize() {
        this.normalizeLargest();
        this.normalizeLength();
        return this;
    }

    @Override
    public String toString() {
        // Prints raw double values as [re+i*im,...] with no rounding, unlike toDisplayString.
        return "[" + this.realX + "+i*" + this.imagX + "," + this.realY + "+i*" + this.imagY + "," + this.realZ + "+i*" + this.imagZ + "]";
    }

    /**
     * Gives (|X|²+|Y|²)/|Z|². For real (3, 4, 1) this is 25, the squared distance of (X/Z, Y/Z)
     * from the origin. A zero Z gives infinity, or NaN when X and Y are also zero.
     */
    public double quotientNorm() { return (this.realX * this.realX + this.imagX * this.imagX + this.realY * this.realY + this.imagY * this.imagY) / (this.realZ * this.realZ + this.imagZ * this.imagZ); }

    public boolean hasZeroZ() { return this.realZ == 0.0 && this.imagZ == 0.0; }

    /**
     * Both parts of Z must lie strictly inside (−1e-6, 1e-6).
     */
    public boolean isNearZeroZ() { return this.realZ < 1.0E-6 && this.realZ > -1.0E-6 && this.imagZ < 1.0E-6 && this.imagZ > -1.0E-6; }

    /**
     * Compares absolute real parts only; imaginary parts are ignored.
     */
    public boolean isXLessThanY() {
        return (this.realX < 0.0 ? -this.realX : this.realX) < (this.realY < 0.0 ? -this.realY : this.realY);
    }

    /**
     * Plain squared Euclidean distance over all six parts, with none of the phase alignment that
     * distance applies.
     */
    private double squaredDistance( final Vec n0 )
    {
    double dx = this.realX-n0.realX;
    double dix= this.imagX-n0.imagX;
    double dy = this.realY-n0.realY;
    double diy= this.imagY-n0.imagY;
    double dz = this.realZ-n0.realZ;
    double diz= this.imagZ-n0.imagZ;
    return dx*dx+dix*dix + dy*dy+diy*diy + dz*dz+diz*diz;
    }

    /**
     * Uses the phase-insensitive distance, so any nonzero complex multiple counts as near. Because
     * distance returns 0 when either vector is zero, a zero vector is near everything.
     */
    public boolean isNear( final Vec n0 ) {
        return this.distance(n0) < 1.0E-7;
    }

    /**
     * Each imaginary part must lie strictly inside (−1e-6, 1e-6).
     */
    public boolean isRealOnly() {
        return this.imagX < 1.0E-6 && this.imagX > -1.0E-6 && this.imagY < 1.0E-6 && this.imagY > -1.0E-6 && this.imagZ < 1.0E-6 && this.imagZ > -1.0E-6;
    }

    /**
     * Exact component comparison that ignores both state and tag.
     */
    public boolean equalsComponents( final Vec n0 ) {
    return n0.realX==this.realX &&
           n0.realY==this.realY &&
           n0.realZ==this.realZ &&
           n0.imagX==this.imagX &&
           n0.imagY==this.imagY &&
           n0.imagZ==this.imagZ   ;
    }
    /**
     * Exact test; -0.0 counts as zero.
     */
    public boolean isZeroVector() {
    return this.realX==0 &&
           this.realY==0 &&
           this.realZ==0 &&
           this.imagX==0 &&
           this.imagY==0 &&
           this.imagZ==0   ;
    }

    public double squaredNorm() { return this.realX * this.realX + this.imagX * this.imagX + this.realY * this.realY + this.imagY * this.imagY + this.realZ * this.realZ + this.imagZ * this.imagZ; }

    /**
     * Measures how far apart two directions are, ignoring length and complex phase. Both vectors
     * are scaled to unit length. This is then multiplied by the phase p+iq of its conjugate inner
     * product a+ib with tempVec, which makes their inner product real and nonnegative. The result
     * is the smaller of |u+w| and |u−w|, which lies between 0 and √2. Example: (1,0,0) against
     * (3i,0,0) gives a = 0, b = 3, p+iq = i, so u = w = i and the result is 0. A zero vector gives
     * 0.
     */
    public double distance( final Vec tempVec )
    {
        double tempSqrt = Math.sqrt(tempVec.squaredNorm());
        final double sqrt;
        if (tempSqrt == 0.0 || (sqrt = Math.sqrt(this.squaredNorm())) == 0.0) { return 0.0; }

        final double a=this.realX*tempVec.realX + this.imagX*tempVec.imagX +
                       this.realY*tempVec.realY + this.imagY*tempVec.imagY +
                       this.realZ*tempVec.realZ + this.imagZ*tempVec.imagZ ;

        final double b=this.realX*tempVec.imagX - this.imagX*tempVec.realX +
                       this.realY*tempVec.imagY - this.imagY*tempVec.realY +
                       this.realZ*tempVec.imagZ - this.imagZ*tempVec.realZ;

        final double sqrt2;
        double p=1.0;
        double q=0.0;
        // Orthogonal vectors give a = b = 0. The phase then stays 1, and both sums come out at √2.
        if ((sqrt2 = Math.sqrt(a * a + b * b)) != 0.0) { p=a/sqrt2; q=b/sqrt2; }

        double plusRX=( this.realX*p-this.imagX*q)/sqrt + tempVec.realX/tempSqrt;
        double plusIX=( this.imagX*p+this.realX*q)/sqrt + tempVec.imagX/tempSqrt;
        double plusRY=( this.realY*p-this.imagY*q)/sqrt + tempVec.realY/tempSqrt;
        double plusIY=( this.imagY*p+this.realY*q)/sqrt + tempVec.imagY/tempSqrt;
        double plusRZ=( this.realZ*p-this.imagZ*q)/sqrt + tempVec.realZ/tempSqrt;
        double plusIZ=( this.imagZ*p+this.realZ*q)/sqrt + tempVec.imagZ/tempSqrt;
        double h1=plusRX*plusRX+plusIX*plusIX+plusRY*plusRY+plusIY*plusIY+plusRZ*plusRZ+plusIZ*plusIZ;


        double minusRX=( this.realX*p-this.imagX*q)/sqrt - tempVec.realX/tempSqrt;
        double minusIX=( this.imagX*p+this.realX*q)/sqrt - tempVec.imagX/tempSqrt;
        double minusRY=( this.realY*p-this.imagY*q)/sqrt - tempVec.realY/tempSqrt;
        double minusIY=( this.imagY*p+this.realY*q)/sqrt - tempVec.imagY/tempSqrt;
        double minusRZ=( this.realZ*p-this.imagZ*q)/sqrt - tempVec.realZ/tempSqrt;
        double minusIZ=( this.imagZ*p+this.realZ*q)/sqrt - tempVec.imagZ/tempSqrt;
        double h2=minusRX*minusRX+minusIX*minusIX+minusRY*minusRY+minusIY*minusIY+minusRZ*minusRZ+minusIZ*minusIZ;



        if(h1 < h2) return Math.sqrt(h1);
        return Math.sqrt(h2);
    }

    /**
     * Unpacks the four coefficients into real and imaginary pairs for solveCubic.
     */
    public Vec setFromCubicRoots(final Complex t0, final Complex t1, final Complex t2, final Complex t3)
    {
    return this.solveCubic(  t0.re,t0.im,
                             t1.re,t1.im,
                             t2.re,t2.im,
                             t3.re,t3.im   );
    }

    // a..h are the real and imaginary parts of four complex coefficients
    public Vec solveCubic( double a, double b,
                           double c, double d,
                           double e, double f,
                           double g, double h  )
    {
    // Writing A=(a,b), B=(c,d), C=(e,f), D=(g,h) for the coefficients, acRe/acIm is A·C, p is
    // 4AC−B², q is p·C−18ABD, and s is 27A²D+4B³.
    final double acRe = a * e - b * f;
    final double acIm = a * f + b * e;
    final double pRe = acRe * 4.0 - (c * c - d * d);
    final double pIm = acIm * 4.0 - c * 2.0 * d;
    final double abRe = a * c - b * d;
    final double abIm = a * d + b * c;
    final double qRe = pRe * e - pIm * f - 18.0 * (abRe * g - abIm * h);
    final double qIm = pRe * f + pIm * e - 18.0 * (abRe * h + abIm * g);
    final double aSqRe = 27.0 * (a * a - b * b);
    final double aSqIm = 54.0 * (b * a);
    final double adRe = aSqRe * g - aSqIm * h;
    final double adIm = aSqRe * h + aSqIm * g;
    final double bSqRe = c * c - d * d;
    final double bSqIm = c * 2.0 * d;
    final double bCubeRe = bSqRe * c - bSqIm * d;
    final double bCubeIm = bSqRe * d + bSqIm * c;
    final double sRe = adRe + bCubeRe * 4.0;
    final double sIm = adIm + bCubeIm * 4.0;
    // Expanding the products gives disc = 4AC³ − B²C² − 18ABCD + 27A²D² + 4B³D.
    final double discRe = qRe * e - qIm * f + sRe * g - sIm * h;
    final double discIm = qRe * f + qIm * e + sRe * h + sIm * g;
    // t = 9ABC − 2B³ − 27A²D; the next step adds A times the square root of 27·disc to it.
    final double tRe = bCubeRe * -2.0 + 9.0 * (abRe * e - abIm * f) - adRe;
    final double tIm = bCubeIm * -2.0 + 9.0 * (abRe * f + abIm * e) - adIm;
    final double discRe27 = discRe * 27.0;
    final double discIm27 = discIm * 27.0;

    // square root of the discriminant
    double u=Math.sqrt(Math.sqrt(discRe27*discRe27+discIm27*discIm27));
    // Principal complex square root in polar form: modulus is the square root of |z|, and the
    // angle from atan2 is halved.
    double w=Math.atan2(discIm27,discRe27);
    final double rootIm = u*Math.sin(w/2);
    final double rootRe = u*Math.cos(w/2);
    final double wRe = tRe + (rootRe * a - rootIm * b);
    final double wIm = tIm + (rootRe * b + rootIm * a);

    // cube root and its square
    u=Math.exp(Math.log(Math.sqrt(wRe*wRe+wIm*wIm))/3); w=Math.atan2(wIm,wRe);
    // Principal cube root: exp(log(r)/3) gives r^(1/3) and the angle is divided by 3. The squared
    // root reuses u² with the angle doubled. If w is zero, log gives −infinity and the cube root
    // becomes 0.
    final double cbrtIm = u*Math.sin(w/3);
    final double cbrtRe = u*Math.cos(w/3);
    final double cbrtSqAbs = u*u;
    w=w*2;
    final double cbrtSqIm = cbrtSqAbs*Math.sin(w/3);
    final double cbrtSqRe = cbrtSqAbs*Math.cos(w/3);

    // X holds 2(B² − 3AC) before the shared division below.
    this.realX = bSqRe*2-6*acRe;        this.imagX = bSqIm*2-6*acIm;

    this.realY = -1.5874010519681996*(c*cbrtRe-d*cbrtIm); this.imagY = -1.5874010519681996*(c*cbrtIm+d*cbrtRe);
    this.realZ = cbrtSqRe*1.2599210498948732; this.imagZ = cbrtSqIm*1.2599210498948732;

    // All three coordinates are divided by a constant multiple of the cube root times A, using the
    // conjugate. When A or the cube root is zero, u is 0 and the division yields NaN or
    // infinities.
    final double divRe = 4.762203155904599*(cbrtRe*a-cbrtIm*b);
    final double divIm = 4.762203155904599*(cbrtRe*b+cbrtIm*a);
    u = divRe*divRe+divIm*divIm;

     double tmp1 = (this.realX*divRe+this.imagX*divIm)/u;
     double tmp2 = (-this.realX*divIm+this.imagX*divRe)/u;
       this.realX = tmp1;
       this.imagX = tmp2;

       tmp1 = (this.realY*divRe+this.imagY*divIm)/u;
       tmp2 = (-this.realY*divIm+this.imagY*divRe)/u;
       this.realY = tmp1;
       this.imagY = tmp2;

       tmp1 = (this.realZ*divRe+this.imagZ*divIm)/u;
       tmp2 = (-this.realZ*divIm+this.imagZ*divRe)/u;
       this.realZ = tmp1;
       this.imagZ = tmp2;
    return this;
    }

    /**
     * Returns n1 if it is real-only and at least as close as n2, or if d2 is NaN. Otherwise
     * returns n2 if it is real-only and strictly closer, or if d1 is NaN. Anything else gives
     * null. Example: real n1 with d1 = 0.1 and real n2 with d2 = 0.2 gives n1; complex n1 with d1
     * = 0.1 gives null.
     */
    public Vec pickNearest( final Vec n1, final Vec n2, final double corr )
    {
    double d1 = this.distance( n1 );
    double d2 = this.distance( n2 );
    if(( n1.isRealOnly() && d1 <= d2 ) || Double.isNaN(d2) ) return n1;
    if(( n2.isRealOnly() && d2 < d1  ) || Double.isNaN(d1) ) return n2;
    return null;
    }

    // normalizes all candidates by the largest coordinate of this vector, then returns the closest one
    public Vec pickClosestCandidate( final Vec n1, final Vec n2, final Vec n3, final Vec n4,
                                 final double corr )
    {
    // Working copies keep this and the candidates unchanged; the returned value is one of the
    // original candidate objects.
    final Vec []
    r={ new Vec(0,0,0),new Vec(0,0,0),new Vec(0,0,0),new Vec(0,0,0),new Vec(0,0,0) };
    r[0].assign(this); r[1].assign(n1); r[2].assign(n2); r[3].assign(n3); r[4].assign(n4);
    final double c1 = r[0].realX*r[0].realX+r[0].imagX*r[0].imagX;
    final double c2 = r[0].realY*r[0].realY+r[0].imagY*r[0].imagY;
    final double c3 = r[0].realZ*r[0].realZ+r[0].imagZ*r[0].imagZ;
    // Strict comparisons send ties toward the later coordinate: equal moduli in X and Z choose Z.
    final int from = ( (c1 > c2 && c1 > c3)? 1:
                             (c2 > c3) ? 2: 3 );
    switch( from )
      {
      // A candidate whose chosen coordinate is exactly zero becomes the zero vector here.
      case 1: r[0].invertXY(); r[1].invertXY(); r[2].invertXY(); r[3].invertXY(); r[4].invertXY(); break;
      case 2: r[0].invertYZ(); r[1].invertYZ(); r[2].invertYZ(); r[3].invertYZ(); r[4].invertYZ(); break;
      case 3: r[0].normalizeZ();r[1].normalizeZ();r[2].normalizeZ();r[3].normalizeZ();r[4].normalizeZ(); break;
      }
    final double
    dist1 = r[0].squaredDistance( r[1] ),
    dist2 = r[0].squaredDistance( r[2] ),
    dist3 = r[0].squaredDistance( r[3] ),
    dist4 = r[0].squaredDistance( r[4] );
    // Ties go to the earlier candidate. When NaN distances make every comparison false, the method
    // returns null.
    if((dist1<=dist2)&&(dist1<=dist3)&&(dist1<=dist4)) return n1;
    if((dist2<=dist1)&&(dist2<=dist3)&&(dist2<=dist4)) return n2;
    if((dist3<=dist1)&&(dist3<=dist2)&&(dist3<=dist4)) return n3;
    if((dist4<=dist1)&&(dist4<=dist2)&&(dist4<=dist3)) return n4;
    return null;
    }

    /**
     * First tries the cross product of rows 1 and 2 of m. If that is nearly zero, it falls back to
     * unitX crossed with row 2, then unitX crossed with row 1, then unitX itself, and finally
     * unitX crossed with row 0, each tried after a 1e-10 test. For example, (0, −m22, m21) is
     * unitX × (m20, m21, m22). state and tag are not touched.
     */
    public Vec setFromFrame( final ComplexMatrix3 m )
    {
        this.realX = m.re11 * m.re22 - m.im11 * m.im22 - m.re12 * m.re21 + m.im12 * m.im21;
        this.imagX = m.re11 * m.im22 + m.im11 * m.re22 - m.re12 * m.im21 - m.im12 * m.re21;
        this.realY = m.re12 * m.re20 - m.im12 * m.im20 - m.re10 * m.re22 + m.im10 * m.im22;
        this.imagY = m.re12 * m.im20 + m.im12 * m.re20 - m.re10 * m.im22 - m.im10 * m.re22;
        this.realZ = m.re10 * m.re21 - m.im10 * m.im21 - m.re11 * m.re20 + m.im11 * m.im20;
        this.imagZ = m.re10 * m.im21 + m.im10 * m.re21 - m.re11 * m.im20 - m.im11 * m.re20;
        if(this.squaredNorm()>0.0000000001) return this;

        if((m.re22 * m.re22 + m.im22 * m.im22) > 0.0000000001) {
            this.realX = 0.0;  this.imagX = 0.0;
            this.realY = -m.re22; this.imagY = -m.im22;
            this.realZ = m.re21; this.imagZ = m.im21;
            return this;
        }
        if((m.re11 * m.re11 + m.im11 * m.im11) > 0.0000000001) {
            this.realX = 0.0;  this.imagX = 0.0;
            this.realY = -m.re12; this.imagY = -m.im12;
            this.realZ = m.re11; this.imagZ = m.im11;
            return this;
        }
        if((m.re00 * m.re00 + m.im00 * m.im00) < 0.0000000001) {
            this.realX = 1.0; this.imagX = 0.0;
            this.realY = 0.0; this.imagY = 0.0;
            this.realZ = 0.0; this.imagZ = 0.0;
            return this;
        }
        this.realX = 0.0;  this.imagX = 0.0;
        this.realY = -m.re02; this.imagY = -m.im02;
        this.realZ = m.re01; this.imagZ = m.im01;
        return this;
    }

    /**
     * n0 × unitZ is (n0Y, −n0X, 0), and the (x,y)→(−y,x) swap turns it into (n0X, n0Y, 0). n1 then
     * becomes ((n0X, n0Y, 0) × this) × n0. The result lands in n1; this is returned unchanged. n1
     * must be a different object from n0.
     */
    public Vec reflectThrough( final Vec n0 , final Vec n1 ) {
        n1.setCrossProduct( n0 , unitZ );                               //+compose with rotation by 90deg
        double h = n1.realX; n1.realX = -n1.realY; n1.realY = h;
        h = n1.imagX; n1.imagX = -n1.imagY; n1.imagY = h;
        n1.crossWith( this ).crossWith( n0 );

        return this;
    }


    /**
     * The current contents of this are discarded and replaced by a random real vector with its
     * largest coordinate 4. That vector feeds transformWithBasis, and the first output, scratchB,
     * is copied back into this, including its tag and state.
     */
    public Vec applyAndNormalize( final ComplexMatrix3 m ) {
      this.randomizeReal().normalizeLargest();
      this.transformWithBasis( m , scratchB, scratchC );
      this.assign( scratchB );
      return this;
    }

    /**
     * scratchB is set to a random real vector first. this is passed as the second argument of
     * decomposeWith and afterwards rescaled so its largest coordinate is 4, or zeroed.
     */
    public Vec applyInverse( final ComplexMatrix3 m ) {
      scratchB.randomizeReal().normalizeLargest();
      m.decomposeWith( scratchB , this , scratchC );
      this.normalizeLargest();
      return this;
    }
    /**
     * The random complex vector crossed with n0 has zero bilinear (unconjugated) dot product with
     * n0. Random inputs make the result differ on every call.
     */
    public Vec randomizeAndCross( final Vec n0 ) {
      this.randomize();
      this.crossWith( n0 );
      return this;
    }

    // scratchA = this x (m20, m21, -m00), normalized, then decomposed by m into vec and vec2
    public Vec transformWithBasis( final ComplexMatrix3 m , final Vec vec, final Vec vec2 ) {
        // Reads m into locals and negates m00 so scratchA can be filled with the cross-product
        // pattern. this is only read; results come out through vec and vec2, which must not be
        // scratchA.
        final double re20 = m.re20;
        final double im20 = m.im20;
        final double re21 = m.re21;
        final double im21 = m.im21;
        final double n = -m.re00;
        final double n2 = -m.im00;
        scratchA.realX = this.realY * n - this.imagY * n2 - this.realZ * re21 + this.imagZ * im21;
        scratchA.imagX = this.realY * n2 + this.imagY * n - this.realZ * im21 - this.imagZ * re21;
        scratchA.realY = this.realZ * re20 - this.imagZ * im20 - this.realX * n + this.imagX * n2;
        scratchA.imagY = this.realZ * im20 + this.imagZ * re20 - this.realX * n2 - this.imagX * n;
        scratchA.realZ = this.realX * re21 - this.imagX * im21 - this.realY * re20 + this.imagY * im20;
        scratchA.imagZ = this.realX * im21 + this.imagX * re21 - this.realY * im20 - this.imagY * re20;
        scratchA.normalizeLargest();
        m.decomposeWith( scratchA , vec , vec2 );
        return this;
    }

    /**
     * Sets this to row 1 × row 0 of m. When every part of that product lies within 1e-10 of zero,
     * as when the two rows are parallel, falls back to (m20, m21, 0).
     */
    public Vec setFromMatrixChecked( final ComplexMatrix3 n0 )
    {
        this.realX = n0.re11 * n0.re02 - n0.im11 * n0.im02 - n0.re12 * n0.re01 + n0.im12 * n0.im01;
        this.imagX = n0.re11 * n0.im02 + n0.im11 * n0.re02 - n0.re12 * n0.im01 - n0.im12 * n0.re01;
        this.realY = n0.re12 * n0.re00 - n0.im12 * n0.im00 - n0.re10 * n0.re02 + n0.im10 * n0.im02;
        this.imagY = n0.re12 * n0.im00 + n0.im12 * n0.re00 - n0.re10 * n0.im02 - n0.im10 * n0.re02;
        this.realZ = n0.re10 * n0.re01 - n0.im10 * n0.im01 - n0.re11 * n0.re00 + n0.im11 * n0.im00;
        this.imagZ = n0.re10 * n0.im01 + n0.im10 * n0.re01 - n0.re11 * n0.im00 - n0.im11 * n0.re00;
        if(isNearZero()) {
            this.realX = n0.re20; this.imagX = n0.im20;
            this.realY = n0.re21; this.imagY = n0.im21;
            this.realZ = 0.0; this.imagZ = 0.0;
        }
        return this;
    }

    /**
     * The initial capacity of 40 is only a sizing hint; the buffer grows as needed.
     */
    public String toFormattedString() {
        StringBuffer sb;
        sb = new StringBuffer(40);
        ExpressionFormatter.appendVecPair(sb, this);
        return sb.toString();
    }

    /**
     * Adds to each real part a random offset in [−0.01, 0.01) times the vector's length. Imaginary
     * parts, state and tag stay, and a zero vector is left unchanged.
     */
    public Vec jitter(final double arg) {
      final double h=Math.sqrt(this.squaredNorm())*0.02;
      this.realX+=(Math.random()-0.5)*h;
      this.realY+=(Math.random()-0.5)*h;
      this.realZ+=(Math.random()-0.5)*h;
      return this;
    }

    /**
     * Each of the six parts is drawn from [0, 1) and state becomes 0.
     */
    public Vec randomize() {
        this.realX = Math.random();
        this.realY = Math.random();
        this.realZ = Math.random();
        this.imagX = Math.random();
        this.imagY = Math.random();
        this.imagZ = Math.random();
        this.state = 0;
        return this;
    }

    /**
     * Real parts are drawn from [0, 1), imaginary parts are zeroed and state becomes 0.
     */
    private Vec randomizeReal() {
        this.realX = Math.random();
        this.realY = Math.random();
        this.realZ = Math.random();
        this.imagX = 0.0;
        this.imagY = 0.0;
        this.imagZ = 0.0;
        this.state = 0;
        return this;
    }

    /**
     * Sets this to (1−t)·vec + t·vec2 for a complex t, so t = 0 gives vec and t = 1 gives vec2.
     * Each imaginary part reads the real part of vec, so this must be a different object from vec
     * and vec2. Both arguments must be Vec instances.
     */
    public void interpolateComplex(final Inspectable inspectable, final Inspectable inspectable2, final Complex complex) {
        final Vec vec = (Vec)inspectable;
        final Vec vec2 = (Vec)inspectable2;
        this.realX = (1.0 - complex.re) * vec.realX + complex.im * vec.imagX + complex.re * vec2.realX - complex.im * vec2.imagX;
        this.imagX = (1.0 - complex.re) * vec.imagX - complex.im * vec.realX + complex.re * vec2.imagX + complex.im * vec2.realX;
        this.realY = (1.0 - complex.re) * vec.realY + complex.im * vec.imagY + complex.re * vec2.realY - complex.im * vec2.imagY;
        this.imagY = (1.0 - complex.re) * vec.imagY - complex.im * vec.realY + complex.re * vec2.imagY + complex.im * vec2.realY;
        this.realZ = (1.0 - complex.re) * vec.realZ + complex.im * vec.imagZ + complex.re * vec2.realZ - complex.im * vec2.imagZ;
        this.imagZ = (1.0 - complex.re) * vec.imagZ - complex.im * vec.realZ + complex.re * vec2.imagZ + complex.im * vec2.realZ;
    }

    /**
     * Real linear blend applied to each part; each field reads only the same field of the inputs,
     * so this may also be one of them.
     */
    public void interpolate(final Inspectable inspectable, final Inspectable inspectable2, final double n) {
        final Vec vec = (Vec)inspectable;
        final Vec vec2 = (Vec)inspectable2;
        this.realX = (1.0 - n) * vec.realX + n * vec2.realX;
        this.imagX = (1.0 - n) * vec.imagX + n * vec2.imagX;
        this.realY = (1.0 - n) * vec.realY + n * vec2.realY;
        this.imagY = (1.0 - n) * vec.imagY + n * vec2.imagY;
        this.realZ = (1.0 - n) * vec.realZ + n * vec2.realZ;
        this.imagZ = (1.0 - n) * vec.imagZ + n * vec2.imagZ;
    }

    /**
     * All six parts must lie strictly inside (−1e-10, 1e-10).
     */
    public boolean isNearZero() {
         return this.imagX<1.0E-10 && this.imagX>-1.0E-10 && this.imagY<1.0E-10 && this.imagY>-1.0E-10 && this.imagZ<1.0E-10 && this.imagZ>-1.0E-10
               && this.realX<1.0E-10 && this.realX>-1.0E-10 && this.realY<1.0E-10 && this.realY>-1.0E-10 && this.realZ<1.0E-10 && this.realZ>-1.0E-10;
    }

    // maps the complex coordinates (X, Y) to the real point X + i*Y
    public Vec flattenToXY() {
        // Only imagZ is tested, so a real Z that is not 1 is left undivided on this path. Example:
        // X = 1+2i, Y = 3+4i gives realX = 1−4 = −3 and realY = 3+2 = 5, matching X + iY = −3+5i.
        if(this.imagZ==0.0) {
          this.realX -= this.imagY;  this.realY += this.imagX;
          this.imagX = 0.0;          this.imagY = 0.0;
     return this;
    }
       // Divides by Z first so the mapping acts on the dehomogenized coordinates; a zero Z zeroes
       // the vector.
       this.normalizeZ();
       this.realX -= this.imagY;   this.realY += this.imagX;
       this.imagX = 0.0;           this.imagY = 0.0;
    return this;
    }

    public Vec rotateAround( final Vec v0, final Vec v1, final Vec v2, final Vec v3,
                            final double sin, final double cos )
    {
        // this ends as cos·T(v0,v1,v3)·v2 − sin·T(v0,v2,v3)·v1, where T is the Complex that
        // setTripleProduct produces. scratchVec must take its product before scratchComplex is
        // reused for the second factor.
        scratchComplex.setTripleProduct( v0, v2, v3 ).scale( sin ).negate();
        scratchVec.assign(v1).multiplyByComplex( scratchComplex );

        scratchComplex.setTripleProduct( v0, v1, v3 ).scale( cos );
        this.assign(v2).multiplyByComplex( scratchComplex );

        this.add( scratchVec );
        return this;
    }

    public Vec rotateAroundAxis( final Vec axis0 , final Vec p0, final Vec axis1, final Vec p1, final double alpha ) {
         // this ends as T(axis0,p0,p1)·axis1 − alpha·T(axis0,axis1,p1)·p0, using the shared
         // scratchComplex and scratchVec.
         scratchComplex.setTripleProduct( axis0, axis1, p1 ).scale( alpha ).negate();
         scratchVec.assign( p0 );
         scratchVec.multiplyByComplex( scratchComplex );

         scratchComplex.setTripleProduct( axis0, p0, p1 );
         this.assign( axis1 );
         this.multiplyByComplex( scratchComplex );

         this.add( scratchVec );
         return this;
    }

    /**
     * Returns a fresh real zero vector with state 0, not a copy of this.
     */
    @Override
    public ValueAccessor snapshot() {
        return new Vec(0,0,0);
    }

    @Override
    public Vec copy() {
        // Starts from a zero vector and copies everything through copyFrom, so tag and state match
        // this.
        final Vec vec = new Vec(0,0,0);
        vec.copyFrom(this);
        return vec;
    }

    /**
     * Takes the real parts of X/Z and Y/Z, using the conjugate of Z. Example: (2, 4, 2) gives (1,
     * 2). A zero Z yields (0, 0) rather than dividing.
     */
    public Point2D toPoint2D() {
        double n = 0.0;
        double n2 = 0.0;
        if (this.realZ != 0.0 || this.imagZ != 0.0) {
            final double n3;
            n = (this.realX * this.realZ + this.imagX * this.imagZ) / (n3 = this.realZ * this.realZ + this.imagZ * this.imagZ);
            n2 = (this.realY * this.realZ + this.imagY * this.imagZ) / n3;
        }
        return new Point2D.Double(n, n2);
    }

    @Override
    public String toDisplayString() {
        return "[" + Complex.toFormattedString(this.realX, this.imagX) + "," +
                     Complex.toFormattedString(this.realY, this.imagY) + "," +
                     Complex.toFormattedString(this.realZ, this.imagZ) + "]";
    }

    /**
     * With Z near zero, all three coordinates are printed. Otherwise only X/Z and Y/Z are printed
     * from scratchVec, so this is not modified.
     */
    public String toFractionString() {
        if (this.isNearZeroZ()) {
            return "[" + Complex.formatWith(this.realX, this.imagX, ExpressionFormatter.decimalFormats[2]) + "," +
                         Complex.formatWith(this.realY, this.imagY, ExpressionFormatter.decimalFormats[2]) + "," +
                         Complex.formatWith(this.realZ, this.imagZ, ExpressionFormatter.decimalFormats[2]) + "]";
        }
        scratchVec.assign(this).normalizeZ();
        return "[" + Complex.formatWith(scratchVec.realX, scratchVec.imagX, ExpressionFormatter.decimalFormats[2]) + "," +
                     Complex.formatWith(scratchVec.realY, scratchVec.imagY, ExpressionFormatter.decimalFormats[2]) + "]";
    }

    /**
     * Same layout as toFractionString, but both parts of Y are printed negated.
     */
    public String toConjugateString() {
        if (this.isNearZeroZ()) {
            return "[" + Complex.formatWith(this.realX, this.imagX, ExpressionFormatter.decimalFormats[2]) + "," +
                         Complex.formatWith(-this.realY, -this.imagY, ExpressionFormatter.decimalFormats[2]) + "," +
                         Complex.formatWith(this.realZ, this.imagZ, ExpressionFormatter.decimalFormats[2]) + "]";
        }
        scratchVec.assign(this).normalizeZ();
        return "[" + Complex.formatWith(scratchVec.realX, scratchVec.imagX, ExpressionFormatter.decimalFormats[2]) + "," +
                     Complex.formatWith(-scratchVec.realY, -scratchVec.imagY, ExpressionFormatter.decimalFormats[2]) + "]";
    }

    @Override
    public MathValue copyAsGeometry() { return this.copy(); }

    @Override
    public boolean isCurved() { return false; }

    @Override
    public void afterRestore() { }

    /**
     * Overwrites vec with all fields of this, including tag and state.
     */
    @Override
    public void copyTo(final Vec vec) {
        vec.assign(this);
    }

    /**
     * The exact negation of isZeroVector.
     */
    @Override
    public boolean isNonZero() { return !(this.realX==0 && this.realY==0 && this.realZ==0 && this.imagX==0 && this.imagY==0 && this.imagZ==0); }

    @Override
    public String toLatex() { return "\\begin{parray}"
                                       +Complex.formatPlainParts( this.realX, this.imagX )
                                       +"\\\\"+Complex.formatPlainParts( this.realY, this.imagY )
                                       +"\\\\"+Complex.formatPlainParts( this.realZ, this.imagZ )
                                       +"\\end{parray}"; }

    /**
     * Negates both parts of Y; tag and state stay.
     */
    public Vec negateY()
    {
    this.imagY=-this.imagY;
    this.realY=-this.realY;
    return this;
    }


    @Override
    public ValueList toFormula() {
        final ValueList list;
        (list = new ValueList()).add(new Complex(this.realX, this.imagX));
        list.add(new Complex(this.realY, this.imagY));
        list.add(new Complex(this.realZ, this.imagZ));
        list.mode=this.tag;
        return list;
    }
    @Override
    public boolean isSameAs(MathValue other) { return false; }
    @Override
    public boolean isLine() { return false; }
    @Override
    public boolean isInvalid() { return false; }
    @Override
    public boolean isVisible() { return true; }
    @Override
    public int getKind() { return 0; }
    @Override
    public double getArea() { return 0; }
    /**
     * These getters return only the real parts; imaginary parts are reached through the public
     * fields.
     */
    @API
    final public double getXR() { return realX; }
    @API
    final public double getYR() { return realY; }
    @API
    final public double getZR() { return realZ; }
    @Override
    public String format( final ExpressionFormatter f) { return toDisplayString(); }
    @Override
    public MathValue asGeometry() { return this; }

    @Override
    public int getType() { return 4; }

    /**
     * Set to 1 by setFromVec2, taken from ValueList.mode by setFromValueList and written back by
     * toFormula. equalsExact and equalsComponents ignore it.
     */
    public int tag=0;
    /**
     * Each coordinate is a real/imaginary pair; the fields are public, so other code may write
     * them directly without going through the setters.
     */
    public double realX;
    public double imagX;
    public double realY;
    public double imagY;
    public double realZ;
    public double imagZ;
    /**
     * state is 1 after setZero, a failed normalizeChecked or the default constructor, and 0 after
     * the setters. scale, divideBy, add and subtract keep it.
     */
    public int state;
    /**
     * These shared constants are ordinary mutable Vec objects, and reflectThrough reads unitZ.
     * Calling a mutating method on any of them changes it for every user.
     */
    public static final Vec unitX = new Vec(1.0, 0.0, 0.0);
    public static final Vec unitY = new Vec(0.0, 1.0, 0.0);
    public static final Vec unitZ = new Vec(0.0, 0.0, 1.0);
    /**
     * Six-argument constructor order gives X = −i, Y = 1, Z = 0.
     */
    public static final Vec tiltedUnit = new Vec(0.0, -1.0, 1.0, 0.0, 0.0, 0.0);
    public static final Vec ones = new Vec(1.0, 1.0, 1.0);
    public static final Vec zero = new Vec(0.0, 0.0, 0.0);
    public static final Vec swappedXZ = new Vec(Complex.OMEGA, Complex.ONE, Complex.OMEGA_CONJ);
    public static final Vec swappedZX = new Vec(Complex.OMEGA_CONJ, Complex.ONE, Complex.OMEGA);
    /**
     * Scratch objects shared by all instances: transformWithBasis writes scratchA,
     * applyAndNormalize and applyInverse use scratchB and scratchC, and the rotation and string
     * methods use scratchComplex and scratchVec.
     */
    private static Vec scratchA;
    private static Vec scratchB;
    private static Vec scratchC;
    private static Complex scratchComplex;
    private static Vec scratchVec;

    static {
        new Vec(0.0, 1.0, 1.0, 0.0, 0.0, 0.0);
        // Scratch objects are allocated once at class initialization and reused by every call
        // afterwards.
        scratchA = new Vec(0.0, 0.0, 0.0);
        scratchB = new Vec(0.0, 0.0, 0.0);
        scratchC = new Vec(0.0, 0.0, 0.0);
        scratchComplex = new Complex();
        new Complex();
        scratchVec = new Vec(0.0, 0.0, 0.0);
    }
}
