/*
 * Turns the matched blocks of a compare into line annotations: for each block, every line's token
 * spans become LineAnnotations handed to the sink of that side, left tokens from the block's left
 * start and right tokens from its right start.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The matched blocks of a compare as an {@link AnnotationSet}: each changed span becomes a
 * {@link LineAnnotation} on its line.
 */
public class DiffCallbacks implements AnnotationSet {
    private final List<MatchedBlock> matchedBlocks;

    public DiffCallbacks(List matchedBlocks) {
        this.matchedBlocks = List.copyOf(matchedBlocks);
    }

    @Override
    public void dispatch(LineSink left, LineSink right, int leftLineCount, int rightLineCount) {
        for (MatchedBlock block : matchedBlocks) {
            dispatch(block.getMatch().getLeftTokens(), block.getLeftStart(), left, leftLineCount);
            dispatch(block.getMatch().getRightTokens(), block.getRightStart(), right, rightLineCount);
        }
    }

    private static void dispatch(List[] lists, int start, LineSink sink, int lineCount) {
        // List i belongs to line start + i; lists that would land at or past lineCount are dropped
        // rather than sent.
        for (int i = 0; i < lists.length && start + i < lineCount; i++) {
            List<LineAnnotation> annotations = new ArrayList<>();
            for (TokenSpan span : (List<TokenSpan>) lists[i]) {
                annotations.add(new LineAnnotation(span.getStart(), span.getEnd(), span.getCell()));
            }
            sink.accept(start + i, annotations);
        }
    }
}
