package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class PrintRoutes {
    private PrintRoutes() {
    }

    static void register(StandInServer s) {
    }
}
