/*
 * Mode an UpdateRequest carries: the default one or remind later.
 */
package norterex;

public enum UpdateMode {
  DEFAULT, REMIND_LATER
}
