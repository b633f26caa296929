package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer s) {
    }
}
