/*
 * One side of a comparison: its text lines and a stamp that CompareBlockBuilder compares to detect
 * changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface DocumentSide {

  @NotNull
  TextLines getText();

  long getStamp();
}
