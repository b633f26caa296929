package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class DepositRoutes {
    private DepositRoutes() {
    }

    static void register(StandInServer s) {
    }
}
