@file:JvmName("MenuEntityKt")

package com.jalrevio.erp.main.bean

//General Map
const val MENU_TODO = "10000053421960192"               // 待办任务
const val MENU_MAIL = "10000053421960193"               // 邮件
const val MENU_ENTERPRISE_PUBLISHER = "10000053421960194"               // 企业微信公众号
const val MENU_TSJB = "10000053421960956"                 //投诉举报
const val MENU_YGTJ = "10000053421961189"                 //员工调研

//我的列表下的功能
const val MY_INFO = "10000053421960742"               //我的 底部 应用设置
/**
 * Ids are Strings, not numbers: seventeen digits are too big for Int. Comparing one with ==
 * against a null MenuEntity.id simply gives false.
 */
const val MY_TRAIN = "10000053421960746"              //我的 底部 职场培训
const val MY_CERTIFICATE = "10000053421960747"
const val MY_EVALUATE = "10000053421960745"           //我的 底部 绩效评估
const val MY_ATTENDANCE = "10000053421960749"         //我的 底部 考勤查询
const val MY_PAY = "10000053421960750"                //我的 底部 薪酬绩效
const val MY_WORK_EXPERIENCE = "10000053421960743"         //我的 底部 工作履历
const val MY_ASSET = "10000053421960751"         //我的 底部 我的资产
const val MY_H5_TITLE = "10000053421960741"         //我的 底部 H5Title
//旧功能点
const val MY_ATTENDANCE_OLD = "10000053421960752"         //我的 底部 考勤查询(旧)
const val MY_PAY_OLD = "10000053421960753"                //我的 底部 薪酬绩效(旧)

//快捷功能
const val QUICK_TRIP_APPLY = "10000053421960493"          // 外出申请
/**
 * Every value in this file is distinct. If ids are matched in a when, a duplicate would send both
 * ids to the first matching branch.
 */
const val QUICK_VISITOR_APPLY = "10000053421960492"       // 访客申请
const val QUICK_IT_REPAIR = "10000053421960494"           // IT报修
const val QUICK_MEAL_APPLY = "10000053421960495"
const val QUICK_LEAVE_APPLY = "10000053421960496"
const val QUICK_BUSINESS_APPLY = "10000053421960497"
const val QUICK_DURATION_RISK = "10000053421960499"
const val QUICK_WORK_ORDER_RISK = "10000053421960500"
const val QUICK_MOBILE_ISSUE = "10000053421960501"
const val QUICK_WEB_ISSUE = "10000053421960502"
const val QUICK_SAFETY_INSPECT = "10000053421960503"
const val QUICK_SAFETY_VISIT = "10000053421960504"
const val QUICK_REGISTER_CLUE = "10000053421960506"
const val QUICK_ADD_CUSTOMER = "10000053421960507"
const val QUICK_CREATE_BUSINESS_OPPO = "10000053421960508"
const val QUICK_KEEP_RECORD = "10000053421960509"
const val QUICK_ADD_PARTICIPATING_UNIT = "10000053421960843"       //新增参与单位
const val QUICK_RECEIPT_APPLY = "10000053421960874"        // 回款报备申请
const val QUICK_CHANGE_WORK_TYPE = "10000053421960995"        // 打卡换工区申请

//基本办公
const val ATTEND_LEAVE = "10000053421960811"
const val ATTEND_TRIP = "10000053421960812"
const val ATTEND_SIGN = "10000053421960813"
const val ATTEND_RECORD = "10000053421960814"

//卡片申领
const val CARD_APPLY = "10000053421961087"
//访客审批
const val VISITOR = "10000053421960211"
//IT报修
const val IT_REPAIR = "10000053421960212"
//请假审批
const val LEAVE = "10000053421960215"
const val EAST_BENEFITS = "10000053421960875"

//组合模块
const val NETWORK_PLATFORM_LIB = "10000053421961007"   //网络学习中心
/**
 * Values are not in numeric order. DEMO_LOGIN ends in 234 but comes after 235 and 236, so check
 * the whole file before picking a new id.
 */
const val WORK_ORDER = "10000053421960204"             //工单
const val BILLING_INFORMATION = "10000053421960205"   // 开票信息管理
const val SHUTTLE_SCHEDULE = "10000053421960206"  // 班车排期管理
const val CLOUD_SCHOOL = "10000053421960207" // 云学堂
const val FOUNDATION = "10000053421960208"  // 基本信息
const val PERSONNEL_GUIDE = "10000053421960209" // 人员引导
const val INTERNAL_RECRUITMENT = "10000053421960210"  // 内部招聘
const val ZHONG_AN_INSURANCE = "10000053421960213"   // 众安保险
const val BUSINESS_TRAVEL_RESERVATION = "10000053421960214"   // 出差预订
const val BUSINESS_TRIP = "10000053421960216"      // 出差审批
const val HOME_DECORATION_MARKETING = "10000053421960217"  // 家装营销平台
const val FUN_PLUS_MARKETING = "10000053421960218"   // FUN+营销平台
const val PALM_MARKETING = "10000053421960219"  // 掌上营销平台
const val REPORT_PORTAL = "10000053421960220"  // 报表门户
const val REIMBURSEMENT_PENDING = "10000053421960221"  // 报销待办
const val INTERNAL_TEST = "10000053421960233"  // 内部测试
const val PROJECT_MONITOR = "10000053421960235"  // 项目风险监控
const val RESOURCE_PLATFORM = "10000053421960236"   // 资源平台
const val DEMO_LOGIN = "10000053421960234"   // DEMO登录

const val VISITING_CARD_PRINT = "10000053421961099"   // 名片打印申请
const val REPAIR_FOLLOW = "10000053421961100"   // 维修跟进
const val BUSINESS_TRAVEL_RESERVATION_XIECHEN = "10000053421961315"   //新出差预订
const val PRE_LEAVE = "10000053421961079"   //预请假
