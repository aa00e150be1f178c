package de.telnetec.api.scripting;

/**
 * Receives the output of the scripts from a ScriptTreeModel: ordinary output, errors and
 * warnings, and messages that replace what is shown (an empty message clears it).
 */
public interface ScriptOutputListener {

    void printMessage(String message);

    void printError(String message);

    void printOutput(String output);
}
