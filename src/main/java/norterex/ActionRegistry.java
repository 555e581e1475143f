/*
 * Maps each copy action key to the editor action run for it.
 */
package norterex;

import java.util.EnumMap;
import java.util.Map;

public class ActionRegistry {
  private final Map<ActionKey, EditorAction> actions = new EnumMap<>(ActionKey.class);

  public void register(ActionKey key, EditorAction action) {
    actions.put(key, action);
  }

  public void perform(ActionKey key) {
    // The key must be registered first, because get returns null otherwise.
    actions.get(key).run();
  }
}
