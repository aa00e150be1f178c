/*
 * Handles setbasis with one argument, either a basis element or a point. A basis element's unit
 * and origin matrices are copied into two reused fields, have fixed entries negated and go to the
 * draw buffer. A point goes through MatrixFactory.fromOnePoint and the same derive-then-flip steps
 * as the multi-point forms.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.BasisElement;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

/**
 * setbasis(basis)
 * setbasis(point)
 */

@CindyScriptFunction(names = "setbasis", arity = 1)
public class SetBasisVectorOrLineFunction extends FormulaNode {
   public SetBasisVectorOrLineFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   /**
    * These fields are overwritten on every basis-element call instead of being allocated per call.
    */
   private ComplexMatrix3 basisA = new ComplexMatrix3();
   private ComplexMatrix3 basisB = new ComplexMatrix3();

   @Override
   public final MathValue execute() {
      // The argument is executed twice. The raw result is tested for a basis element, the
      // evaluated one for a point, and both branches return the raw value.
      MathValue arg0Raw = this.args[0].execute();
      MathValue arg0Evaluated = this.evaluateArg(this.args[0]);
          
      if (arg0Raw.getType() == 11 && arg0Raw instanceof BasisElement) {
         basisA.set(((BasisElement) arg0Raw).unit);
         this.basisB.set(((BasisElement) arg0Raw).origin);
         // Negates, in real and imaginary parts, the three entries of basisA whose second index is
         // 1. basisB below has the entries whose first index is 1 negated instead, so entry 11 is
         // negated in both.
         basisA.re11 = -basisA.re11;
         basisA.im11 = -basisA.im11;
         basisA.re01 = -basisA.re01;
         basisA.im01 = -basisA.im01;
         basisA.re21 = -basisA.re21;
         basisA.im21 = -basisA.im21;
                   
         basisB.re11 = -basisB.re11;
         basisB.im11 = -basisB.im11;
         basisB.re10 = -basisB.re10;
         basisB.im10 = -basisB.im10;
         basisB.re12 = -basisB.re12;
         basisB.im12 = -basisB.im12;

         this.compiler.getDrawBuffer().addLine(this.basisA, this.basisB);
         
         return arg0Raw;
      } else if(arg0Evaluated.getType()==LIST && ((ValueList)arg0Evaluated).isPoint()){
         Vec v=((ValueList)arg0Evaluated).toVec();
         
         ComplexMatrix3 unitvecToUnitvecMat=MatrixFactory.fromOnePoint(v);
         ComplexMatrix3 result=new ComplexMatrix3();
         // The second matrix is derived before the y flips below, so it is built from the
         // unflipped point matrix.
         result.setCofactors(unitvecToUnitvecMat).swapAcrossDiagonal().normalize();
         unitvecToUnitvecMat.flipYAxis();
         result.flipYAxis();
         this.compiler.getDrawBuffer().addLine(unitvecToUnitvecMat, result);
         return arg0Raw;
         
      } else { 
         this.reportTypeMismatch();
         return Placeholder.INSTANCE;
      }
   }
}
