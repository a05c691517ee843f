/*
 * Holds the server's per-state order counts as five strings with getters and setters, and no
 * logic. Because they are strings, a caller must parse them, e.g. "3" to 3, before comparing them
 * as numbers; Integer.parseInt rejects null or non-numeric text.
 */
package hongbao.app.module.order.bean;

/**
 * How many of the user's orders wait in each state.
 */
public class OrderGetNumBean {
    private String waitGroupNum;
    private String waitPayNum;
    private String waitSendNum;
    private String waitTake;
    private String waitEvaluteNum;

    public String getWaitGroupNum() {
        return waitGroupNum;
    }

    public void setWaitGroupNum(String waitGroupNum) {
        this.waitGroupNum = waitGroupNum;
    }

    public String getWaitPayNum() {
        return waitPayNum;
    }

    public void setWaitPayNum(String waitPayNum) {
        this.waitPayNum = waitPayNum;
    }

    public String getWaitSendNum() {
        return waitSendNum;
    }

    public void setWaitSendNum(String waitSendNum) {
        this.waitSendNum = waitSendNum;
    }

    public String getWaitTake() {
        return waitTake;
    }

    public void setWaitTake(String waitTake) {
        this.waitTake = waitTake;
    }

    public String getWaitEvaluteNum() {
        return waitEvaluteNum;
    }

    public void setWaitEvaluteNum(String waitEvaluteNum) {
        this.waitEvaluteNum = waitEvaluteNum;
    }
}
