package standin;

/** Endpoints of the stand-in server: (to be filled). */
final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(StandInServer s) {
    }
}
