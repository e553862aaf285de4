/* Shared by the stand-in game's resource scan and its mod scan, written for this project: what a class path entry holds. */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

public final class ClassPathEntries {
    private ClassPathEntries() {}

    /**
     * The names, relative to its root and folders ending in '/', of everything in the class path
     * folder or jar that holds the resource found at this URL.
     */
    public static List<String> names(URL url, String resource) {
        try {
            if (url.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    return jar.stream().map(JarEntry::getName).toList();
                }
            }
            Path found = Path.of(url.toURI());
            Path root = found.getRoot().resolve(found.subpath(0, found.getNameCount() - Path.of(resource).getNameCount()));
            try (Stream<Path> files = Files.walk(root)) {
                return files.map(f -> root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), "/")
                        + (Files.isDirectory(f) ? "/" : "")).toList();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
