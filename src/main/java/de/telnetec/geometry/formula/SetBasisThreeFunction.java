/*
 * Handles setbasis with three points. It builds a matrix through MatrixFactory.fromThreePoints,
 * derives a second matrix from it and y-flips both. It then passes the pair to the draw buffer and
 * returns the first argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "setbasis", arity = 3)
public class SetBasisThreeFunction extends FormulaNode {
   public SetBasisThreeFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      MathValue arg0 = this.evaluateArg(this.args[0]);
      MathValue arg1 = this.evaluateArg(this.args[1]);
      MathValue arg2 = this.evaluateArg(this.args[2]);

      // All three arguments must be point lists. Any other value reports a type mismatch, returns
      // the placeholder and leaves the draw buffer untouched.
      if(arg0.getType()==LIST &&((ValueList)arg0).isPoint()
            && arg1.getType()==LIST &&((ValueList)arg1).isPoint()
            && arg2.getType()==LIST &&((ValueList)arg2).isPoint()
            ){
         ComplexMatrix3 unitvecToUnitvecMat=MatrixFactory.fromThreePoints(((ValueList)arg0).toVec(),((ValueList)arg1).toVec(), ((ValueList)arg2).toVec());
         ComplexMatrix3 result=new ComplexMatrix3();
         // The second matrix is derived from the unflipped point matrix, and only then are both
         // y-flipped.
         result.setCofactors(unitvecToUnitvecMat).swapAcrossDiagonal().normalize();
         unitvecToUnitvecMat.flipYAxis();
         result.flipYAxis();
         // The flipped point matrix goes in as the first argument and the flipped derived matrix
         // as the second.
         this.compiler.getDrawBuffer().addLine(unitvecToUnitvecMat, result);

         return arg0;
      } else {
         this.reportTypeMismatch();
         return Placeholder.INSTANCE;
      }
   }
}
