/*
 * Reports the agent version, worked out once and cached in a static field. It uses the
 * agentServiceVersion manifest attribute when that can be read, and a literal fallback otherwise.
 */
package ru.vallera.agent.agentMain;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Manifest;

public class Version {

    private static String version = null;

    public static String getVersion() {
        if ( version == null ) {
            version = getVersionFromJar();
            // Reached only when the manifest loads but lacks the attribute; the version system
            // property then applies.
            if ( version == null ) {

                version = System.getProperty( "version", "1.0.2" );
            }
        }
        return version;
    }

    private static String getVersionFromJar() {
        try {
            URL url = ((URLClassLoader) Version.class.getClassLoader()).findResource("META-INF/MANIFEST.MF");
            InputStream is = null;
            try {
                is = url.openStream();
                Manifest manifest = new Manifest(is);
                return manifest.getMainAttributes().getValue("agentServiceVersion");
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including a class loader that is not a URLClassLoader or no manifest
            // found, returns a fixed string instead of null.
            return "1.0.1";
        }
    }
}
