package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the rows the editor shows.
 */
public interface EditorModel {

    void setRows(@NotNull List rows);
}
