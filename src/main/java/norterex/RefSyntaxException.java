package norterex;

/**
 * Thrown when a text is not a valid revision id.
 */
public class RefSyntaxException extends Exception
{
	public RefSyntaxException(String message)
	{
		super(message);
	}
}
