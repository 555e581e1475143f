package norterex;

public class ContentBytes {
}
