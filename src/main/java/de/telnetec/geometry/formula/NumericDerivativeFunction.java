/*
 * Script function d(f, x) approximates the derivative of expression f at point x by a central
 * difference. It evaluates f twice, with symbolTable.variable set first to x - eps and then to x +
 * eps. That variable is pushed before the evaluations and popped after them. eps defaults to
 * 0.0001 and can be set with the named option eps or EPS.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "d", arity = 2)
public class NumericDerivativeFunction extends FormulaNode {
    private Formula resultVar;
    private Formula function;
    private Formula point;
    private Complex shiftedValue;
    private Complex backwardValue;
    private Complex epsilon;

    public NumericDerivativeFunction(CindyScriptCompiler compiler) {
        super(compiler);
        this.shiftedValue = new Complex();
        new Complex();
        this.backwardValue = new Complex();
        new Complex();
        this.epsilon = new Complex(1.0E-4);
    }

    @Override
    public final MathValue execute() {
        MathValue mathValue;
        if (!this.args[0].isMissing() && !this.args[1].isMissing()) {
            this.function = this.args[0];
            this.point = this.args[1];
            this.resultVar = this.compiler.symbolTable.variable;
            // Reset on each call so an eps option from an earlier call does not carry over.
            this.epsilon.setReal(1.0E-4);

            for (int n = 0; n < this.getNamedArgs().size(); n++) {
                NamedArgument namedArgument = this.getNamedArgs().get(n);
                String string = namedArgument.argName;
                MathValue value = namedArgument.args[0].execute();
                if ("EPS".equals(string) && value.getType() == COMPLEX) {
                    this.epsilon.assign((Complex) value);
                }
                if ("eps".equals(string) && value.getType() == COMPLEX) {
                    this.epsilon.assign((Complex) value);
                }
            }

            // Central difference: (f(x + eps) - f(x - eps)) / eps * 0.5
            Complex complex = new Complex();
            ((VariableRef) this.resultVar).pushDefault();
            if (this.point.execute().getType() != COMPLEX) {
                ((VariableRef) this.resultVar).popValue();
                return Placeholder.INSTANCE;
            }
            // The point is evaluated again for each side and must give a number. Any other
            // value gives an undefined result.
            this.shiftedValue.assign((Complex) this.point.execute());
            this.shiftedValue.subtract(this.epsilon);
            ((VariableRef) this.resultVar).assign(this.shiftedValue);
            // A non-numeric value of f ends the call with the placeholder after popping the
            // variable.
            if ((mathValue = this.function.execute()).getType() != COMPLEX) {
                ((VariableRef) this.resultVar).popValue();
                return Placeholder.INSTANCE;
            }
            // backwardValue holds f(x - eps), because shiftedValue is reused for the forward
            // point.
            this.backwardValue.assign((Complex) mathValue);
            this.shiftedValue.assign((Complex) this.point.execute());
            this.shiftedValue.add(this.epsilon);
            ((VariableRef) this.resultVar).assign(this.shiftedValue);
            if ((mathValue = this.function.execute()).getType() != COMPLEX) {
                ((VariableRef) this.resultVar).popValue();
                return Placeholder.INSTANCE;
            }
            // Subtracting, dividing by eps and halving equals dividing by 2 eps: for f(t) = t² at
            // 3, (9.00060001 - 8.99940001) / 0.0001 * 0.5 = 6.
            complex.assign((Complex) mathValue).subtract(this.backwardValue).dividedBy(this.epsilon).scale(0.5);
            this.compiler.symbolTable.variable.popValue();
            return complex;
        }
        return Placeholder.INSTANCE;
    }
}
