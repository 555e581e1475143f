package norterex;

/**
 * Ends the paging of a {@link PagedQuery} when a page could not be read.
 */
public class PagingException extends Exception
{
	public PagingException(Throwable cause)
	{
		super(cause);
	}
}
