package norterex;

public class AppSettings {
}
