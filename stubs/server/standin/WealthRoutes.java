package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class WealthRoutes {
    private WealthRoutes() {
    }

    static void register(StandInServer s) {
    }
}
