/*
 * Holds shared constants for the engineer screens: string codes for worker entry, exit and waiting
 * logs, attendance-type codes "0" to "6", Intent extra keys, team-permission flags, integer codes
 * that select the mode of a reusable search list, and action-log labels. These values are only
 * declared here; what each one means comes from the code that compares or passes it. The string
 * codes and integer codes are matched by value, so changing a value changes what that code
 * matches.
 */
package com.jalrevio.erp.engineer.entity

object ConstForEngineer {
    //离退场日志类型
    const val TYPE_WORKER_ENTRY = "in"
    /**
     * The entry, exit, wait and detail log types are plain lowercase codes rather than keys named
     * after the constant.
     */
    const val TYPE_WORKER_LEAVE = "out"
    const val TYPE_WORKER_WAITER = "wait"
    const val TYPE_WORKER_TEAM = "detail"

    /**
     * The key's value is its own name, as with the other EXTRA_ and TYPE_ keys below.
     */
    const val TYPE_WORKER_TYPE_CHANGE = "TYPE_WORKER_TYPE_CHANGE"

    //考勤类型
    const val TYPE_WORKER_ATTENDANCE_ALL = "0"
    /**
     * Attendance filters run from "0" (all) to "6", so code that maps a filter tab to its type
     * depends on this ordering.
     */
    const val TYPE_WORKER_ATTENDANCE_DUTY = "1"
    const val TYPE_WORKER_ATTENDANCE_SUPPLY = "2"
    const val TYPE_WORKER_ATTENDANCE_LEAVE = "3"
    const val TYPE_WORKER_ATTENDANCE_ABSENT = "4"
    const val TYPE_WORKER_ATTENDANCE_NOT_CARD = "5"
    const val TYPE_WORKER_ATTENDANCE_FREE = "6"

    /**
     * Intent extra key that carries one of the worker type codes above.
     */
    const val EXTRA_WORKER_TYPE = "EXTRA_WORKER_TYPE"

    //班组列表
    const val EXTRA_TEAM_ENTITY = "EXTRA_TEAM_ENTITY"

    //考勤详情
    const val EXTRA_WORKER_ENTITY = "EXTRA_WORKER_ENTITY"
    /**
     * This key sits alongside EXTRA_WORKER_ENTITY for the attendance detail screen, so a caller
     * can supply both extras.
     */
    const val EXTRA_ATTENDANCE_ENTITY = "EXTRA_ATTENDANCE_ENTITY"

    //搜索界面
    const val EXTRA_WORKER_SEARCH_KEY = "EXTRA_WORKER_SEARCH_KEY"
    /**
     * This key pairs with EXTRA_WORKER_SEARCH_KEY: one carries the search text and the other the
     * hint text.
     */
    const val EXTRA_WORKER_SEARCH_HINT_KEY = "EXTRA_WORKER_SEARCH_HINT_KEY"

    //权限
    const val NO_TEAM_AUTH = "0"
    /**
     * Team permission is a string flag, "1" when present and "0" when absent, compared as text,
     * not parsed as a number.
     */
    const val HAVE_TEAM_AUTH = "1"


    //关键字定义
    const val RECYCLER_SEARCH_APPLY = 1//申报
    /**
     * The search-mode codes are not declared in numeric order. Across this object they take the
     * values 1 to 34, with 16 unused, and each value appears only once, so a new code has to avoid
     * all of these values.
     */
    const val RECYCLER_SEARCH_OPPO_FOLLOWER_CLUE = 17//商机跟进负责人
    const val RECYCLER_SEARCH_OPPO_WORKER = 18//商机成员搜索
    const val RECYCLER_SEARCH_LEADER = 2//负责人
    const val RECYCLER_SEARCH_ATTEND = 3//参会人
    const val RECYCLER_SEARCH_RESIGN = 4//目标人
    const val RECYCLER_SEARCH_ABSENCE = 5//请假人
    const val RECYCLER_SEARCH_QUALITY_SECURITY = 6
    const val RECYCLER_SEARCH_INVOICE = 7
    const val RECYCLER_SEARCH_TRIP_ORG = 8  //出差部门
    const val RECYCLER_SEARCH_TRIP_PROJECT = 9 //出差项目
    const val RECYCLER_SEARCH_JAVA_SINGLE_PERSON = 10  //出差工勤人
    const val RECYCLER_SEARCH_BUSINESS_TRIP_APPROVAL = 11 //出差审批人
    const val RECYCLER_SEARCH_WORKER_TEAM = 12 // 搜索班组
    const val RECYCLER_SEARCH_CRM_NAME = 13  //客户名称
    const val RECYCLER_SEARCH_BS_PRINCIPAL = 14          //商机负责人
    const val RECYCLER_SEARCH_SELF_CLUE = 15          //市场线索
    const val RECYCLER_SEARCH_SUB_CONSTRUCT_DEPT = 19          //负责单位
    const val RECYCLER_SEARCH_CLUE_VALID_FOLLOWER = 20          //线索跟进负责人
    const val RECYCLER_SEARCH_WORKER_BANK_INFO = 21          //工人银行卡信息
    const val RECYCLER_SEARCH_WORKER_LIST = 22          //工人信息查询

    const val RECYCLER_SEARCH_BS_PERFORMANCE_MEMBER = 23          //商机业绩成员

    const val RECYCLER_SEARCH_CRM_BANK_LIST = 24

    const val RECYCLER_SEARCH_DEPOSIT_RECEIVER = 25    // 搜索押金收取人
    const val RECYCLER_SEARCH_RELATIVE_UNIT = 26     //  关联单位
    const val RECYCLER_SEARCH_COMPANY_FLAT_ORG = 27   // 搜索公司-平层部门
    const val RECYCLER_SEARCH_MARKET_FEE = 28    // 副营销费
    const val RECYCLER_SEARCH_DESIGN_FEE = 29  // 副设计费
    const val RECYCLER_SEARCH_CONSTRUCT_FEE = 30  // 副施工费
    const val RECYCLER_SEARCH_INTRODUCER = 31 // 搭线人


    /**
     * This constant takes the value 32 from the same sequence even though it is not named as a
     * search mode.
     */
    const val DETAILS_WORKER_TYPE = 32 // 工人详细信息

    const val RECYCLER_SEARCH_DESIGN_UNIT = 33 // 设计单位



    /**
     * This is the highest code in the sequence.
     */
    const val RECYCLER_SEARCH_ZBDL_UNIT = 34 // 总部代理单位

    /* 动作日志定义 */
    //线索管理
    const val LOG_CLUE_BS_OP_DETIAL = "\u5546\u673a\u8be6\u60c5"
    /**
     * Several labels repeat the escaped prefix of LOG_CLUE_BS_OP_DETIAL, followed by a hyphen and
     * a sub-page name.
     */
    const val LOG_CLUE_BS_OP_INFO = "\u5546\u673a\u8be6\u60c5-\u5546\u673a\u4fe1\u606f"
    const val LOG_CLUE_BS_OP_MEMBER = "\u5546\u673a\u8be6\u60c5-\u5546\u673a\u6210\u5458"
    const val LOG_CLUE_BS_OP_COORDINATE = "\u5546\u673a\u8be6\u60c5-\u5185\u90e8\u534f\u540c"
    const val LOG_CLUE_BS_OP_FOLLOW_THINGS = "\u5546\u673a\u8be6\u60c5-\u8ddf\u8fdb\u4e8b\u9879"
    const val LOG_CLUE_BS_OP_CREATE_FOLLOW = "\u5546\u673a\u8be6\u60c5-\u65b0\u589e\u8ddf\u8fdb"
    /**
     * These three labels share one prefix followed by a hyphen, as do the pairs beginning at
     * LOG_CLUE_PUBLIC_REGISTER and LOG_ADD_CUSTOMER_NO_CARD.
     */
    const val LOG_CLUE_CHECK_REGISTER = "\u7ebf\u7d22\u67e5\u91cd-\u8ba4\u9886"
    const val LOG_CLUE_CHECK_APPLY_COORERATION = "\u7ebf\u7d22\u67e5\u91cd-\u6c42\u5408\u4f5c"
    const val LOG_CLUE_CHECK_REPEAT = "\u7ebf\u7d22\u67e5\u91cd-\u67e5\u8be2"
    const val LOG_CLUE_PRIVATE_DETAIL = "\u79c1\u6d77\u7ebf\u7d22\u8be6\u60c5"
    const val LOG_CLUE_PUBLIC_DETAIL = "\u516c\u6d77\u7ebf\u7d22\u8be6\u60c5"
    const val LOG_CLUE_PUBLIC_REGISTER = "\u516c\u6d77-\u8ba4\u9886"
    const val LOG_CLUE_PUBLIC_SEARCH = "\u516c\u6d77-\u67e5\u8be2"
    const val LOG_CLUE_PUBLIC_FOCUS = "\u516c\u6d77-\u5173\u6ce8"

    /**
     * These labels have no hyphenated sub-part.
     */
    const val LOG_REGISTER_CLUE = "\u7ebf\u7d22\u767b\u8bb0"
    const val LOG_WIN_BID_PLANNING = "\u4e2d\u6807\u7b56\u5212"
    const val LOG_INSTRUCTION_SHEET = "\u65bd\u5de5\u6307\u4ee4\u5355"//  施工指令单
    const val LOG_BS_OP_CREATE = "\u5546\u673a\u521b\u5efa"
    const val LOG_ADD_CUSTOMER_NO_CARD = "\u65b0\u589e\u5ba2\u6237-\u624b\u5de5"
    const val LOG_ADD_CUSTOMER_CARD = "\u65b0\u589e\u5ba2\u6237-\u540d\u7247"
    const val LOG_THREE_ELEMENT_CHAGE = "\u4e09\u8981\u7d20\u53d8\u66f4"
    const val LOG_PERFORMANCE_SPLIT = "\u4e1a\u7ee9\u5206\u5272"

    /**
     * Like the extra keys, this value equals its own name.
     */
    const val TYPE_SEARCH_WORKER = "TYPE_SEARCH_WORKER"

    /**
     * Key under which one of the integer search-mode codes above is passed.
     */
    const val RECYCLER_SEARCH_TYPE = "RECYCLER_SEARCH_TYPE"
    /**
     * This extra key likewise has a value equal to its name.
     */
    const val PERSON_NUM_DAY = "PERSON_NUM_DAY"

}
