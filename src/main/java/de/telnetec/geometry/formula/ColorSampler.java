/*
 * Maps a sample position to a color by running the colorplot expression of its ColorPlot. For each
 * point it writes the coordinates into the plot's shared xValue, yValue and points, assigns them
 * to the chosen variables, and evaluates args[0] and any alpha expression. It then clamps the
 * values to [0, 1] and scales the channels to 0–255. A numeric result gives gray, a numeric list
 * of at least three entries gives RGB with an optional fourth alpha factor, and anything else
 * gives transparent.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.ColorMapper;
import de.telnetec.toolkit.Colors;

import java.awt.Color;

    final class ColorSampler implements ColorMapper {
        private ColorPlot plot;

        ColorSampler(ColorPlot plot) {
            this.plot = plot;
        }

        @Override
        public final Color colorAt(Vec vec) {
            // vec is changed in place by normalizeZ before realX and realY are read.
            vec.normalizeZ();
            this.plot.xValue.setReal(vec.realX);
            this.plot.yValue.setReal(vec.realY);
            // Clearing and refilling on each call means the parameter variable sees only the
            // current point as [x, y].
            this.plot.points.clear();
            this.plot.points.add(this.plot.xValue);
            this.plot.points.add(this.plot.yValue);
            this.plot.xVariable.assign(this.plot.xValue);
            this.plot.yVariable.assign(this.plot.yValue);
            // Both the x/y variables and the parameter variable are assigned on every call, so the
            // expression may use either form.
            this.plot.parameterVariable.assign(this.plot.points);
            MathValue result = this.plot.args[0].execute();
            // alpha restarts from the constant base for each point. The alpha expression runs
            // after args[0], so it sees the same variable values, and a numeric result replaces
            // the base.
            this.plot.alpha = this.plot.alphaValue;
            if (this.plot.hasAlphaExpression && !this.plot.alphaExpression.isMissing()) {
                MathValue alphaVal;
                if ((alphaVal = this.plot.alphaExpression.execute()).getType() == Drawable.COMPLEX) {
                    this.plot.alpha = ((Complex) alphaVal).re;
                }
            }

            // Clamped to [0, 1]: 1.4 becomes 1 and -0.2 becomes 0.
            if (this.plot.alpha > 1.0D) {
                this.plot.alpha = 1.0D;
            }

            if (this.plot.alpha < 0.0D) {
                this.plot.alpha = 0.0D;
            }

            if (result.getType() == Drawable.LIST) {
                ValueList list;
                if ((list = (ValueList) result).isNumericList() && list.size() >= 3) {
                    vec = new Vec((Complex) list.get(0), (Complex) list.get(1), (Complex) list.get(2));
                    if (list.size() > 3) {
                        // The entries can be cast to Complex because isNumericList was checked. A
                        // fourth entry multiplies alpha and the product is clamped again, so alpha
                        // 0.8 with entry 0.5 gives 0.4.
                        this.plot.alpha *= ((Complex) list.get(3)).re;
                        this.plot.alpha = Math.max(0.0D, Math.min(1.0D, this.plot.alpha));
                    }

                    if (vec != null) {
                        if (vec.realX > 1.0D) {
                            vec.realX = 1.0D;
                        }

                        if (vec.realX < 0.0D) {
                            vec.realX = 0.0D;
                        }

                        if (vec.realY > 1.0D) {
                            vec.realY = 1.0D;
                        }

                        if (vec.realY < 0.0D) {
                            vec.realY = 0.0D;
                        }

                        if (vec.realZ > 1.0D) {
                            vec.realZ = 1.0D;
                        }

                        if (vec.realZ < 0.0D) {
                            vec.realZ = 0.0D;
                        }
                    }

                    // Each channel, already clamped, is scaled and truncated, so 0.5 gives 127.
                    return Colors.rgbaColor((int) (255.0D * vec.realX), (int) (255.0D * vec.realY), (int) (255.0D * vec.realZ), this.plot.alpha);
                }
            } else if (result.getType() == Drawable.COMPLEX) {
                // The real part is clamped in place on the result object and used for all three
                // channels, so 0.3 gives level 76.
                Complex gray = (Complex) result;
                if (gray != null) {
                    if (gray.re > 1.0D) {
                        gray.re = 1.0D;
                    }

                    if (gray.re < 0.0D) {
                        gray.re = 0.0D;
                    }
                }

                int level;
                return Colors.rgbaColor(level = (int) (255.0D * gray.re), level, level, this.plot.alpha);
            }

            // Reached for lists that are not numeric or have fewer than three entries, and for
            // every other result type.
            return Colors.TRANSPARENT;
        }
    }
