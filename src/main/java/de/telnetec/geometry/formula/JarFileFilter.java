/*
 * Accepts any directory entry whose name ends in ".jar", case-sensitively, whatever the directory.
 */
package de.telnetec.geometry.formula;

import java.io.File;
import java.io.FilenameFilter;

final class JarFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".jar");
    }
}
