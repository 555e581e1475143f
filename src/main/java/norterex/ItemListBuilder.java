/*
 * Collects menu items and separators, then replays them in order to the subclass callbacks on
 * flush, but only when the menu is worth showing. A single plain item produces no callbacks.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ItemListBuilder {
  private final List<MenuEntry> items = new ArrayList<>();
  /**
   * Set by any addItem call that passes true, and never reset.
   */
  private boolean hasConflict;

  public abstract void onSeparator();

  public abstract void onItem(MenuAction item);

  protected ItemListBuilder() {}

  /**
   * Emits everything if a conflict was recorded or more than one real item exists. Separator
   * entries carry no item, so each entry yields one callback.
   */
  public void flush() {
    if (this.hasConflict
        || this.items.stream().filter((i) -> {
              return i.item != null;
            }).count()
            > 1L) {
      Iterator<MenuEntry> entryIterator = this.items.iterator();

      while (entryIterator.hasNext()) {
        MenuEntry item = entryIterator.next();
        if (item.separator) {
          this.onSeparator();
        }

        if (item.item != null) {
          this.onItem(item.item);
        }
      }
    }
  }

  final void addItem(MenuAction item, boolean conflict) {
    this.hasConflict |= conflict;
    this.items.add(new MenuEntry(false, item));
  }

  final void addSeparator() {
    this.items.add(new MenuEntry(true, null));
  }
}
