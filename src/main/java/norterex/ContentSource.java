package norterex;

public class ContentSource {
}
