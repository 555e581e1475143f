package norterex;

import java.nio.charset.Charset;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.custom.StyledTextContent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor's state for one revision of a file: the revision, the prior state (one level) and the
 * result shown.
 */
public final class EditorState {

    private final FileRevision revision;
    @Nullable
    private EditorState previous;
    @Nullable
    private EditorResult result;

    private EditorState(@NotNull FileRevision revision, @Nullable EditorState previous) {
        this.revision = revision;
        this.previous = previous;
    }

    /**
     * Puts the text into the document. A stored result the controller accepts is shown and the
     * observer hears of it; otherwise a new result is computed (items from the cache, else from the
     * context) and handed to updateHandler. The text comes decoded, so charset, line separator
     * and editable are not needed here.
     */
    @NotNull
    public static EditorState create(
        @NotNull FileRevision revision,
        @NotNull AbstractEditorController controller,
        @NotNull Observer observer,
        @NotNull StyledTextContent document,
        @NotNull ResultCache cache,
        @Nullable EditorState previous,
        @Nullable EditorResult result,
        @NotNull EditorContext context,
        @NotNull Consumer updateHandler,
        @NotNull RepoPath path,
        @NotNull String content,
        @NotNull Charset charset,
        @NotNull String lineSeparator,
        boolean editable
    ) {
        if (previous != null) {
            previous.previous = null;
        }
        EditorState state = new EditorState(revision, previous);
        document.setText(content);
        if (result != null && controller.accepts(result)) {
            state.result = result;
            observer.onRevision(result);
            controller.setResult(result);
        } else {
            List items = cache.get(path, content);
            if (items == null) {
                items = context.createItems(path, content);
                cache.put(path, content, items);
            }
            state.result = new EditorResult(revision, items);
            updateHandler.accept(state.result);
        }
        return state;
    }

    @NotNull
    public FileRevision getRevision() {
        return revision;
    }

    @Nullable
    public EditorState getPrevious() {
        return previous;
    }

    @Nullable
    public EditorResult getResult() {
        return result;
    }
}
