package norterex;

public class SubscriptionCallback {
}
