package norterex;

/**
 * Keys of the copy actions a compare panel registers.
 */
public enum ActionKey {
  COPY_LINE_RIGHT_TO_LEFT, COPY_RANGE_LEFT_TO_RIGHT, COPY_RANGE_RIGHT_TO_LEFT, COPY_LINE_LEFT_TO_RIGHT
}
