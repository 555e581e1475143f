package norterex;

public class RefSyntaxException {
}
