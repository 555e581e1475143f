package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the bytes of a side when asked: a file is read at each {@link #read()}, given bytes are returned as they are.
 */
public final class ContentReader {

  @Nullable
  private final Path path;
  @Nullable
  private final ContentBytes bytes;

  private ContentReader( @Nullable Path path, @Nullable ContentBytes bytes ) {
    this.path = path;
    this.bytes = bytes;
  }

  @NotNull
  public static ContentReader fromPath( @NotNull Path path ) {
    return new ContentReader( path, null );
  }

  @NotNull
  public static ContentReader fromBytes( @NotNull byte[] data ) {
    return new ContentReader( null, new ContentBytes( data ) );
  }

  @NotNull
  public static ContentReader fromContentBytes( @NotNull ContentBytes bytes ) {
    return new ContentReader( null, bytes );
  }

  @NotNull
  public ContentBytes read() {
    if ( bytes != null ) {
      return bytes;
    }
    try {
      return new ContentBytes( Files.readAllBytes( path ) );
    } catch ( IOException e ) {
      throw new UncheckedIOException( e );
    }
  }
}
