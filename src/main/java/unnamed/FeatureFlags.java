/*
 * A single global switch, true by default, that any code can read or change at runtime.
 */
package unnamed;

public final class FeatureFlags {
    public static boolean enabled = true;
}
