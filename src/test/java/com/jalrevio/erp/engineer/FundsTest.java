/*
 * Walks a project's funds tab down to one contract type's payments: the project opens, the 资金 tab
 * shows the funds overview, and the sub-page opens from a contract-type row. Each step waits for
 * seeded server data to render before the next click, since the pages fill in asynchronously.
 */
package com.jalrevio.erp.engineer;

import com.jalrevio.erp.engineer.fragment.FundingOverviewFragment;
import com.jalrevio.erp.engineer.fragment.FundingOverviewSubFragment;

import org.junit.Test;

/** The project's funds overview and a contract type's sub-page. */
public class FundsTest extends EngineerAppTest {

    @Test
    public void fundsOverviewOpensAContractTypesPayments() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickTab(project, "资金");
        FundingOverviewFragment funds = waitFragment(project, FundingOverviewFragment.class);
        waitUntil("the contract amount", () -> findText(funds.getView(), "3,200") != null);
        clickRow(funds.getView(), "分包合同");
        FundingOverviewSubFragment sub = waitFragment(project, FundingOverviewSubFragment.class);
        waitUntil("the unit's payments", () -> findText(sub.getView(), "上海某劳务有限公司") != null);
    }
}
