package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CompareInput {

  DocumentSide getLeft();

  DocumentSide getRight();

  /**
   * When false, CompareBlockBuilder computes nothing and never calls its consumer.
   */
  boolean isIgnoringWhitespace();

  List getChangedRanges();

  @NotNull
  SyntaxLanguage getMode();
}
