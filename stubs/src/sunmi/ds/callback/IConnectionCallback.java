// Stand-in for the SUNMI T1 customer-display SDK (sunmi.ds): the link to the customer display.
package sunmi.ds.callback;

public interface IConnectionCallback {
    enum ConnState {
        VICE_APP_CONN
    }

    void onDisConnect();

    void onConnected(ConnState state);
}
