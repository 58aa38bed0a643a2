package unnamed;

/**
 * First step of loading: reads the saved record into Settings.
 */
final class ResourceInit {
  static void init() {
    Settings.getInstance().load();
  }
}
