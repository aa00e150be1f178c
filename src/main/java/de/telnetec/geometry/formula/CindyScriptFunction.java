package de.telnetec.geometry.formula;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers a script function: the names it is called by and its number of positional arguments.
 * CindyScriptCompiler reads it from every class listed in META-INF/services/...formula.Term.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CindyScriptFunction {
    String[] names();

    int arity() default 0;
}
