package unnamed;

/**
 * Process-wide setup called from Applicationclass.onCreate. Nothing needs it yet.
 */
public final class AppInitializer {

    public static void initialize() {
    }
}
