/*
 * Hosting kinds a candidate can have; selectProviders uses one to filter candidates.
 */
package norterex;

public enum HostingKind {
    github,
    gitlab,
    bitbucket,
    azure,
    stasha
}
