/*
 * Serializable settings type for scripts that declares no fields or methods.
 */
package de.telnetec.api.scripting;

import java.io.Serializable;

public class ScriptSettings implements Serializable {

}
