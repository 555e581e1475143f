/*
 * Three-way result of counting ambiguous provider assignments: none, exactly one, or many.
 */
package norterex;

public enum Cardinality {
  None,
  One,
  Many
}
