package norterex;

import java.io.IOException;

/**
 * Reads a provider's data for one state.
 */
public interface TaskRunner {

	void run() throws IOException;
}
