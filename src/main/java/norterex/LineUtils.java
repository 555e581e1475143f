package norterex;

/**
 * Another name for {@link LineUtil}.
 */
public class LineUtils extends LineUtil {
}
