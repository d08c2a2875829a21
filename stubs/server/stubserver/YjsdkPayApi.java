/*
 * Stand-in for the YJSDK pay site's cashier page: the pay_url that the pay domain's /api/sdk/confirm hands out
 * (YjsdkApi), shown in YJWebReActivity. The page names the order, links to the WeChat and Alipay
 * apps (their URL schemes, which the page activity hands to the app) and has a close button. It pays nothing:
 * orders stay unpaid unless a test calls YjsdkApi.markPaid(orderId).
 */
package stubserver;

import java.util.Map;

public final class YjsdkPayApi {

    private YjsdkPayApi() {
    }

    /** Registers the cashier page. */
    public static synchronized void install() {
        StubServer.handle(YjsdkApi.PAY + "/cashier", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String order = p.get("order");
            if (order == null || !order.matches("[A-Za-z0-9]+")) {
                StubServer.reply(ex, 404, "<html><body><p>订单不存在</p><button>关闭</button></body></html>");
                return;
            }
            StubServer.reply(ex, 200, "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                    + "<a href=\"#\">我已完成支付</a>"
                    + "<p>订单 " + order + "</p>"
                    + "<p><a href=\"weixin://wap/pay?order=" + order + "\">微信支付</a></p>"
                    + "<p><a href=\"alipays://platformapi/startapp?order=" + order + "\">支付宝支付</a></p>"
                    + "<button onclick=\"window.AndroidCallBack &amp;&amp; window.AndroidCallBack.close()\">关闭</button>"
                    + "</body></html>");
        });
    }
}
