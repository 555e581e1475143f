package norterex;

public class Labels {
}
