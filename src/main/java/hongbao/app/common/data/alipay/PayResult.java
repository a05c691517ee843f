/*
 * Pulls the resultStatus value out of the SDK's result string, e.g. resultStatus={9000} gives
 * "9000". The other parts are ignored, and resultStatus stays "" when the input is null or has no
 * such part.
 */
package hongbao.app.common.data.alipay;

/**
 * 支付宝支付结果：解析 SDK 返回的 resultStatus={..};memo={..};result={..}。
 */
public class PayResult {
    private String resultStatus = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    /** 9000 支付成功，8000 结果确认中，其他为未支付 */
    public String getResultStatus() {
        return resultStatus;
    }
}
