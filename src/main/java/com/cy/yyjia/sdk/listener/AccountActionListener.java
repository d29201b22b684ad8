package com.cy.yyjia.sdk.listener;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;

import java.util.List;

/**
 * 子账号操作回调
 */
public interface AccountActionListener {
    //选择了子账号: bind-phone, real-name and notice prompts
    void showTips();

    //子账号新增或改名后的列表
    void updateAccounts(List<SubsidiaryInfo> childAccounts);
}
