package norterex;

public class PreferencesOpener {
}
