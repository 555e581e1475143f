package norterex;

public class ObjectRef {
}
