package norterex;

public class Icons {
}
