/*
 * Shows two editable text panes side by side with an overview strip and a status bar, and keeps
 * their differences current. Each edit, through the post-change behavior, clears the last outcome
 * and calls startCompare, which cancels the previous job and runs a CompareBlockBuilder on a
 * daemon thread. Results come back through accept and are applied on the display thread only while
 * that builder is still the current one: both panes get highlights and the completion listener is
 * told. A requested reveal is applied by revealIfDeferred once it is marked deferred and the
 * overview viewer is visible.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two-pane text compare: compares the panes in the background after each edit and shows the
 * changed blocks as line highlights and in an overview strip.
 */
public class TextComparePanel extends ComparePanelBase implements CompareInput, DiffConsumer, BehaviorSource {
  final ComparePane leftPane;
  final ComparePane rightPane;
  OverviewViewer viewer;
  @Nullable
  RevealRequest pendingReveal;
  /**
   * revealIfDeferred acts only while this is true and resets it after revealing.
   */
  boolean revealDeferred;
  boolean focusPending = true;
  final ComparePanelSynchronizer scrollSync;
  final ChangeNavigator changeNavigator = new ChangeNavigator();
  final CompareStatusBar statusBar;
  final ActionRegistry actions = new ActionRegistry();
  ViewMode viewMode = ViewMode.BOTH;
  private final Display display;
  private final CompareListener listener = new CompareCompletionListener(this);
  /**
   * Splits matched blocks at anchors and treats lines that differ only in trailing CR or LF as
   * equal.
   */
  private final CompareAlgorithm algorithm = new CompareAlgorithm(SplitPolicy.ANCHORS, SequenceSettings.IGNORE_LINE_ENDINGS, false);
  @Nullable
  private CompareOutcome outcome;
  /**
   * The builder of the latest compare; results and failures from any other builder are dropped.
   */
  @Nullable
  private CompareBlockBuilder running;
  @Nullable
  private JobProgress progress;
  /**
   * Captured when the latest compare starts and returned by getScrollState.
   */
  private Point scrollState = new Point(0, 0);

  public TextComparePanel(Composite parent, String leftText, String rightText) {
    super(parent, SWT.NONE, new PaneControls(leftText, rightText), true);
    this.display = parent.getDisplay();
    // Three columns: left pane, right pane and the narrow overview strip; the status label spans
    // all three.
    setLayout(new GridLayout(3, false));
    final DiffSettings settings = new DiffSettings();
    final CompareSettings compareSettings = new CompareSettings();
    final ActivePaneLayout layout = new ActivePaneLayout(this, true, compareSettings, this::updateHeaders);
    final PaneActivationCallback callback = pane -> {
      controls.activePane = pane;
      relayout();
    };
    leftPane = new LeftComparePane(this, "Left", this, layout, settings, compareSettings, callback);
    rightPane = new RightComparePane(this, "Right", this, layout, settings, compareSettings, callback);
    leftPane.getArea().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    rightPane.getArea().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    viewer = new OverviewViewer(this);
    final GridData viewerData = new GridData(SWT.FILL, SWT.FILL, false, true);
    // A strip 12 pixels wide that grows only vertically.
    viewerData.widthHint = 12;
    viewer.getControl().setLayoutData(viewerData);
    statusBar = new CompareStatusBar(this, this);
    statusBar.getLabel().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    final ActionUpdatingPaneGroup group = new ActionUpdatingPaneGroup(this, leftPane, rightPane);
    scrollSync = new ComparePanelSynchronizer(this, leftPane, rightPane, group, true, this);
    new CopyLineRightToLeftAction(this, ActionKey.COPY_LINE_RIGHT_TO_LEFT, rightPane, actions);
    new CopyRangeLeftToRightAction(this, ActionKey.COPY_RANGE_LEFT_TO_RIGHT, leftPane, actions);
    new CopyRangeRightToLeftAction(this, ActionKey.COPY_RANGE_RIGHT_TO_LEFT, rightPane, actions);
    new CopyLineLeftToRightAction(this, ActionKey.COPY_LINE_LEFT_TO_RIGHT, leftPane, actions);
    leftPane.getArea().addListener(SWT.Resize, new DeferredResizeListener(this));
    // Show reaches only the control whose own visibility changes: the panel, or its shell opening.
    addListener(SWT.Show, event -> display.asyncExec(this::revealIfDeferred));
    getShell().addListener(SWT.Show, event -> display.asyncExec(this::revealIfDeferred));
    statusBar.update();
    // The first compare starts here, so the panes are highlighted before any edit.
    startCompare();
  }

  public ActionRegistry getActionRegistry() {
    return actions;
  }

  @Nullable
  public CompareOutcome getOutcome() {
    return outcome;
  }

  /**
   * Brings the left line into view after the next compare, once the viewer is visible.
   */
  public void reveal(int line) {
    pendingReveal = new RevealRequest(line);
  }

  /**
   * Switches the view mode after the events in the queue.
   */
  public void setViewMode(ViewMode mode) {
    display.asyncExec(new ViewModeSwitch(this, mode));
  }

  /**
   * Cancels a running compare and starts one in the background.
   */
  public void startCompare() {
    // The old builder may still finish, but its result is ignored because running no longer points
    // at it.
    if (progress != null) {
      progress.cancel();
    }
    final JobProgress current = new JobProgress();
    final CompareBlockBuilder builder = new CompareBlockBuilder(this, this, true, algorithm);
    progress = current;
    running = builder;
    // Taken on the calling thread before the background work starts.
    scrollState = scrollSync.getState();
    final Thread thread = new Thread(() -> {
      try {
        builder.run(current);
      }
      catch (RuntimeException e) {
        // A failed builder reports completion without an outcome, on the display thread and only
        // if it is still current and the panel is not disposed.
        display.asyncExec(() -> {
          if (running == builder && !isDisposed()) {
            listener.compareDone(null, false);
          }
        });
      }
    }, builder.getName());
    // A daemon thread, so an unfinished compare does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
  }

  @Override
  public void accept(List blocks, @Nullable Map extra, DiffCallbacks callbacks, CompareBlockBuilder builder) {
    // Called from the compare thread, so all field updates are moved to the display thread.
    display.asyncExec(() -> {
      if (running != builder || isDisposed()) {
        return;
      }
      outcome = new CompareOutcome((List<DiffBlock>) blocks);
      // Both panes get the same blocks; the flag differs per pane.
      leftPane.getHighlights().setBlocks(outcome.getBlocks(), true);
      rightPane.getHighlights().setBlocks(outcome.getBlocks(), false);
      listener.compareDone(outcome, true);
    });
  }

  @Override
  public PostChangeBehavior getPostChangeBehavior() {
    return change -> {
      // Clearing the outcome makes updateActions disable copying until a compare of the edited
      // texts arrives, since the old blocks no longer match the text.
      outcome = null;
      startCompare();
    };
  }

  @Override
  public DocumentSide getLeft() {
    return leftPane;
  }

  @Override
  public DocumentSide getRight() {
    return rightPane;
  }

  /**
   * True, so the block builder compares the panes; whitespace splitting still follows the algorithm.
   */
  @Override
  public boolean isIgnoringWhitespace() {
    return true;
  }

  @Override
  public List getChangedRanges() {
    return List.of();
  }

  @Override
  @NotNull
  public SyntaxLanguage getMode() {
    return SyntaxLanguage.None;
  }

  /**
   * The pane scroll positions saved when the last compare started.
   */
  Point getScrollState() {
    return scrollState;
  }

  void updateHighlights() {
    // Without an outcome the overview strip is cleared; its scale uses the left pane's line count.
    final List<DiffBlock> blocks = outcome != null ? outcome.getBlocks() : List.of();
    viewer.setBlocks(blocks, leftPane.getTextWidget().getLineCount());
  }

  void updateNavigation() {
    statusBar.update();
  }

  /**
   * The copy actions work only on the blocks of a compare of the current texts.
   */
  void updateActions() {
    for (ComparePane pane : List.of(leftPane, rightPane)) {
      for (EditorAction action : pane.getActions()) {
        action.setEnabled(outcome != null);
      }
    }
  }

  void relayout() {
    layout(true, true);
  }

  void showPane(ComparePane pane, boolean visible) {
    ((GridData) pane.getArea().getLayoutData()).exclude = !visible;
    pane.getArea().setVisible(visible);
  }

  private void updateHeaders() {
    leftPane.getHeader().update();
    rightPane.getHeader().update();
  }

  private void revealIfDeferred() {
    // All four must hold: a reveal marked deferred, a request, a live panel and a visible viewer.
    // A Show event that comes earlier does nothing, and the request keeps waiting.
    if (revealDeferred && pendingReveal != null && !isDisposed() && viewer.getControl().isVisible()) {
      pendingReveal.reveal(this, !focusPending);
      pendingReveal = null;
      revealDeferred = false;
    }
  }
}
