package norterex;

public class DelegatingCheckCallback {
}
