/*
 * Read-only diff view of source text addressed by line index, with lookup of lines by key and
 * markers that may be absent.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffModel extends SourceText {
    int getLeftCount(int lineIndex);

    int getRightCount(int lineIndex);

    LineChange getLineAt(int lineIndex);

    int indexOfLine(LineKey lineKey);

    @NotNull
    List getAllLines();

    @Nullable
    LineMarkerInfo getMarker(int markerIndex);
}
