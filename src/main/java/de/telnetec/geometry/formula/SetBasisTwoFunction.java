/*
 * Handles setbasis with two points. It builds a matrix with MatrixFactory.fromTwoPoints, derives a
 * second matrix and y-flips both. It then adds the pair to the draw buffer and returns the first
 * point.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "setbasis", arity = 2)
public class SetBasisTwoFunction extends FormulaNode {
   public SetBasisTwoFunction(CindyScriptCompiler compiler) {
      super(compiler);
      new ComplexMatrix3();
      new ComplexMatrix3();
   }

   @Override
   public final MathValue execute() {
      MathValue arg0 = this.evaluateArg(this.args[0]);
      MathValue arg1 = this.evaluateArg(this.args[1]);

      // Both arguments must be point lists; otherwise a type mismatch is reported and the
      // placeholder returned.
      if(arg0.getType()==LIST &&((ValueList)arg0).isPoint() && arg1.getType()==LIST &&((ValueList)arg1).isPoint()){
         ComplexMatrix3 unitvecToUnitvecMat=MatrixFactory.fromTwoPoints(((ValueList)arg0).toVec(),((ValueList)arg1).toVec());
         ComplexMatrix3 result=new ComplexMatrix3();
         // The second matrix is derived before either is y-flipped, so the flip never feeds into
         // it.
         result.setCofactors(unitvecToUnitvecMat).swapAcrossDiagonal().normalize();
         unitvecToUnitvecMat.flipYAxis();
         result.flipYAxis();
         this.compiler.getDrawBuffer().addLine(unitvecToUnitvecMat, result);
         // The result is the evaluated first point, so the call can be used inside a larger
         // expression.
         return arg0;
      } else {
         this.reportTypeMismatch();
         return Placeholder.INSTANCE;
      }
   }
}
