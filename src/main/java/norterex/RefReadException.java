package norterex;

public class RefReadException {
}
