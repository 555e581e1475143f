/*
 * Checks how EditorController moves a loaded file through its collaborators: the context splits
 * content into items, the observer hears the revision, the model receives rows expanded by the row
 * filter, and the loader stores new results. A shared log records the order of these calls. Change
 * callbacks captured from the observer are fired by hand to re-run a refresh. Other tests cover
 * filtering of change rows after bind, the mode switch, and the messages for null arguments.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorControllerTest {

    @TempDir
    Path dir;
    /**
     * Written by the observer, loader, context and model, so assertions see the exact call order.
     */
    final List<String> log = new ArrayList<>();
    final List<ChangeCallback> callbacks = new ArrayList<>();
    /**
     * Raw list of the rows last handed to the model.
     */
    List rows = List.of();
    Shell shell;

    final Observer observer = new Observer() {
        @Override
        public void onRevision(EditorResult result) {
            log.add("observer " + result.getRevision());
        }

        @Override
        public void onEvent(ChangeCallback changes) {
            callbacks.add(changes);
        }
    };
    final ResultLoader loader = new ResultLoader() {
        @Override
        public void store(FileRevision revision, EditorResult result) {
            log.add("store " + revision);
            super.store(revision, result);
        }
    };
    /**
     * Logs the path and splits the content into one item per line; a missing "items" entry shows
     * that it was not called.
     */
    final EditorContext context = (path, content) -> {
        log.add("items " + path);
        return List.of(content.split("\n"));
    };

    @AfterEach
    void tearDown() {
        if (shell != null) {
            shell.dispose();
        }
        System.clearProperty("norterex.settings");
    }

    private EditorController create(EditorRowFilter rowFilter) {
        shell = new Shell(Display.getDefault());
        // The document supplier gives the controller the content of a StyledText on a fresh shell.
        StyledTextContent document = new StyledText(shell, SWT.NONE).getContent();
        return EditorController.create(() -> document, r -> {
            rows = r;
            log.add("view " + r.size());
        }, null, () -> {}, observer, rowFilter, loader, context);
    }

    @Test
    void refreshFlowsResultsToObserverViewThenLoader() {
        // Each item is doubled, so "a\nb" gives two items and four rows.
        EditorController controller = create(item -> List.of(item, item));
        FileRevision one = new FileRevision("one");
        FileDetails file = new FileDetails(RepoPath.of("f.txt"), "a\nb", StandardCharsets.UTF_8, "\n", true);
        controller.refresh(one, file);
        assertEquals(List.of("items f.txt", "observer one", "view 4", "store one"), log);
        EditorResult first = controller.getResult();
        // The loader keeps the result under revision one.
        assertSame(first, loader.load(one));
        log.clear();
        // A new revision with the same file logs no "items" entry but is still stored.
        controller.refresh(new FileRevision("two"), file);
        assertEquals(List.of("observer two", "view 4", "store two"), log);

        log.clear();
        // Revision one again reuses the stored result: no "items" and no "store" entries, and the
        // same result object.
        controller.refresh(one, file);
        assertEquals(List.of("observer one", "view 4"), log);
        assertSame(first, controller.getResult());

        log.clear();
        // A null file stores the revision first and then hands the model zero rows, and the
        // observer is not told.
        controller.refresh(new FileRevision("three"), null);
        assertEquals(List.of("store three", "view 0"), log);

        // fire() clears the log, so only the re-run caused by the callback is checked.
        controller.refresh(one, file);
        fire();
        assertEquals(List.of("observer one", "view 4"), log);
        // Once refreshed with nulls, a fired callback does nothing.
        controller.refresh(null, null);
        fire();
        assertEquals(List.of(), log);
    }

    @Test
    void bindKeepsChangeItemsPerOptionsAndSettings() throws Exception {
        EditorController controller = create(List::of);
        List<Runnable> listeners = new ArrayList<>();
        Path settings = dir.resolve("settings.properties");
        System.setProperty("norterex.settings", settings.toString());
        Repository repository = new Repository(new FileRepositoryBuilder().setWorkTree(dir.toFile()).build());
        // The predicate drops deleted changes, and the listener collector keeps the settings
        // listeners.
        controller.bind(repository, listeners::add, kind -> kind != ChangeKind.deleted);
        // The plain string row is dropped, the deleted item is filtered out, and the unchanged
        // item is hidden by default, which leaves only "a".
        controller.setResult(new EditorResult(new FileRevision("r"), List.of("a line", item("added", "a"), item("unchanged", "b"), item("deleted", "c"))));
        assertEquals(List.of("a"), paths());

        // After showUnchanged is set and the first listener runs, the unchanged item comes back.
        Files.writeString(settings, "repository.showUnchanged=true\n");
        listeners.get(0).run();
        assertEquals(List.of("a", "b"), paths());
    }

    @Test
    void modeSwitchOnChangesTheControllerAndOffDoesNot() throws Exception {
        // ON's activate and deactivate switch the controller on and off; OFF's calls leave the
        // state as it was.
        ModeSwitch.ON.activate();
        assertTrue(ModeController.isActive());
        ModeSwitch.OFF.deactivate();
        assertTrue(ModeController.isActive());
        ModeSwitch.ON.deactivate();
        assertFalse(ModeController.isActive());
        ModeSwitch.OFF.activate();
        assertFalse(ModeController.isActive());
        // Creating the default display on the test thread makes that thread the event thread.
        Display.getDefault();
        assertTrue(ModeController.isEventThread());
    }

    @Test
    void createReportsTheNullParameter() {
        EditorInput input = () -> null;
        EditorModel model = r -> {};
        EditorPanel panel = () -> {};
        EditorRowFilter filter = List::of;
        String message = "Argument %s for @NotNull parameter must not be null";
        // The message names the zero-based index of the null argument: 0, 3 and 7 here.
        assertEquals(message.formatted(0), assertThrows(IllegalArgumentException.class,
            () -> EditorController.create(null, model, null, panel, observer, filter, loader, context)).getMessage());
        assertEquals(message.formatted(3), assertThrows(IllegalArgumentException.class,
            () -> EditorController.create(input, model, null, null, observer, filter, loader, context)).getMessage());
        assertEquals(message.formatted(7), assertThrows(IllegalArgumentException.class,
            () -> EditorController.create(input, model, null, panel, observer, filter, loader, null)).getMessage());
        assertEquals(message.formatted(0), assertThrows(IllegalArgumentException.class, () -> Observer.DEFAULT.onRevision(null)).getMessage());
    }

    private void fire() {
        log.clear();
        // Calls the first captured callback, then drains events in case the re-run is posted to
        // the display.
        callbacks.get(0).changed(null);
        while (Display.getDefault().readAndDispatch()) {
        }
    }

    private static ChangeItem item(String kind, String path) {
        // kind must match a ChangeKind constant name, or valueOf throws.
        return new ChangeItem(new FileChange(RepoPath.of(path), ChangeKind.valueOf(kind), null));
    }

    private List<String> paths() {
        List<String> result = new ArrayList<>();
        // The cast means any kept row that is not a ChangeItem fails here.
        for (Object row : rows) {
            result.add(((ChangeItem) row).getChange().getPath().toString());
        }
        return result;
    }
}
