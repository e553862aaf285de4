/* Stand-in for Forge's IExtensionPoint, written for this project: the kinds of extension a mod can register. */
package net.minecraftforge.fml;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

public interface IExtensionPoint<T extends Record> {
    /** The version a mod shows to servers and the test it applies to a server's version. */
    record DisplayTest(Supplier<String> suppliedVersion, BiPredicate<String, Boolean> remoteVersionTest)
            implements IExtensionPoint<DisplayTest> {
    }
}
