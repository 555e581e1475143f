/*
 * Declares what a compare handler offers for classifying working tree paths as ignored or tracked,
 * and for comparing CompareSide objects into a DiffResult2.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffRequestHandler extends CompareHandlerBase {

  boolean isIgnoredPath( String workingTreePath );

  boolean isTrackedPath( String workingTreePath );

  /**
   * Compares two sides, optionally against a common base.
   */
  @Nullable
  DiffResult2 compareFiles( @NotNull CompareSide file1, @NotNull CompareSide file2, @Nullable CompareSide base, @NotNull String title, boolean view, @NotNull ProgressMonitor monitor );

}
