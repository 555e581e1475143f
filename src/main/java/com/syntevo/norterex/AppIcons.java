package com.syntevo.norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The application's shared icons. The art is not part of this code base: each icon is a blank
 * image made in code, created once on first use.
 */
public class AppIcons {
  private static Image ambiguousIcon;
  private static Image disabledIcon;

  public static synchronized @NotNull Image getAmbiguousIcon() {
    if (ambiguousIcon == null) {
      ambiguousIcon = blank();
    }
    return ambiguousIcon;
  }

  public static synchronized @NotNull Image getDisabledIcon() {
    if (disabledIcon == null) {
      disabledIcon = blank();
    }
    return disabledIcon;
  }

  public static @NotNull Image blank() {
    return new Image(Display.getDefault(), 16, 16);
  }
}
