package norterex;

public class StringInterner {
}
