package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a result: its items pass the row filter, then each registered filter and binding in turn,
 * and the rows that remain go to the model; the caret and the panel follow.
 */
public abstract class AbstractEditorController {

    private final EditorPanel panel;
    private final EditorModel model;
    @Nullable
    private final EditorCaret caret;
    private final List<EditorRowFilter> filters = new ArrayList<>();
    @Nullable
    private EditorResult result;

    protected AbstractEditorController(@NotNull EditorPanel panel, @NotNull EditorModel model, @Nullable EditorCaret caret, @NotNull EditorRowFilter rowFilter) {
        this.panel = panel;
        this.model = model;
        this.caret = caret;
        filters.add(rowFilter);
    }

    public abstract boolean accepts(@Nullable EditorResult result);

    @Nullable
    public EditorResult getResult() {
        return result;
    }

    /**
     * Shows the result if accepted; null clears the view.
     */
    public void setResult(@Nullable EditorResult result) {
        if (!accepts(result)) {
            return;
        }
        this.result = result;
        updateView();
    }

    public void register(@NotNull EditorRowFilter filter) {
        filters.add(filter);
        updateView();
    }

    public void register(@NotNull RepositoryBinding binding) {
        binding.attach(this);
        register((EditorRowFilter) binding);
    }

    public void updateView() {
        List rows = new ArrayList<>(result != null ? result.getItems() : List.of());
        for (EditorRowFilter filter : filters) {
            List next = new ArrayList<>();
            for (Object item : rows) {
                List mapped = filter.filter(item);
                if (mapped != null) {
                    next.addAll(mapped);
                }
            }
            rows = next;
        }
        model.setRows(rows);
        if (caret != null) {
            caret.setRowCount(rows.size());
        }
        panel.refresh();
    }
}
