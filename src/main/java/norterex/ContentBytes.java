package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The loaded bytes of one compare side.
 */
public final class ContentBytes {

  private final byte[] bytes;

  public ContentBytes( @NotNull byte[] bytes ) {
    this.bytes = bytes;
  }

  @NotNull
  public byte[] getBytes() {
    return bytes;
  }
}
