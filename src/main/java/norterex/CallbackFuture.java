package norterex;

public class CallbackFuture {
}
