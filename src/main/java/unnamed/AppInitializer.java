package unnamed;

/**
 * Process-wide setup called from Applicationclass.onCreate. The app needs no process-wide setup.
 */
public final class AppInitializer {

    public static void initialize() {
    }
}
