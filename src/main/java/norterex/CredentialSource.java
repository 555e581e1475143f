package norterex;

public class CredentialSource {
}
