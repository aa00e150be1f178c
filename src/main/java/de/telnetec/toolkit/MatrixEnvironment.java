package de.telnetec.toolkit;

/**
 * "\begin{matrix}": cells without brackets.
 */
public class MatrixEnvironment extends FormulaBlock {
}
