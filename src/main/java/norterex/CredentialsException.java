package norterex;

public class CredentialsException {
}
