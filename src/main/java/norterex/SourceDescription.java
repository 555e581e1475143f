/*
 * Holds the two fixed names a hosting source shows in status messages: its display name and the
 * name of its items, both set once at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a hosting source is named in status messages.
 */
public class SourceDescription {
  private final String displayName;
  private final String itemsName;

  public SourceDescription(@NotNull String displayName, @NotNull String itemsName) {
    this.displayName = displayName;
    this.itemsName = itemsName;
  }

  public @NotNull String getDisplayName() {
    return displayName;
  }

  public @NotNull String getItemsName() {
    return itemsName;
  }
}
