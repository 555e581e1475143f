package norterex;

public class ResultCache {
}
