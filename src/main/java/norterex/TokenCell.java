package norterex;

public class TokenCell {
}
