package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action shown as a menu item or button. Activating it runs {@link #onActivate()} unless it is
 * disabled or not enabled.
 */
public abstract class MenuAction {
  private @NotNull String label;
  private boolean enabled;
  private boolean visible;
  private boolean disabled;

  protected MenuAction(@NotNull String label) {
    this.label = label;
  }

  protected abstract void onActivate();

  public final void activate() {
    if (enabled && !disabled) {
      onActivate();
    }
  }

  public @NotNull String getLabel() {
    return label;
  }

  public void setLabel(@NotNull String label) {
    this.label = label;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }
}
