package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class BillRoutes {
    private BillRoutes() {
    }

    static void register(StandInServer s) {
    }
}
