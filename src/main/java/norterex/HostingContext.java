package norterex;

/**
 * What hosting work runs against; passed along to the model's builders and the API calls, which
 * take what they need from their own state.
 */
public class HostingContext {
}
