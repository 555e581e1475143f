package norterex;

public class Platform {
}
