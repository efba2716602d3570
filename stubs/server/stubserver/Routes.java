package stubserver;

/**
 * Backend stand-in: one part's routes. The server registers every class of this package whose
 * name ends in "Routes" and that implements this interface (one file per part), once per run.
 */
public interface Routes {

    /** Adds the part's routes with server.on(path, route). */
    void register(StubServer server);
}
