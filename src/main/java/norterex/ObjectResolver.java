package norterex;

public class ObjectResolver {
}
