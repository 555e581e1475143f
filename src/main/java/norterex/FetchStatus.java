package norterex;

/**
 * Outcome of fetching the latest build of a channel and comparing it with the running build.
 */
public enum FetchStatus {
  FAILED, LOCAL_BUILD_MORE_RECENT, LOCAL_BUILD_IDENTICAL
}
