/*
 * Base pane layout that sizes its header bar from a style chosen by the subclass and reports each
 * finished layout to a callback.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Pane layout whose header bar, when enabled, takes the height of the current header style.
 */
public abstract class HeaderStyleLayoutBase extends PaneLayout {
  private final boolean enabled;
  private final LayoutCallback callback;

  protected HeaderStyleLayoutBase(boolean enabled, CompareSettings settings, LayoutCallback callback) {
    this.enabled = enabled;
    this.callback = callback;
  }

  @NotNull
  protected abstract HeaderStyle getHeaderStyle();

  @Override
  protected int getHeaderHeight() {
    // When disabled the header takes no space and the style is not consulted; enabled with COMPACT
    // it gives 16 pixels.
    return enabled ? getHeaderStyle().getHeight() : 0;
  }

  @Override
  protected void layout(Composite composite, boolean flushCache) {
    super.layout(composite, flushCache);
    // The callback runs only after the superclass has placed the children.
    callback.layoutDone();
  }
}
