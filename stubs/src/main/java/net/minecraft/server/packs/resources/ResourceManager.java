/* Stand-in for the game's ResourceManager, written for this project: the namespaces under assets/ on the class path. */
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

public class ResourceManager {
    private final Set<String> namespaces = scanNamespaces();

    public Set<String> getNamespaces() {
        return namespaces;
    }

    /** Each folder assets/NAMESPACE/ in a class path folder or jar. */
    public static Set<String> scanNamespaces() {
        Set<String> found = new TreeSet<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("assets/");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().map(e -> e.getName().split("/"))
                                .filter(p -> p.length > 2 && p[0].equals("assets"))
                                .forEach(p -> found.add(p[1]));
                    }
                } else {
                    File[] dirs = new File(url.toURI()).listFiles(File::isDirectory);
                    if (dirs != null) for (File d : dirs) found.add(d.getName());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
