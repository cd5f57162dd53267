// Stand-in for the WeChat Pay and Alipay payment SDKs behind OrderPayAc: billing services that
// can't be had here. It answers unpaid unless a test calls PayStandIn.setPaid(true).
package standin.pay;

/**
 * Answers a payment request at once with the paid flag.
 */
public final class PayStandIn {

    private static boolean paid = false;

    private PayStandIn() {
    }

    /** Only a test's own call makes the stand-in answer paid. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * @param channel "wx" for WeChat Pay, "alipay" for Alipay
     * @param payInfo what the app hands the payment SDK (the prepay id or the order number)
     * @return true when the payment went through
     */
    public static synchronized boolean pay(String channel, String payInfo) {
        // Ignores channel and payInfo, which both payment SDKs act on.
        return paid;
    }
}
