/*
 * URLClassLoader over the given URLs, delegating to the default parent loader.
 */
package host.loader;

import java.net.URL;
import java.net.URLClassLoader;

public class HostClassLoader extends URLClassLoader {
    public HostClassLoader(URL[] urls) {
        super(urls);
    }
}
