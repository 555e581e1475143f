package norterex;

public class UrlKind {
}
