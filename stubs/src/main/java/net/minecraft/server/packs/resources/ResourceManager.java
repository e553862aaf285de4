/* Stand-in for the game's ResourceManager, written for this project: the namespaces under assets/ on the class path. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import standin.ClassPathEntries;

public class ResourceManager {
    private final Set<String> namespaces = scanNamespaces();

    public Set<String> getNamespaces() {
        return namespaces;
    }

    /** Each folder assets/NAMESPACE/ in a class path folder or jar. */
    public static Set<String> scanNamespaces() {
        Set<String> found = new TreeSet<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("assets/"))) {
                for (String name : ClassPathEntries.names(url, "assets/")) {
                    int end = name.indexOf('/', 7);
                    if (name.startsWith("assets/") && end > 7) found.add(name.substring(7, end));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
