package com.jalrevio.erp.entity

/**
 * Most values are taskId codes as the comments give them; the five-digit rectify codes lie outside
 * that range, so they cannot collide with a taskId.
 */
object TaskType {
    //taskId=21前置研判
    const val PRE_PLANNING = 21
    //taskId=22QHSE披露
    const val QUALITY_DISCLOSURE = 22
    //taskId=23质量检查
    const val QUALITY_CHECK = 23
    //质量整改
    const val QUALITY_RECTIFY_CREATOR = 23231
    /**
     * Creator and target differ only in the last digit, 1 versus 2; the security pair follows the
     * same rule.
     */
    const val QUALITY_RECTIFY_TARGET = 23232
    const val QR_LOCATION = 24

    //taskId=26安全检查
    const val SECURITY_CHECK = 26
    //安全整改
    const val SECURITY_RECTIFY_CREATOR = 26261
    /**
     * Same creator/target last-digit rule as the quality rectify pair: 26261 versus 26262.
     */
    const val SECURITY_RECTIFY_TARGET = 26262
    const val SAMPLE_FIRST = 27
    //taskId=28安全披露
    const val SECURITY_DISCLOSURE = 28
    //taskId=29-32完工
    const val PROCESS_ACCEPT = 29
    /**
     * 29 through 32 are the four completion tasks grouped by the comment above.
     */
    const val SECURITY_ACCEPT = 30
    const val COMPELETE_PAYMENT = 31
    const val COMPELETE_AUDIT = 32
    //taskId=33画完工框
    const val DRAW_COMPLETE_MAP = 33

    //taskId=34结算
    const val COMPLETE_ACCEPT = 34
    const val SETTLE_REVIEW = 35
    //taskId=36反思总结
    const val REFLECT_SUMMARY = 36
    //taskId=37 项目澄清
    const val PROJECT_CLARIFICAITON = 37
    //taskId=38 营销策划
    const val BUSINESS_PLANNING = 38
    //taskId=40 重难点
    const val IMPORTANT_AND_DIFFICULT_POINTS = 40
    //taskId=41 质量问题预防
    const val PREVENTION_QUALITY_PROBLEMS = 41
    //taskId=42 深化图纸
    const val DEEPEN_DRAWING = 42
    //taskId=43文明标准化
    const val CIVILIZATION_STANDARDIZED = 43
    //taskId=44收工
    const val PAY_OFF = 44
    //taskId=45上报量
    const val CONSTRUCTION_OUTPUT_REPORT = 45
    //taskId=48精装产值
    const val REFINEMENT_OUTPUT = 48
    //taskId=49成品保护
    const val FINISHED_PRODUCT_PROTECTION = 49
    //taskId=50审计方案
    const val THE_AUDIT_PLAN = 50
    //taskId=51深化清单
    const val DEEPEN_THE_LISTING = 51
    //taskId=52进度协同确认表
    const val CONSTRUCTION_PROCESS_CONFIRMATION = 52
    //taskId=53完工内部通函
    const val COMPLETED_INTERNAL_REFERENCE_LETTER = 53
    //taskId=54施工下期产值预测
    const val CONSTRUCTION_OUTPUT_FORECAST = 54
    //taskId=56工程造价动态控制
    const val ENGINEER_COST_DYNAMIC_CONTROL = 56
    //taskId=59大小清单 big&small
    const val BIG_SMALL_LIST = 59
    //taskId=61应急演练
    const val EMERGENCY_DRILLS = 61
    //taskId=62 风险源
    const val RISK_SOURCE = 62
    //taskId=63 材料采购计划
    const val MATERIAL_PURCHASE_PLAN = 63
    //taskId=64 材料动态管控
    const val MATERIAL_DYNAMIC_CONTROL = 64
    //taskId=65 组员动态管控
    const val TEAM_DYNAMIC_CONTROL = 65
    //taskId=66 业主满意度调查
    const val TEAM_SATISFACTION_INVESTIGATE = 66
    //taskId=68经理巡检
    const val MANAGER_CHECK = 68
    //taskId=69安全教育会议
    const val SAFE_EDU_MEETING = 69
    //taskId=70假日停工检查
    const val HOLIDAY_CHECK = 70
    //taskId=71质量源风险
    const val QUALITY_SOURCE_RISK = 71
    //taskId=73施工过程跟踪 taskId=73
    const val CONSTRUCT_PROCESS_TRACK = 73
}
