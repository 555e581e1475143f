/*
 * Receives the outcome of a compare and whether it succeeded.
 */
package norterex;

public interface CompareListener {
  void compareDone(CompareOutcome outcome, boolean success);
}
