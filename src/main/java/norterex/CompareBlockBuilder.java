/*
 * Refines changed line ranges of two texts into token-level matches, either on demand through the
 * static compare methods or as a background job over a CompareInput. Each valid range is tokenized
 * on both sides and matched by the algorithm's matcher. With splitting on, leading or trailing
 * lines that hold only an anchor token become blocks of their own. The job records both sides'
 * stamps first and reads the texts inside runSafely only while neither stamp has moved, then hands
 * the block list and collected matches to the DiffConsumer as its last step.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompareBlockBuilder implements BackgroundJob {

  /**
   * Shared by every instance and both static entry points; the default IDENTITY handler rethrows,
   * so the plain-text fallback below runs only after setErrorHandler installs a handler that
   * returns normally.
   */
  private static ErrorHandler errorHandler = ErrorHandler.IDENTITY;
  private final DiffConsumer consumer;
  private final CompareInput input;
  private final boolean useSequenceMatcher;
  private final CompareAlgorithm algorithm;
  /**
   * Stamps of the left and right sides as read at the start of the latest doCompare; isUnchanged
   * compares the current stamps against them.
   */
  private long lastStampA;
  private long lastStampB;

  public static void setErrorHandler(ErrorHandler errorHandler) {
    CompareBlockBuilder.errorHandler = errorHandler;
  }

  @NotNull
  public static ValuePair compare(@NotNull TextLines leftText, @NotNull TextLines rightText, @NotNull SyntaxLanguage syntax, @NotNull List ranges, @NotNull CompareAlgorithm algorithm, boolean ignoreWhitespace, @NotNull DiffOptions diffOptions) throws DiffException {
    // Computed once over the whole texts so createMatcher can pick a matcher for identical input;
    // the fresh empty set means no range is skipped.
    boolean identical = LineComparison.isIdentical(leftText, rightText);
    return compareWithSet(leftText, rightText, syntax, ranges, new HashSet(), algorithm, identical, ignoreWhitespace, diffOptions);
  }

  @NotNull
  public static ValuePair compareWithSet(TextLines leftText, TextLines rightText, SyntaxLanguage syntax, List ranges, Set skipped, CompareAlgorithm algorithm, boolean identical, boolean ignoreWhitespace, DiffOptions diffOptions) throws DiffException {
    SplitPolicy policy = algorithm.getSplitPolicy();
    LineMatcher matcher = algorithm.createMatcher(identical);
    TokenizedText docA;
    TokenizedText docB;
    try {
      docA = TokenizedText.create(leftText, syntax);
      docB = TokenizedText.create(rightText, syntax);
    } catch (TokenizerException exception) {
      // If the handler returns instead of throwing, both sides are tokenized again without syntax,
      // even when only the right side failed, so the two sides always share one language.
      errorHandler.handle(exception);
      docA = TokenizedText.create(leftText, SyntaxLanguage.None);
      docB = TokenizedText.create(rightText, SyntaxLanguage.None);
    }

    ArrayList results = new ArrayList();
    // Receives invalid, skipped and unmatched blocks, and through addUnmatched also each matched
    // block or its split pieces; results receives only the matches.
    List unmatched = new ArrayList();

    for (DiffBlock block : (List<DiffBlock>) ranges) {
      // A range is invalid when either side ends before it starts, e.g. leftStart 5 with leftEnd
      // 4; such ranges and skipped ones go straight to unmatched without matching.
      if (!isValidRange(block) || skipped.contains(block)) {
        unmatched.add(block);
        continue;
      }
      TokenizedText subA = docA.subRange(block.getLeftStart(), block.getLeftEnd() + 1);
      TokenizedText subB = docB.subRange(block.getRightStart(), block.getRightEnd() + 1);
      LineMatch match = matcher.match(subA, subB, diffOptions);
      // A null match leaves the block in unmatched with no result.
      if (match != null) {
        // The whitespace splitter is taken only when both the flag and the matcher type agree;
        // otherwise addUnmatched decides.
        addResult(match, block, ignoreWhitespace && (matcher instanceof WhitespaceLineMatcher), policy, subA, subB, unmatched, results);
      } else {
        unmatched.add(block);
      }
      // Checked after each block, so a cancellation thrown here abandons the loop and the partial
      // lists with it.
      diffOptions.checkCancelled();
    }

    return new ValuePair(unmatched, new DiffCallbacks(results));
  }

  public CompareBlockBuilder(@NotNull DiffConsumer consumer, @NotNull CompareInput input, boolean useSequenceMatcher, CompareAlgorithm algorithm) {
    this.consumer = consumer;
    this.input = input;
    this.useSequenceMatcher = useSequenceMatcher;
    this.algorithm = algorithm;
  }

  @Override
  public final String getName() {
    return "Compare-Block-Builder";
  }

  /**
   * A DiffException, such as the one the cancel check raises, ends the job quietly before the
   * consumer is reached.
   */
  @Override
  public final void run(@NotNull JobProgress progress) {
    try {
      doCompare(progress);
    } catch (DiffException ignored) {
    }
  }

  /**
   * True only while both sides still carry the stamps recorded at the start of doCompare; a change
   * on either side makes it false.
   */
  final boolean isUnchanged() {
    long stampA = input.getLeft().getStamp();
    long stampB = input.getRight().getStamp();
    return stampA == lastStampA && stampB == lastStampB;
  }

  /**
   * Protected so subclasses can change how the supplier is run; the supplier's result, including
   * null, is returned cast to TextPair.
   */
  protected TextPair runSafely(@NotNull Supplier supplier, @Nullable ThreadContext context) {
    return (TextPair) ThreadUtil.computeSync(supplier, context);
  }

  private void doCompare(@NotNull JobProgress progress) throws DiffException {
    // Stamps are recorded before the supplier runs, so an edit between here and the supplier makes
    // isUnchanged false and the job stops.
    lastStampA = input.getLeft().getStamp();
    lastStampB = input.getRight().getStamp();
    // A lambda cannot assign a local variable, so the identical result travels out in a mutable
    // holder.
    MutableFlag identical = new MutableFlag(false);
    TextPair texts = runSafely(() -> {
      if (!isUnchanged()) {
        return null;
      }

      // Only whitespace-ignoring input is compared here; other input gets no consumer call.
      if (!input.isIgnoringWhitespace()) {
        return null;
      }

      DocumentSide left = input.getLeft();
      DocumentSide right = input.getRight();
      TextLines leftText = left.getText();
      TextLines rightText = right.getText();
      identical.set(LineComparison.isIdentical(leftText, rightText));
      return new TextPair(leftText, rightText);
    }, null);

    // Null means a side's stamp moved since the job started, or the whitespace check rejected the
    // input.
    if (texts == null) {
      return;
    }

    // Checks the job's progress at each call and throws DiffException once it is cancelled, which
    // run catches.
    DiffOptions cancelCheck = () -> {
      if (progress.isCancelled()) {
        throw new DiffException();
      }
    };

    List ranges;
    // Ranges either come from a RangeFinder run over both texts with the algorithm's sequence
    // settings, or are a copy of the input's changed ranges.
    if (useSequenceMatcher) {
      SequenceSettings sequence = algorithm.getSequenceSettings();
      ranges = new RangeFinder(texts, sequence, cancelCheck, algorithm.getSplitPolicy().getMatchOption()).findRanges();
    } else {
      ranges = new ArrayList(input.getChangedRanges());
    }

    SyntaxLanguage syntax = input.getMode();
    // The input ignores whitespace here; splitting still depends on the matcher type.
    ValuePair result = compareWithSet(texts.getLeft(), texts.getRight(), syntax, ranges, new HashSet(), algorithm, identical.get(), true, cancelCheck);
    // Passes null for the extra map and the builder itself as the last argument.
    consumer.accept((List) result.first, null, (DiffCallbacks) result.second, this);
  }

  /**
   * Ends are inclusive, so a side whose end is one below its start is empty and the range is
   * rejected; a single line, start equal to end, passes.
   */
  private static boolean isValidRange(DiffBlock block) {
    return block.getLeftEnd() - block.getLeftStart() >= 0 && block.getRightEnd() - block.getRightStart() >= 0;
  }

  /**
   * The splitter works on the tokenized texts, while addUnmatched needs only their lines.
   */
  private static void addResult(LineMatch match, DiffBlock block, boolean ignoreWhitespace, SplitPolicy policy, TokenizedText docA, TokenizedText docB, List unmatched, List results) {
    if (ignoreWhitespace) {
      WhitespaceBlockSplitter.split(block, match, docA, docB, unmatched, results);
    } else {
      addUnmatched(match, block, policy, docA.lines, docB.lines, unmatched, results);
    }
  }

  /**
   * An empty match adds nothing to either list, so that block is absent from the output; with
   * splitting off the whole block becomes one MatchedBlock at its start lines and is also added to
   * unmatched.
   */
  private static void addUnmatched(LineMatch match, DiffBlock block, SplitPolicy policy, TextLines leftText, TextLines rightText, List unmatched, List results) {
    if (LineMatch.isEmpty(match)) {
      return;
    }

    if (!policy.isSplitEnabled()) {
      results.add(new MatchedBlock(block.getLeftStart(), block.getRightStart(), match));
      unmatched.add(block);
    } else {
      splitRange(block, match, leftText, rightText, unmatched, results);
    }
  }

  /**
   * Produces up to three blocks, head, core and tail, where head and tail pair lines of one side
   * with an empty range on the other, and records a single MatchedBlock for the core with the
   * trimmed token lists.
   */
  private static void splitRange(DiffBlock block, LineMatch match, TextLines leftText, TextLines rightText, List unmatched, List results) {
    // moves leading and trailing lines whose only token is surrounded by whitespace into blocks of their own
    List[] leftLists = match.getLeftTokens();
    Assertions.check(leftLists.length == block.getLeftEnd() - block.getLeftStart() + 1);
    List[] rightLists = match.getRightTokens();
    Assertions.check(rightLists.length == block.getRightEnd() - block.getRightStart() + 1);

    // An anchor is a zero-width first span preceded only by whitespace; each side's count below is
    // tested against the other side's anchor.
    TokenSpan leftHead = findLeadingAnchor(leftLists, leftText);
    TokenSpan rightHead = findLeadingAnchor(rightLists, rightText);
    // Counts this side's leading lines whose single span links to the other side's anchor and
    // stands alone between whitespace.
    int leadingLeft = countLeadingMatches(leftLists, leftText, rightHead);
    int leadingRight = countLeadingMatches(rightLists, rightText, leftHead);
    // At most one side may have leading lines to move.
    Assertions.check(leadingLeft == 0 || leadingRight == 0);

    DiffBlock core = block;
    DiffBlock head = null;
    if (leadingLeft > 0) {
      // E.g. left 10..14, right 20..22 and leadingLeft 2 give head (10, 11, 20, 19), with an empty
      // right side, and core (12, 14, 20, 22).
      head = new DiffBlock(core.getLeftStart(), core.getLeftStart() + leadingLeft - 1, core.getRightStart(), core.getRightStart() - 1);
      core = new DiffBlock(core.getLeftStart() + leadingLeft, core.getLeftEnd(), core.getRightStart(), core.getRightEnd());

      // The anchor leaves the right's first line, the moved left lines leave the lists and text,
      // and prependAnchor links any whitespace before the anchor to the new first left line.
      Assertions.check(rightLists[0].remove(rightHead));
      leftLists = TokenCell.copyRange(leftLists, leadingLeft, leftLists.length);
      leftText = leftText.subLines(leadingLeft, leftText.getLineCount());
      prependAnchor(rightHead, rightLists, leftLists);
    } else if (leadingRight > 0) {
      // Mirror of the branch above with the sides swapped.
      head = new DiffBlock(core.getLeftStart(), core.getLeftStart() - 1, core.getRightStart(), core.getRightStart() + leadingRight - 1);
      core = new DiffBlock(core.getLeftStart(), core.getLeftEnd(), core.getRightStart() + leadingRight, core.getRightEnd());

      Assertions.check(leftLists[0].remove(leftHead));
      rightLists = TokenCell.copyRange(rightLists, leadingRight, rightLists.length);
      rightText = rightText.subLines(leadingRight, rightText.getLineCount());
      prependAnchor(leftHead, leftLists, rightLists);
    }

    // Trailing anchors are searched on the lists and text already trimmed of head lines, so the
    // indices below are relative to the core.
    TokenSpan leftTail = findTrailingAnchor(leftLists, leftText);
    TokenSpan rightTail = findTrailingAnchor(rightLists, rightText);
    // Each count is the index of the last line kept in the core; length - 1 means nothing trails.
    int trailingLeft = countTrailingMatches(leftLists, leftText, rightTail);
    int trailingRight = countTrailingMatches(rightLists, rightText, leftTail);
    Assertions.check(trailingLeft == leftLists.length - 1 || trailingRight == rightLists.length - 1);

    DiffBlock tail = null;
    if (trailingLeft < leftLists.length - 1) {
      // E.g. a three-line core starting at left 12 with trailingLeft 0 gives tail (13, 14,
      // rightEnd + 1, rightEnd) and shrinks the core to left 12..12.
      tail = new DiffBlock(core.getLeftStart() + trailingLeft + 1, core.getLeftEnd(), core.getRightEnd() + 1, core.getRightEnd());
      core = new DiffBlock(core.getLeftStart(), core.getLeftStart() + trailingLeft, core.getRightStart(), core.getRightEnd());

      Assertions.check(rightLists[rightLists.length - 1].remove(rightTail));
      leftLists = TokenCell.copyRange(leftLists, 0, trailingLeft + 1);
      // The length of the anchor side's last line bounds the whitespace span, and the length of
      // the left line now last in the core places its zero-width partner.
      appendAnchor(rightTail, rightLists, leftLists, rightText.getLine(rightText.getLineCount() - 1).length(), leftText.getLine(trailingLeft).length());
    } else if (trailingRight < rightLists.length - 1) {
      tail = new DiffBlock(core.getLeftEnd() + 1, core.getLeftEnd(), core.getRightStart() + trailingRight + 1, core.getRightEnd());
      core = new DiffBlock(core.getLeftStart(), core.getLeftEnd(), core.getRightStart(), core.getRightStart() + trailingRight);

      Assertions.check(leftLists[leftLists.length - 1].remove(leftTail));
      rightLists = TokenCell.copyRange(rightLists, 0, trailingRight + 1);
      appendAnchor(leftTail, leftLists, rightLists, leftText.getLine(leftText.getLineCount() - 1).length(), rightText.getLine(trailingRight).length());
    }

    // Blocks are added in line order: head, core, tail.
    if (head != null) {
      unmatched.add(head);
    }
    unmatched.add(core);
    if (tail != null) {
      unmatched.add(tail);
    }

    // The match is anchored at the core's start lines and holds the trimmed token lists.
    results.add(new MatchedBlock(core.getLeftStart(), core.getRightStart(), new LineMatch(leftLists, rightLists)));
  }

  /**
   * The first list argument belongs to the anchor's side; nothing is added when the anchor sits at
   * column 0, otherwise a span over the whitespace before it goes first on that side and a
   * zero-width span at column 0 goes first on the other, their cells linked.
   */
  private static void prependAnchor(TokenSpan anchor, List[] leftLists, List[] rightLists) {
    if (anchor.getStart() <= 0) {
      return;
    }

    TokenCell leftCell = new TokenCell();
    TokenCell rightCell = new TokenCell();
    leftLists[0].addFirst(leftCell.createSpan(0, anchor.getStart(), 0, false));
    rightLists[0].addFirst(rightCell.createSpan(0, 0, 0, false));
    leftCell.link(rightCell);
  }

  private static void appendAnchor(TokenSpan anchor, List[] leftLists, List[] rightLists, int anchorLineLength, int otherLineLength) {
    // When whitespace follows the anchor on its line, the anchor side's last line gains a span
    // from the anchor's end to the line end and the other side's last line a zero-width span at
    // its end, the two cells linked.
    if (anchor.getEnd() >= anchorLineLength) {
      return;
    }

    TokenCell leftCell = new TokenCell();
    TokenCell rightCell = new TokenCell();
    leftCell.link(rightCell);
    leftLists[leftLists.length - 1].add(new TokenSpan(leftCell, anchor.getEnd(), anchorLineLength, 0, false));
    rightLists[rightLists.length - 1].add(new TokenSpan(rightCell, otherLineLength, otherLineLength, 0, false));
  }

  /**
   * Returns the first span of the first line when it is zero-width and only whitespace precedes
   * it; an empty first-line list or any other case gives null.
   */
  @Nullable
  private static TokenSpan findLeadingAnchor(List[] lists, TextLines text) {
    Assertions.check(lists.length == text.getLineCount());
    List list = lists[0];
    if (list.isEmpty()) {
      return null;
    }
    TokenSpan first = (TokenSpan) list.getFirst();
    if (first.getStart() != first.getEnd()) {
      return null;
    }
    for (int i = 0; i < first.getStart(); i++) {
      if (!CharClass.isWhitespace(text.getLine(0).charAt(i))) {
        return null;
      }
    }
    return first;
  }

  /**
   * Returns how many leading lines qualify, or 0 without an anchor; when every line qualifies it
   * returns length - 1, so the core keeps at least one line, e.g. three qualifying lines give 2.
   */
  private static int countLeadingMatches(List[] lists, TextLines text, @Nullable TokenSpan anchor) {
    int i = 0;
    if (anchor == null) {
      return i;
    }

    for (; i < lists.length; i++) {
      List list = lists[i];
      if (list.size() != 1) {
        return i;
      }
      TokenSpan first = (TokenSpan) list.getFirst();
      if (first.getCell().getLinkedCell().getSpan() != anchor) {
        return i;
      }
      if (!isWordAnchor(first, text.getLine(i))) {
        return i;
      }
    }
    return i - 1;
  }

  /**
   * Like findLeadingAnchor, but for the last span of the last line, which must be followed only by
   * whitespace.
   */
  @Nullable
  private static TokenSpan findTrailingAnchor(List[] lists, TextLines text) {
    Assertions.check(lists.length == text.getLineCount());
    List list = lists[lists.length - 1];
    if (list.isEmpty()) {
      return null;
    }
    TokenSpan last = (TokenSpan) list.getLast();
    if (last.getStart() != last.getEnd()) {
      return null;
    }
    String s = text.getLine(text.getLineCount() - 1);
    for (int j = last.getStart(); j < s.length(); j++) {
      if (!CharClass.isWhitespace(s.charAt(j))) {
        return null;
      }
    }
    return last;
  }

  /**
   * Walks back from the last line and returns the index of the first failing line; without an
   * anchor it returns length - 1, and when every line qualifies it returns 0, keeping the first
   * line in the core.
   */
  private static int countTrailingMatches(List[] lists, TextLines text, @Nullable TokenSpan anchor) {
    int i = lists.length - 1;
    if (anchor == null) {
      return i;
    }

    for (; i >= 0; i--) {
      List list = lists[i];
      if (list.size() != 1) {
        return i;
      }
      TokenSpan first = (TokenSpan) list.getFirst();
      if (first.getCell().getLinkedCell().getSpan() != anchor) {
        return i;
      }
      if (!isWordAnchor(first, text.getLine(i))) {
        return i;
      }
    }
    return i + 1;
  }

  /**
   * True when every character before the span's start and from its end to the line end is
   * whitespace.
   */
  private static boolean isWordAnchor(TokenSpan anchor, String s) {
    for (int i = 0; i < anchor.getStart(); i++) {
      if (!CharClass.isWhitespace(s.charAt(i))) {
        return false;
      }
    }
    for (int j = anchor.getEnd(); j < s.length(); j++) {
      if (!CharClass.isWhitespace(s.charAt(j))) {
        return false;
      }
    }
    return true;
  }
}
