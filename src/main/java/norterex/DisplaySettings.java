package norterex;

public class DisplaySettings {
}
