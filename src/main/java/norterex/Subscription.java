package norterex;

public class Subscription {
}
