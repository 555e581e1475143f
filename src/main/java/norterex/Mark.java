package norterex;

public class Mark {
}
