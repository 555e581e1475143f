package norterex;

/**
 * Change of file or directory.
 */
enum ChangeType {
  CHANGE,
  ADDITION,
  DELETION
}
