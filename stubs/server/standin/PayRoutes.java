package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StandInServer s) {
    }
}
