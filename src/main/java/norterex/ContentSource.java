package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a compare side, loaded when asked ({@link ContentBytes}).
 */
public interface ContentSource {

  @Nullable
  Object loadContent( @NotNull LoadProgress progress ) throws InvalidCommitException;

  @NotNull
  static ContentSource of( @NotNull ContentReader reader ) {
    return progress -> reader.read();
  }
}
