package norterex;

public class IndexOptions {
}
