/*
 * Compares two comparables, sorting null before any value.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Null-safe comparison; null sorts first.
 */
public class CompareUtil {
  public static int compare(@Nullable Comparable a, @Nullable Comparable b) {
    if (a == null || b == null) {
      // Both null gives 0, and a lone null is less.
      return a == b ? 0 : a == null ? -1 : 1;
    }
    return a.compareTo(b);
  }
}
