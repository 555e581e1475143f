package norterex;

/**
 * Told how many items each page of a comment subscription delivered.
 */
public interface SubscriptionCallback
{
	SubscriptionCallback NONE = count -> {
	};

	void onReceived(int count);
}
