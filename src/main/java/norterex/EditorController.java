/*
 * Keeps the editor showing one file revision at a time. refresh either clears the result and
 * state, or builds a new EditorState from the loader's stored result and the file content, passing
 * the previous state along. Later results come back through updateHandler, which notifies the
 * observer, shows the result and stores it in the loader under its revision. Observer events
 * replay the current result on the UI thread.
 */
package norterex;

import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditorController extends AbstractEditorController {

    private final EditorInput input;
    /**
     * One cache per controller, handed to every EditorState that refresh creates.
     */
    private final ResultCache cache = new ResultCache();
    private final Observer observer;
    private final ResultLoader loader;
    @NotNull
    private final EditorContext context;
    /**
     * Raw type; the lambda casts its argument to EditorResult, so accepting anything else throws
     * ClassCastException.
     */
    private final Consumer updateHandler;
    /**
     * Null until refresh gets both a revision and file details, and reset to null whenever either
     * is missing.
     */
    @Nullable
    private EditorState currentState;

    public static EditorController create(
        @NotNull EditorInput input,
        @NotNull EditorModel model,
        @Nullable EditorCaret caret,
        @NotNull EditorPanel panel,
        @NotNull Observer observer,
        @NotNull EditorRowFilter rowFilter,
        @NotNull ResultLoader loader,
        @NotNull EditorContext context
    ) {
        if (input == null) {
            throwArgumentNull(0);
        }
        if (model == null) {
            throwArgumentNull(1);
        }
        if (panel == null) {
            throwArgumentNull(2);
        }
        if (observer == null) {
            throwArgumentNull(3);
        }
        if (rowFilter == null) {
            throwArgumentNull(4);
        }
        if (loader == null) {
            throwArgumentNull(5);
        }
        if (context == null) {
            throwArgumentNull(6);
        }
        return new EditorController(panel, input, model, caret, observer, rowFilter, loader, context);
    }

    /**
     * The checks reuse throwArgumentNull with indices 7 to 13, so messages name positions in this
     * parameter order. They run before the superclass constructor, which therefore never receives
     * a null.
     */
    private EditorController(
        @NotNull EditorPanel panel,
        @NotNull EditorInput input,
        @NotNull EditorModel model,
        @Nullable EditorCaret caret,
        @NotNull Observer observer,
        @NotNull EditorRowFilter rowFilter,
        @NotNull ResultLoader loader,
        @NotNull EditorContext context
    ) {
        if (panel == null) {
            throwArgumentNull(7);
        }
        if (input == null) {
            throwArgumentNull(8);
        }
        if (model == null) {
            throwArgumentNull(9);
        }
        if (observer == null) {
            throwArgumentNull(10);
        }
        if (rowFilter == null) {
            throwArgumentNull(11);
        }
        if (loader == null) {
            throwArgumentNull(12);
        }
        if (context == null) {
            throwArgumentNull(13);
        }
        super(panel, model, caret, rowFilter);
        this.input = input;
        this.observer = observer;
        this.loader = loader;
        this.context = context;
        // For each result the observer sees it first, then it becomes the displayed result, then
        // the loader keeps it keyed by result.getRevision(), which refresh later reads back
        // through loader.load.
        this.updateHandler = (Consumer<EditorResult>) result -> {
            observer.onRevision(result);
            setResult(result);
            loader.store(result.getRevision(), result);
        };

        // The result is read when the event arrives, not when the UI task runs, so the task
        // reports that captured result; a null result schedules nothing.
        observer.onEvent(o -> {
            EditorResult result = getResult();
            if (result != null) {
                UiThread.invokeLater(() -> {
                    observer.onRevision(result);
                    updateView();
                }, this);
            }
        });
    }

    @Override
    public boolean accepts(@Nullable EditorResult result) {
        return true;
    }

    public void refresh(@Nullable FileRevision revision, @Nullable FileDetails file) {
        if (revision == null) {
            setResult(null);
            currentState = null;
        } else if (file == null) {
            // A revision without file details also stores null for that revision in the loader
            // before clearing.
            loader.store(revision, null);
            setResult(null);
            currentState = null;
        } else {
            // Whatever the loader last stored for this revision, possibly null, seeds the new
            // state.
            boolean editable = file.isEditable();
            EditorResult result = loader.load(revision);
            this.currentState = EditorState.create(
                revision,
                this,
                this.observer,
                this.input.getDocument(),
                this.cache,
                this.currentState,
                result,
                this.context,
                this.updateHandler,
                file.getPath(),
                file.getContent(),
                file.getCharset(),
                file.getLineSeparator(),
                editable
            );
        }
    }

    public void bind(Repository repository, Subscription subscription, DisplaySettings displaySettings) {
        // Non-ChangeItem items map to null. A ChangeItem whose change is not visible also maps to
        // null unless SHOW_UNCHANGED is enabled; otherwise it maps to a one-element list of
        // itself.
        register(item -> {
            if (!(item instanceof ChangeItem)) {
                return null;
            } else {
                ChangeItem changeItem = (ChangeItem) item;
                return !Repository.SHOW_UNCHANGED.isEnabled() && !changeItem.getChange().isVisible() ? null : Collections.singletonList(changeItem);
            }
        });
        register(new RepositoryBinding(repository, subscription, displaySettings));
    }

    /**
     * Turns a check index into the parameter position in the message. For example, a null model is
     * index 1 from create, giving "1", but index 9 from the constructor, giving "2".
     */
    private static void throwArgumentNull(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
            case 8:
                args[0] = "1";
                break;
            case 2:
                args[0] = "3";
                break;
            case 3:
            case 10:
                args[0] = "4";
                break;
            case 4:
            case 11:
                args[0] = "5";
                break;
            case 5:
            case 12:
                args[0] = "6";
                break;
            case 6:
            case 13:
                args[0] = "7";
                break;
            case 9:
                args[0] = "2";
                break;
            default:
                args[0] = "0";
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);

        throw new IllegalArgumentException(message);
    }
}
