/*
 * Header-style layout whose style comes from the owner's active pane, falling back to
 * PaneHeaderBar.DEFAULT_STYLE while no pane is active.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActivePaneLayout extends HeaderStyleLayoutBase {
  final ComparePanelBase owner;

  ActivePaneLayout(ComparePanelBase owner, boolean enabled, CompareSettings settings, LayoutCallback callback) {
    this.owner = owner;
    super(enabled, settings, callback);
  }

  @Override
  @NotNull
  protected HeaderStyle getHeaderStyle() {
    return this.owner.controls.activePane != null ? this.owner.controls.activePane.getPreferredStyle() : PaneHeaderBar.DEFAULT_STYLE;
  }
}
