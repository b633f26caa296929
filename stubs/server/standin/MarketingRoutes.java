package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class MarketingRoutes {
    private MarketingRoutes() {
    }

    static void register(StandInServer s) {
    }
}
