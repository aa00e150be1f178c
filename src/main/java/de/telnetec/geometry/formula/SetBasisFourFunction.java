/*
 * Handles setbasis with four points. When all four arguments evaluate to point lists, it builds a
 * matrix from them with MatrixFactory and derives a second matrix from it. It then y-flips both,
 * hands the pair to the compiler's draw buffer and returns the first argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "setbasis", arity = 4)
public class SetBasisFourFunction extends FormulaNode {
   public SetBasisFourFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      MathValue arg0 = this.evaluateArg(this.args[0]);
      MathValue arg1 = this.evaluateArg(this.args[1]);
      MathValue arg2 = this.evaluateArg(this.args[2]);
      MathValue arg3 = this.evaluateArg(this.args[3]);

      // Each argument must be a list that reports itself as a point. A single non-point value
      // takes the type-mismatch branch and adds nothing to the draw buffer.
      if(arg0.getType()==LIST &&((ValueList)arg0).isPoint()
            && arg1.getType()==LIST &&((ValueList)arg1).isPoint()
            && arg2.getType()==LIST &&((ValueList)arg2).isPoint()
            && arg3.getType()==LIST &&((ValueList)arg3).isPoint()
            ){
         ComplexMatrix3 unitvecToUnitvecMat=MatrixFactory.fromFourPoints(((ValueList)arg0).toVec(),((ValueList)arg1).toVec(), ((ValueList)arg2).toVec(),((ValueList)arg3).toVec());
         ComplexMatrix3 result=new ComplexMatrix3();
         // The second matrix is derived from the unflipped point matrix, and only after that are
         // both matrices y-flipped before setBasis.
         result.setCofactors(unitvecToUnitvecMat).swapAcrossDiagonal().normalize();
         unitvecToUnitvecMat.flipYAxis();
         result.flipYAxis();
         // The buffer receives the flipped point matrix first and the flipped derived matrix
         // second.
         this.compiler.getDrawBuffer().addLine(unitvecToUnitvecMat, result);

         // The first point's value is returned, not either matrix.
         return arg0;
      } else {
         this.reportTypeMismatch();
         return Placeholder.INSTANCE;
      }
   }
}
