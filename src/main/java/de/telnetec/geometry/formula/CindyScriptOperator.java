package de.telnetec.geometry.formula;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers an infix operator: its symbol and its precedence (a higher number binds more loosely).
 * CindyScriptCompiler reads it from every class listed in META-INF/services/...formula.TermOperator.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CindyScriptOperator {
    String name();

    int precedence();
}
