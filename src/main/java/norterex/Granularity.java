/*
 * Levels at which a comparison can split text: lines, words or characters.
 */
package norterex;

public enum Granularity {
  LINES, WORDS, CHARACTERS
}
