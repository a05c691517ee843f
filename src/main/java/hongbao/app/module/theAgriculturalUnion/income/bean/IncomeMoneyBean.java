/*
 * Read-only holder of three strings with getters only, so any amount must be parsed before it is
 * formatted or compared.
 */
package hongbao.app.module.theAgriculturalUnion.income.bean;

/**
 * 我的收入：可提现的余额 money、申请中的提现金额 cash，cashStatus "1" 表示有提现在处理中。
 */
public class IncomeMoneyBean {
    private String money;
    private String cash;
    private String cashStatus;

    public String getMoney() {
        return money;
    }

    public String getCash() {
        return cash;
    }

    public String getCashStatus() {
        return cashStatus;
    }
}
