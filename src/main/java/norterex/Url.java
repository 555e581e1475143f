package norterex;

public class Url {
}
