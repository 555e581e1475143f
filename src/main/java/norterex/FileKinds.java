/*
 * Classifies paths on disk and reads symlink targets, without following links.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileKinds {

  private FileKinds() {
  }

  /**
   * A symlink is reported as such, whatever it points to; a missing path is OTHER.
   */
  @NotNull
  public static FileKind getKind( @NotNull Path path ) {
    // Checked first, so a link to a directory or to a regular file is reported as SYMLINK rather
    // than DIR or FILE.
    if ( Files.isSymbolicLink( path ) ) {
      return FileKind.SYMLINK;
    }
    if ( Files.isDirectory( path, LinkOption.NOFOLLOW_LINKS ) ) {
      return FileKind.DIR;
    }
    if ( Files.isRegularFile( path, LinkOption.NOFOLLOW_LINKS ) ) {
      return FileKind.FILE;
    }
    return FileKind.OTHER;
  }

  @NotNull
  public static String readLink( @NotNull Path path ) {
    try {
      return Files.readSymbolicLink( path ).toString();
    } catch ( IOException e ) {
      // Wraps the IOException, for example when the path is no symlink, as UncheckedIOException,
      // so callers need no throws clause.
      throw new UncheckedIOException( e );
    }
  }
}
