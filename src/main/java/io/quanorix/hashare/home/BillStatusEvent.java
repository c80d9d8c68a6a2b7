package io.quanorix.hashare.home;

//账费状态查找
public enum BillStatusEvent {
    /**
     * Grouped by list: bills, settlement (POWER), service fee (FEE_BAG) and cloud; each group has
     * its own ALL entry.
     */
    BILL_ALL, //全部
    BILL_NO_PAYED,//账单未缴
    BILL_CHECKING,//账单审核中
    BILL_PAYED, //账单已缴

    POWER_ALL,//结算单全部
    POWER_CHECKING, //结算单审核中
    POWER_PAYED,//结算单已缴
    POWER_NO_PAYED,
    POWER_CHECK_FAIL, //审核不同意(驳回)
    POWER_CANCELED, //取消状态

    FEE_BAG_ALL, //服务费全部
    FEE_BAG_CHECKING,//服务费审核中
    FEE_BAG_PAYED,
    FEE_BAG_NO_PAYED,//服务费待缴费
    FEE_BAG_CHECK_FAIL,//服务费审核未通过
    FEE_BAG_CANCEL,

    CLOUD_ALL,//云算力全部
    CLOUD_VALIATING, //审核待验证
    CLOUD_PRE_VALIATE, //审核预登记,待验证
    CLOUD_END, //云算力结束
}
