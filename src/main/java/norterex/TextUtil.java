package norterex;

public class TextUtil {
}
