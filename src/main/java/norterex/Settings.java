package norterex;

public class Settings {
}
