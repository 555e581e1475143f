package norterex;

/**
 * A position on the edited side (line, column) with its position on the source side.
 */
class EditRange {
    final int line;
    final int column;
    final int otherLine;
    final int otherColumn;

    EditRange(int line, int column, int otherLine, int otherColumn) {
        this.line = line;
        this.column = column;
        this.otherLine = otherLine;
        this.otherColumn = otherColumn;
    }
}
