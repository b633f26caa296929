// Stand-in for the SUNMI T1 customer-display SDK (sunmi.ds): how a send to the display ends.
package sunmi.ds.callback;

public interface ISendCallback {
    void onSendSuccess(long taskId);

    void onSendFail(int errorCode, String errorMsg);

    void onSendProcess(long total, long sended);
}
