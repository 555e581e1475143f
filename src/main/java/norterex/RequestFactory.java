package norterex;

public class RequestFactory {
}
