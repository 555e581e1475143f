package norterex;

/**
 * Refreshes what a hosting provider belongs to, before its providers are reloaded.
 */
public interface RefreshHandler {
  void refresh();
}
