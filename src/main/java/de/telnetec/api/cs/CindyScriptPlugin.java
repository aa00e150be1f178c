/*
 * Base class for script plugins: subclasses must give a name and author, and may override the
 * script, registration, modifier and stop hooks, whose defaults return null or do nothing. The
 * host hands in a Dispatcher through setContext, and getApi later uses its kernelId to find the
 * Main instance, so setContext must be called before getApi.
 */
package de.telnetec.api.cs;

import de.telnetec.api.Main;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.util.Hashtable;

@API
public abstract class CindyScriptPlugin {

    private Dispatcher context;

    /* this has to be implemented by the plugin author */
    @API
    public abstract String getName();

    @API
    public abstract String getAuthor();

    /* optionally implemented by the plugin author */
    @API
    public String getInitScript() {
        return null;
    }

    @API
    public String getDrawScript() {
        return null;
    }

    @API
    public void unregister() {
        return;
    }

    @API
    public void register() {
        return;
    }

    @API
    public void setModifiers(Hashtable modifiers) {
        return;
    }

    @API
    public Hashtable getModifiers() {
        return null;
    }

    /* Cindy's access for this plugin */
    public final void setContext(Dispatcher context) {
        this.context = context;
    }

    private Main api;

    @API
    public Main getApi() {
        // The lookup runs only while api is null; after that the cached Main is returned even if
        // setContext is called again with another context.
        if (api == null) {
            api = Main.getApi(context.kernelId);
        }
        return api;
    }

    @API
    public void stopPressed() {
    }
}
