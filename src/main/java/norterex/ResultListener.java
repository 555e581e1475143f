package norterex;

public class ResultListener {
}
