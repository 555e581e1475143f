package norterex;

public class DeferredAction {
}
