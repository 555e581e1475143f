package norterex;

/**
 * Whether a pull request leaves the repository (out), comes into it (in), or both (inout).
 */
public enum PullRequestDirection {
    in,
    out,
    inout
}
