package norterex;

/**
 * Opens the preferences at the page with the given id.
 */
public interface PreferencesOpener {
  void open(String pageId);
}
