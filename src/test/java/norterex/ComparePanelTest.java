/*
 * Drives TextComparePanel and DiffHost inside a real SWT shell on the test thread. It checks that
 * comparing runs in the background and then highlights changes, and that line and range copy
 * actions edit the other side. It also checks that rulers follow scrolling, that repeated resizes
 * collapse into one layout update, and that reveal requests wait until the panel can be shown.
 * Each test instance owns one shell, which is disposed after the test. The helpers open that
 * shell, build texts that differ at two known lines, and poll by pumping the event loop until the
 * panel has a compare outcome.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ComparePanelTest {
  private final Display display = Display.getDefault();
  private final Shell shell = new Shell(display);

  @AfterEach
  void close() {
    shell.dispose();
  }

  /**
   * Polls the condition for up to ten seconds and fails with "timed out" once the deadline passes;
   * each round drains pending UI events and then sleeps 10 ms, so work handed back to the display
   * thread gets a chance to change the condition.
   */
  private void waitFor(BooleanSupplier condition) {
    final long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      flush();
      sleep();
    }
  }

  private void flush() {
    // readAndDispatch returns false once the queue is empty, so the empty loop body runs until no
    // event is left.
    while (display.readAndDispatch()) {
    }
  }

  private static void sleep() {
    try {
      Thread.sleep(10);
    }
    catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds count newline-terminated lines named "line<i>", except indexes 1 and 4, which become
   * prefix plus index; lines(40, "left") and lines(40, "right") therefore differ only at indexes 1
   * and 4, which is why the expected blocks are (1,1,1,1) and (4,4,4,4).
   */
  private static String lines(int count, String prefix) {
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < count; i++) {
      builder.append(i == 1 || i == 4 ? prefix + i : "line" + i).append('\n');
    }
    return builder.toString();
  }

  /**
   * Sets the layout and size first, and opens the shell only once the panel is its child.
   */
  private TextComparePanel open(String left, String right) {
    shell.setLayout(new FillLayout());
    shell.setSize(600, 300);
    final TextComparePanel panel = new TextComparePanel(shell, left, right);
    shell.open();
    return panel;
  }

  private TextComparePanel openCompared() {
    final TextComparePanel panel = open(lines(40, "left"), lines(40, "right"));
    // A non-null outcome marks the end of the background compare; editing either side clears it
    // again, as the first test shows.
    waitFor(() -> panel.getOutcome() != null);
    return panel;
  }

  private void select(ComparePane pane, int first, int last) {
    final StyledText text = pane.getTextWidget();
    text.setSelection(text.getOffsetAtLine(first), text.getOffsetAtLine(last + 1));
  }

  @Test
  void comparesInBackgroundAndHighlights() {
    final TextComparePanel panel = openCompared();
    assertEquals(List.of(new DiffBlock(1, 1, 1, 1), new DiffBlock(4, 4, 4, 4)), panel.getOutcome().getBlocks());
    final StyledText left = panel.leftPane.getTextWidget();
    final StyledText right = panel.rightPane.getTextWidget();
    // Line index 4 is a change and gets a background; index 2 is unchanged and has none.
    assertNotNull(left.getLineBackground(4));
    assertNull(left.getLineBackground(2));
    // WORDS granularity: the right pane gets the focus, on its first change.
    assertEquals(1, right.getLineAtOffset(right.getCaretOffset()));
    final Label status = panel.statusBar.getLabel();
    assertEquals("BOTH | 2 changes", status.getText());

    // Overwrites the four characters "left" at line index 1 with "right", making that line equal
    // to the right side; the outcome is dropped at once, and the recompare leaves only the block
    // at index 4.
    left.replaceTextRange(left.getOffsetAtLine(1), 4, "right");
    assertNull(panel.getOutcome());
    waitFor(() -> panel.getOutcome() != null);
    assertEquals(List.of(new DiffBlock(4, 4, 4, 4)), panel.getOutcome().getBlocks());
    assertNull(left.getLineBackground(1));

    // The mode change reaches the widgets only when queued events run, so the right pane stays
    // visible until the flush.
    panel.setViewMode(ViewMode.LEFT);
    assertTrue(panel.rightPane.getArea().getVisible());
    flush();
    assertFalse(panel.rightPane.getArea().getVisible());
    assertEquals("LEFT | 1 changes", status.getText());
  }

  @Test
  void copiesLinesAndRangesAcross() {
    final TextComparePanel panel = openCompared();
    final ActionRegistry registry = panel.getActionRegistry();
    final StyledText left = panel.leftPane.getTextWidget();
    final StyledText right = panel.rightPane.getTextWidget();
    // An unchanged line has nothing to copy.
    final String before = right.getText();
    select(panel.leftPane, 2, 2);
    registry.perform(ActionKey.COPY_LINE_LEFT_TO_RIGHT);
    assertEquals(before, right.getText());

    // Line index 1 lies inside a change block, so copying it replaces the right line with "left1".
    select(panel.leftPane, 1, 1);
    registry.perform(ActionKey.COPY_LINE_LEFT_TO_RIGHT);
    assertEquals("left1", right.getLine(1));
    // Until the new compare is done, the actions are off.
    select(panel.rightPane, 4, 4);
    registry.perform(ActionKey.COPY_LINE_RIGHT_TO_LEFT);
    assertEquals("left4", left.getLine(4));
    // Once the recompare finishes, the same right-to-left action works; the second wait lets the
    // following compare finish before both texts are checked as equal.
    waitFor(() -> panel.getOutcome() != null);
    registry.perform(ActionKey.COPY_LINE_RIGHT_TO_LEFT);
    assertEquals("right4", left.getLine(4));
    waitFor(() -> panel.getOutcome() != null);
    assertEquals(left.getText(), right.getText());

    // A range end inside a block takes the whole block: two lines replace one.
    right.replaceTextRange(right.getOffsetAtLine(6), 5, "x\ny");
    waitFor(() -> panel.getOutcome() != null);
    select(panel.leftPane, 5, 6);
    registry.perform(ActionKey.COPY_RANGE_LEFT_TO_RIGHT);
    assertEquals(left.getText(), right.getText());
    waitFor(() -> panel.getOutcome() != null);

    left.replaceTextRange(left.getOffsetAtLine(8), 5, "z");
    waitFor(() -> panel.getOutcome() != null);
    select(panel.rightPane, 7, 9);
    registry.perform(ActionKey.COPY_RANGE_RIGHT_TO_LEFT);
    assertEquals("line8", left.getLine(8));
    assertEquals(left.getText(), right.getText());
  }

  @Test
  void diffHostSyncsRulersAndStagesLines() throws DiffException {
    final TextLines left = TextLines.fromText(lines(60, "left"));
    final TextLines right = TextLines.fromText(lines(60, "right"));
    final CompareAlgorithm algorithm = new CompareAlgorithm(SplitPolicy.ANCHORS, SequenceSettings.EXACT, false);
    // The document is built by hand: RangeFinder finds the ranges, CompareBlockBuilder turns them
    // into blocks and annotations, and DiffDocument joins those with both texts.
    final List<DiffBlock> ranges = new RangeFinder(new TextPair(left, right), SequenceSettings.EXACT, DiffOptions.DEFAULT, 1).findRanges();
    final ValuePair result = CompareBlockBuilder.compare(left, right, SyntaxLanguage.None, ranges, algorithm, false, DiffOptions.DEFAULT);
    // result is a raw ValuePair, so both of its fields are cast to the types the builder put
    // there.
    final DiffDocument document = DiffDocument.create(left, right, (List<DiffBlock>) result.first, (AnnotationSet) result.second, SyntaxLanguage.None, new MultiSideCollector().lazyView(() -> true));
    shell.setLayout(new FillLayout());
    shell.setSize(600, 300);
    final DiffHost host = new DiffHost(shell, document);
    shell.open();
    flush();
    // The status label is taken as the host's last child, so the test depends on that child order.
    final Label label = (Label) host.getChildren()[host.getChildren().length - 1];
    assertEquals("2 changes", label.getText());

    // Scrolling the source by 100 pixels must move both texts and all three rulers to the same
    // position.
    host.scrollSource.scrollLeft(100);
    assertEquals(100, host.leftText.getTopPixel());
    assertEquals(100, host.rightText.getTopPixel());
    for (DiffRuler ruler : List.of(host.leftRuler, host.rightRuler, host.overviewRuler)) {
      assertEquals(100, ruler.getLeftPos());
      assertEquals(100, ruler.getRightPos());
    }

    // With the caret on changed line index 4 of the right text, the right stage task copies that
    // line into the left text, and one change remains.
    host.rightText.setCaretOffset(host.rightText.getOffsetAtLine(4));
    host.stageRightTask.run();
    assertEquals("right4", host.leftText.getLine(4));
    assertEquals("1 changes", label.getText());
    // The caret on an unchanged line: nothing to take across.
    host.leftText.setCaretOffset(host.leftText.getOffsetAtLine(3));
    host.stageLeftTask.run();
    assertEquals("line3", host.rightText.getLine(3));
    assertEquals("1 changes", label.getText());
  }

  @Test
  void resizeEventsQueueOneUpdate() {
    final TextComparePanel panel = openCompared();
    // Events left over from opening are drained first, so the count starts with the resize events
    // below.
    flush();
    final int[] updates = new int[1];
    // Swaps in a viewer subclass that counts updateScrollArea calls while still doing the real
    // update.
    panel.viewer = new OverviewViewer(panel) {
      @Override
      void updateScrollArea(int top, int height) {
        updates[0]++;
        super.updateScrollArea(top, height);
      }
    };
    // Three resize events sent before any flush yield a single update, so an update is queued once
    // until the pending one has run.
    for (int i = 0; i < 3; i++) {
      panel.leftPane.getArea().notifyListeners(SWT.Resize, new Event());
    }
    flush();
    assertEquals(1, updates[0]);
    final ComparePane pane = panel.leftPane;
    // The scroll area starts below the left pane's top inset and top bar, and ends above its
    // bottom inset within the client area.
    final int top = pane.getTopInset() + pane.getTopBarHeight();
    assertEquals(top, panel.viewer.getAreaTop());
    assertEquals(pane.getClientSize().y - pane.getBottomInset() - top, panel.viewer.getAreaHeight());
    // A resize after the queued update has run schedules a new one, which raises the count to 2.
    panel.leftPane.getArea().notifyListeners(SWT.Resize, new Event());
    flush();
    assertEquals(2, updates[0]);
  }

  @Test
  void revealWaitsWhileTheViewerIsHidden() {
    final TextComparePanel panel = open(lines(40, "left"), lines(40, "right"));
    // While the panel is hidden, reveal(30) is held back: after the compare finishes, the deferral
    // flag is still set and the left text has not scrolled.
    panel.setVisible(false);
    panel.reveal(30);
    waitFor(() -> panel.getOutcome() != null);
    final StyledText left = panel.leftPane.getTextWidget();
    assertTrue(panel.revealDeferred);
    assertEquals(0, left.getTopIndex());

    panel.setVisible(true);
    waitFor(() -> !panel.revealDeferred);
    assertNull(panel.pendingReveal);
    assertEquals(30, left.getLineAtOffset(left.getCaretOffset()));
    assertTrue(left.getTopIndex() > 0);

    // Asked for before the window opens: runs once the shell opens.
    final Shell unopened = new Shell(display);
    unopened.setLayout(new FillLayout());
    unopened.setSize(600, 300);
    final TextComparePanel early = new TextComparePanel(unopened, lines(40, "left"), lines(40, "right"));
    early.reveal(30);
    waitFor(() -> early.revealDeferred);
    unopened.open();
    waitFor(() -> !early.revealDeferred);
    assertTrue(early.leftPane.getTextWidget().getTopIndex() > 0);
    // Disposed here because close() handles only the shell field.
    unopened.dispose();
  }
}
