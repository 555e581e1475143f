package norterex;

/**
 * Which of a repository's URLs is used to reach it.
 */
public enum UrlKind
{
	HTTPS, SSH
}
