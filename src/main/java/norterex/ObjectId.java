package norterex;

public class ObjectId {
}
