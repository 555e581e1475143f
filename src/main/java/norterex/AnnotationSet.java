package norterex;

import java.util.List;

/**
 * Inner-line annotations of a compare, handed out line by line.
 */
public interface AnnotationSet {

    @FunctionalInterface
    interface LineSink {
        void accept(int line, List<LineAnnotation> annotations);
    }

    /**
     * Gives each matched line below its side's line count its annotations (possibly none).
     */
    void dispatch(LineSink left, LineSink right, int leftLineCount, int rightLineCount);
}
