package norterex;

public class PersonIdent {
}
