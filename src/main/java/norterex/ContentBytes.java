package norterex;

import java.util.Arrays;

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

  @Override
  public boolean equals( Object obj ) {
    return obj instanceof ContentBytes other && Arrays.equals( bytes, other.bytes );
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode( bytes );
  }
}
