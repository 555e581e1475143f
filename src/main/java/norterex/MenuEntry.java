package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * One entry of a built menu: a separator or an item.
 */
public class MenuEntry {
  final boolean separator;
  final @Nullable MenuAction item;

  MenuEntry(boolean separator, @Nullable MenuAction item) {
    this.separator = separator;
    this.item = item;
  }
}
