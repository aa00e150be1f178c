/*
 * Script function removeelement: deletes from the document the element its argument evaluates to,
 * together with its velocity's line and end point when its behavior is a Mass.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;
import java.util.List;

@CindyScriptFunction(names = "removeelement", arity = 1)
public class RemoveElementFunction extends FormulaNode {


    public RemoveElementFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        // Does nothing while updatesEnabled is false, which includes the time of its own
        // deleteElements call below.
        if (!this.args[0].isMissing() && this.compiler.getDocument().updatesEnabled) {
            PGElement element;
            MathValue mathValue = this.args[0].execute();
            // Only values with type code 11 are removed; they are cast to PGElement.
            if (mathValue.getType() == 11) {
                Velocity velocity;
                ArrayList<Object> arrayList = new ArrayList<>(1);
                arrayList.add((PGElement) mathValue);
                // A mass also takes its velocity arrow with it.
                if ((element = (PGElement) mathValue).getBehavior() instanceof Mass && (velocity = ((Mass) element.getBehavior()).velocity) != null) {
                    arrayList.add(velocity.line);
                    arrayList.add(velocity.endPoint);
                }
                // The flag is off during deleteElements and set back to true afterwards, the value
                // the check above requires.
                this.compiler.getDocument().updatesEnabled = false;
                this.compiler.getDocument().deleteElements((List) arrayList);
                this.compiler.getDocument().updatesEnabled = true;
            }
            return Placeholder.INSTANCE;
        }
        return Placeholder.INSTANCE;
    }
}
