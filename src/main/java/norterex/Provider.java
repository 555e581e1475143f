package norterex;

public class Provider {
}
