/*
 * Drives UpdateController and its helpers on a real SWT display against a local update server that
 * lists builds per channel. The server's URL is passed through a settings file named by the
 * norterex.settings system property. A display timer records and confirms every message dialog,
 * and a listener records each build found, whether the check was interactive, and whether it ran
 * on the event thread. The tests cover manual checks with newer, equal, older and failing answers,
 * a scheduled check handed off the event thread, and how dialog results change the update mode.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import update.UpdateStandIn;

class UpdateCheckTest {

  @TempDir
  Path dir;
  Display display;
  Shell shell;
  DialogParent parent;
  ExecutorService executor;
  UpdateStandIn server;
  /**
   * Copy-on-write lists, since entries can be added from the display thread and from the executor
   * thread.
   */
  final List<String> dialogs = new CopyOnWriteArrayList<>();
  final List<String> found = new CopyOnWriteArrayList<>();
  /**
   * Kept in a field so the same Runnable can be cancelled in tearDown with timerExec(-1).
   */
  final Runnable closer = this::closeDialogs;
  /**
   * Records entries such as "101 interactive", with " on event thread" appended when the listener
   * runs on the display thread.
   */
  final UpdateListener listener = (result, interactive, p) -> found.add(result.getBuild() + (interactive ? " interactive" : " scheduled") + (ModeController.isEventThread() ? " on event thread" : ""));

  @BeforeEach
  void setUp() throws Exception {
    display = Display.getDefault();
    shell = new Shell(display);
    parent = new DialogParent(shell);
    executor = Executors.newSingleThreadExecutor();
    // Release lists builds 99 and 101 and beta lists build 100; there is no nightly channel, which
    // the tests expect to give a 404.
    server = new UpdateStandIn(0, List.of("release:99:old", "release:101:Fixes", "beta:100:beta"));
    Files.writeString(dir.resolve("s.properties"), "update.url=http://127.0.0.1:" + server.getPort() + "/\n");
    // Port 0 above lets the server pick a free port, which is written into the settings file that
    // the system property points at.
    System.setProperty("norterex.settings", dir.resolve("s.properties").toString());
    // Starts the dialog closer, which reschedules itself every 50 ms.
    display.timerExec(50, closer);
  }

  @AfterEach
  void tearDown() {
    display.timerExec(-1, closer);
    server.stop();
    executor.shutdownNow();
    shell.dispose();
    System.clearProperty("norterex.settings");
  }

  /**
   * Records each open message dialog as "id: texts" and presses its OK button.
   */
  private void closeDialogs() {
    for (Shell s : display.getShells()) {
      // Only visible shells tagged with Dialogs.ID_KEY count as message dialogs, so the test shell
      // itself is skipped.
      if (!s.isDisposed() && s.isVisible() && s.getData(Dialogs.ID_KEY) != null) {
        final StringBuilder sb = new StringBuilder(s.getData(Dialogs.ID_KEY) + ":");
        for (Control c : s.getChildren()) {
          if (c instanceof Label label && !label.getText().isEmpty()) {
            sb.append(" ").append(label.getText());
          }
        }
        dialogs.add(sb.toString());
        s.getDefaultButton().notifyListeners(SWT.Selection, null);
      }
    }
    display.timerExec(50, closer);
  }

  /**
   * Runs the event loop until every task posted so far, on the event loop and then on the executor, is done.
   */
  private void awaitIdle() {
    while (display.readAndDispatch()) {
    }
    // The empty task finishes only after the single-thread executor has run everything submitted
    // before it.
    final Future<?> marker = executor.submit(() -> {
    });
    // Gives up after 20 seconds, so a stuck check fails an assertion instead of hanging the test.
    final long end = System.currentTimeMillis() + 20000;
    while (!marker.isDone() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    // The final drain handles results the executor posted back to the display.
    while (display.readAndDispatch()) {
    }
  }

  private void manualCheck(int running, String channel) {
    // running is the build number the controller treats as the one in use.
    new UpdateController(running, parent, executor).checkForUpdate(new UpdateRequest(channel, UpdateMode.DEFAULT), listener, parent);
    awaitIdle();
  }

  @Test
  void manualCheckReportsNewerBuildElseErrorDialog() {
    manualCheck(100, "release");
    assertEquals(List.of("101 interactive"), found);
    assertEquals(List.of("qUpdateCheckMessage: Build 101 is available (you are using build 100)."), dialogs);

    dialogs.clear();
    manualCheck(100, "nightly");
    assertEquals(1, dialogs.size());
    // nightly is not on the server, so the fetch fails with a 404 and an error dialog.
    assertTrue(dialogs.getFirst().startsWith("qUpdateCheckLatestBuildFetchFailed: Failed to fetch the latest build. The update server answered 404"), dialogs.getFirst());

    dialogs.clear();
    // With the server stopped, the connection is refused, the error dialog names the exception and
    // the listener gets nothing new.
    server.stop();
    manualCheck(100, "release");
    assertEquals(1, dialogs.size());
    assertTrue(dialogs.getFirst().startsWith("qUpdateCheckLatestBuildFetchFailed: Failed to fetch the latest build. java.net.ConnectException"), dialogs.getFirst());
    assertEquals(1, found.size());
  }

  @Test
  void identicalOrNewerLocalBuildGivesNoErrorButNoNewerBuildDialog() {
    // Beta's 100 equals the running build and release's 101 is older than 102, so each check gives
    // the no-newer dialog and no listener call.
    manualCheck(100, "beta");
    manualCheck(102, "release");
    final String noNewer = "qUpdateCheckNoNewerLatestBuild: No newer build found. You are already using the latest build.";
    assertEquals(List.of(noNewer, noNewer), dialogs);
    assertEquals(List.of(), found);
  }

  @Test
  void scheduledCheckMovesFromEventThreadToExecutorAndDropsMessages() {
    final UpdateController controller = new UpdateController(100, parent, executor);
    final UpdateRequest request = new UpdateRequest("release", UpdateMode.DEFAULT);
    final List<Runnable> handedOver = new CopyOnWriteArrayList<>();
    final BuildInfoTask task = new BuildInfoTask(new UpdateCheckScheduler(controller, request, listener, handedOver::add), new BuildVersion(100), new BuildDetails("Build 100"));
    // Run on the display thread, the task hands itself to the scheduler's executor, here a list,
    // and reports nothing yet.
    task.run();
    assertEquals(List.of(task), handedOver);
    assertEquals(List.of(), found);

    // With the real executor, build 101 is found and reported as scheduled, and no dialog opens.
    new UpdateCheckScheduler(controller, request, listener, executor).schedule(10, new BuildVersion(100), new BuildDetails("Build 100"));
    final long end = System.currentTimeMillis() + 20000;
    // Pumps events until the listener fires or 20 seconds pass.
    while (found.isEmpty() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    awaitIdle();
    assertEquals(List.of("101 scheduled"), found);
    assertEquals(List.of(), dialogs);
  }

  @Test
  void dialogResultResetsModeOnlyWhenConfirmedThenRechecksInBackground() {
    final UpdateRequest request = new UpdateRequest("release", UpdateMode.REMIND_LATER);
    final UpdateDialogHandler handler = new UpdateDialogHandler(new UpdateController(100, parent, executor), request, listener, parent);
    // Cancelling the build dialog keeps REMIND_LATER but still runs an interactive recheck, whose
    // dialog ends with the notes passed in.
    handler.onBuildDialogClosed(true, DialogResult.CANCELLED, new BuildVersion(100), new BuildDetails("Notes of 100"));
    awaitIdle();
    assertEquals(UpdateMode.REMIND_LATER, request.getMode());
    assertEquals(List.of("101 interactive"), found);
    assertEquals(List.of("qUpdateCheckMessage: Build 101 is available (you are using build 100). Notes of 100"), dialogs);

    // A confirmed fetch dialog with the first flag false leaves the mode as it was.
    handler.onFetchDialogClosed(false, DialogResult.CONFIRMED, new BuildFetchResult(new BuildVersion(99), ""));
    awaitIdle();
    assertEquals(UpdateMode.REMIND_LATER, request.getMode());
    // With the flag true, confirming resets the mode to DEFAULT and runs another interactive
    // check, which finds 101 again and adds a second dialog.
    handler.onFetchDialogClosed(true, DialogResult.CONFIRMED, new BuildFetchResult(new BuildVersion(101), ""));
    awaitIdle();
    assertEquals(UpdateMode.DEFAULT, request.getMode());
    assertEquals(List.of("101 interactive", "101 interactive"), found);
    assertEquals(2, dialogs.size());
  }
}
