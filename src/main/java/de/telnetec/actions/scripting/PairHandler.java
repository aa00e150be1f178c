/*
 * Callback that receives an input value and an output value, each with the script it came from.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

interface PairHandler
{
    void handle(String inputValue, Script inputScript, String outputValue, Script outputScript);
}
