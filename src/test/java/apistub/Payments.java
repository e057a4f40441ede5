package apistub;

/**
 * Test code only: the API server's billing stand-in always answers unpaid, so a test that needs a paid
 * product marks the order paid here.
 */
public final class Payments {

    private Payments() {
    }

    /** Marks that user's unpaid order of product sn paid (or records a paid one), which grants the privilege sn. */
    public static void markPaid(ApiServer server, String telephone, String sn) {
        synchronized (server) {
            ApiServer.Order paid = null;
            for (ApiServer.Order o : server.orders) {
                if (o.telephone.equals(telephone) && o.sn.equals(sn) && o.paidAt == 0) {
                    paid = o;
                }
            }
            if (paid == null) {
                paid = new ApiServer.Order(String.valueOf(server.orders.size() + 1), telephone, sn);
                server.orders.add(paid);
            }
            paid.paidAt = System.currentTimeMillis();
            server.user(telephone);
        }
    }
}
