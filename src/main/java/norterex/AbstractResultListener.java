package norterex;

public class AbstractResultListener {
}
