package norterex;

/**
 * Another name for {@link CollectionUtil}.
 */
public class CollectionUtils extends CollectionUtil {
}
