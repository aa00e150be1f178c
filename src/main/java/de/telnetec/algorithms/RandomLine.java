/*
 * Produces one free line element with no inputs, its six coordinate components drawn at random
 * when the element is created. updateGeometry is empty, so the line keeps those values unless
 * something else changes it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class RandomLine extends Algorithm {
        private PGLine line;

        public RandomLine() {}

        @Override
        public final void updateGeometry() { }

        @Override
        public final PGElement[] createElements(Dispatcher engine1) {
            points = new PGElement[] {(new PGLine(engine1))};
            line=(PGLine) points[0];
            line.algorithm=this;
            // Math.random gives each component in the range [0, 1).
            line.coord.setComponents(Math.random(),Math.random(),
                                       Math.random(),Math.random(),
                                       Math.random(),Math.random());
            return points;
        }


     @Override
     public final String getDescription(ExpressionFormatter nf) {
         return "";
     }
}
