package norterex;

/**
 * Position among the changes of the last compare; -1 before the first.
 */
class ChangeNavigator {
  private int index = -1;

  void reset() {
    index = -1;
  }
}
