/*
 * Collects the fields of a review form for an opportunity as mutable properties, mostly nullable
 * strings or integer codes whose meanings are noted beside them. Three amount properties convert
 * on assignment. A non-empty string is parsed as a BigDecimal, multiplied by 10000, and stored as
 * the string of a double. Callers therefore set these amounts in units of ten thousand and read
 * them back in plain units. Attachments and reviewers are carried in nested FilesBean and
 * ReviewUsersBean lists.
 */
package com.jalrevio.erp.market.entity

import android.text.TextUtils
import java.math.BigDecimal

class SaveReviewParams {
    var opportunityId: String? = null   //商机id
    var stype: Int = 0     // 提交状态 1：保存，2：提交
    var reviewId: String? = null
    var workflowId: String? = null
    var workflowActorId: String? = null   //  实例ID（返回）
    /**
     * Defaults to 0, which matches neither of the 1 or 2 codes used by the neighbouring yes/no
     * flags.
     */
    var isLicence: Int = 0
    /**
     * 是否所有权，1：是，2：否
     */
    var isOwnership: Int = 0
    /**
     * 是否使用权，1：是，2：否
     */
    var isUsufruct: Int = 0
    /**
     * Example: assigning "12.5" stores "125000.0". Assigning null or "" leaves the previous value
     * in place, so the setter cannot clear this property. A non-numeric string makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    var projectTotalAmount: String? = null         //项目总金额：万元
        set(value) {if (!TextUtils.isEmpty(value)) field = BigDecimal(value!!).multiply(BigDecimal(10000)).toDouble().toString()}
    var registAmount: Int = 0    //报名保证金：元
    var bidAmountType: Int? = 0   //类型（笔数或者万元） 1：万元， 2：金额
    /**
     * Uses the same scaling as projectTotalAmount. Reading the stored value and assigning it back
     * multiplies it by 10000 a second time.
     */
    var bidAmount: String? = null    //保证金金额
        set(value) {if (!TextUtils.isEmpty(value)) field = BigDecimal(value!!).multiply(BigDecimal(10000)).toDouble().toString()} //报名保证金金额：元
    var bidAmountReturnTime: String? = null     // 保证金退还时间
    var bidType: Int? = 0          // 招标方式：1：公开招标；2：邀请招标；3：竞谈；4：竞价；5：询价；6：单一供货源
    var bidRule: Int? = 0     // 评标办法：1：经评审的最低投标价；2：综合评估；3：低价法
    var periodRequirements: Int? = 0    // 时间要求：1：短期；2：中期；3：长期；4：无苛刻要求
    var mulSpecialProjectType: String? = null         // 特殊项目类型Id  外部名称
    var isExecuted: Int = 0            // 是否存在为执行合同：1：是，2：否
    var executedDescribe: String? = null    // 描述
    var isSued: Int = 0           // 是否被起诉：1：是，2：否
    var suedDescribe: String? = null    // 描述
    var isDishonesty: Int = 0  //是否存在失信行为：1：是，2：否
    var dishonestyDescribe: String? = null   //描述
    var files: List<FilesBean>? = null  // 文件
    var reviewUsers: List<ReviewUsersBean>? = null
    /**
     * Uses the same conversion as the other amount setters: "3" becomes "30000.0", and an empty
     * input keeps the old value.
     */
    var projectBidAmount: String? = null      // 合同乙方中标金额：万元
        set(value) {if (!TextUtils.isEmpty(value)) field = BigDecimal(value!!).multiply(BigDecimal(10000)).toDouble().toString()}  // 合同乙方中标金额
    var civilEngineering: String? = null     // 工程分类
    /**
     * Unlike the other integer codes, this one defaults to 1 rather than 0.
     */
    var taxType: Int = 1                        // 纳税人类型
    var advancePayment: String? = null   ///预付款
    var progressPayment: String? = null    // 进度款
    var periodPenaltyClause: String? = null   // 工期违约金
    var qualityPenaltyClause: String?  =null    // 质量违约金
    var mainBusiness: String? = null     //主营业务
    var mulPaymenttype: String? = null      //付款方式
    var mulDbybf: String? = null         //担保方式
    var mulProjectContent: String? = null //项目
    var qualityStandard: String? = null    // 质量要求
    var managerRequirements: String? = null  // 经理要求
    var csRiskTypes: String? = null      // 合同风险分类
    var otherDescribe: String? = null      // 其他描述
    var csRiskDesc: String? = null      // 合同风险描述
    var csPeriodStartDate: String? = null //合同签订日期
    var csPeriodEndDate: String? = null   // 合同到期日期
    var contractType: Int = 0    //   0:标书、合同 1：投标保证金、履约保证金、合同   2：标书 ~~~ 默认0
    var otherNeedDescribe: String? = null
    var bidMentality: String? = null
    var competitor: String? = null
    var isBidDoc: String? = null
    var jgcAmount: String? = null        // 经三到四级资质证书  工程个数
    var jgcSituation: String? = null   //  经三到四级资质证书  现状
    var jkcAmount: String? = null       //经二级到一级资质证书  工程个数
    var jkcSituation: String? = null   // 经二级到一级资质证书  现状
    var repairPayment: String? = null // 质保金
    var completePayment: String? = null // 完工款
    var auditPayment: String? = null // 审核款
    var otherUnitPaymentDescribe: String? = null // 甲方或者上级单位
    var paymentDescribe: String? = null
    var amountSource: String? = null  // 资金来源
    var auditOpinion: String? = null  // 审核意见
    var auditNode: String? = null  // 审核节点

    /**
     * Metadata for one attachment in files. Integer ids and sizes default to 0, and strings
     * default to null.
     */
    class FilesBean {
        var createUserId = 0
        var businessId = 0 //业务id（申请id）
        var tag: String? = null //标识
        var tableName: String? = null //附件的表名
        var fileGroupName: String? = null
        var downLoadUrl: String? = null //下载地址
        var remark: String? = null
        var id = 0
        var fileName: String? = null // 文件名
        var url: String? = null    // 文件服务器地址
        var fileCode: String? = null
        var fileSize = 0
        var sysId: String? = null // 系统id
        var createTime: String? = null
        var fileStatus = 0 //每个文件的状态 0正常 1异常
    }

    /**
     * One reviewer assignment: auditType picks the reviewer role from the four codes noted beside
     * it, and auditUser holds that reviewer's id.
     */
    class ReviewUsersBean {
        var auditType = 0 //审核人类型 1.二级资质审核人；2.质证人； 3.商务评估人； 4.预算评估审核人
        var auditUser: String? = null //审核人id；用户中心id
    }
}
