package norterex;

public class AbstractProvider {
}
