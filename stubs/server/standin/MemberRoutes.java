package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(StandInServer s) {
    }
}
