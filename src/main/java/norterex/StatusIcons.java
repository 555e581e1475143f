package norterex;

import com.syntevo.norterex.AppIcons;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The status icons of one kind of hosting source. The art is not part of this code base: each icon
 * is a blank image made in code, created once on first use.
 */
public class StatusIcons {
  private Image defaultIcon;
  private Image errorIcon;
  private Image warningIcon;
  private Image partialIcon;

  public synchronized @NotNull Image getDefaultIcon() {
    if (defaultIcon == null) {
      defaultIcon = AppIcons.blank();
    }
    return defaultIcon;
  }

  public synchronized @NotNull Image getErrorIcon() {
    if (errorIcon == null) {
      errorIcon = AppIcons.blank();
    }
    return errorIcon;
  }

  public synchronized @NotNull Image getWarningIcon() {
    if (warningIcon == null) {
      warningIcon = AppIcons.blank();
    }
    return warningIcon;
  }

  public synchronized @NotNull Image getPartialIcon() {
    if (partialIcon == null) {
      partialIcon = AppIcons.blank();
    }
    return partialIcon;
  }
}
