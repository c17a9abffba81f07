package com.jalrevio.erp.hr.entity

class BusinessCardViewBean {
    /**
     * id : 3
     * userId : 32
     * userName : 张三
     * checkStatus : 0
     * versionName : 度身订制版本
     * versionId : 1001
     * code : 00030
     * type : 1
     * typeName : 新建
     * reason : 系统自动拒绝！原因：1、自己修改自己的名片 2、寻址错误（没有找到相关信息）
     * number : 1
     * posName : java开发实习生
     * emaill :
     * companyId : 4
     * companyName :
     * mobile :
     * orgId : 1
     * orgName : 财务部
     * address :
     * postalCode :
     * branchAddress :
     * branchPostalCode :
     * telephone :
     * fax :
     * wFDeptID : 1036
     * wFDeptHR :
     * isPost : 0
     * postDate : 2017-08-09 11:06:51
     * createCompanyName : 测试公司
     * createOrgHrName :
     * createUserName :
     * jobNumber : 00015
     * orgHrName : 领导
     * curCompanyName :
     * curParttimePos : 测试专员
     * curOrgHrName : 领导
     * curFirstOrgHrName : 经理
     * socialFunction :
     * curOrgName : 财务部
     * curPosName : java工程师
     */

    var id: Int = 0
    var userId: Int = 0
    var userName: String? = null
    var checkStatus: Int = 0
    var versionName: String? = null
    var versionId: Int = 0
    /**
     * Strings keep leading zeros, as in code 00030 and jobNumber 00015.
     */
    var code: String? = null
    var type: Int = 0
    var typeName: String? = null
    var reason: String? = null
    var number: Int = 0
    var posName: String? = null
    /**
     * This spelling must match the incoming key, or the field stays null.
     */
    var emaill: String? = null
    var companyId: Int = 0
    var companyName: String? = null
    var mobile: String? = null
    var orgId: Int = 0
    var orgName: String? = null
    var address: String? = null
    var postalCode: String? = null
    var branchAddress: String? = null
    var branchPostalCode: String? = null
    var telephone: String? = null
    var fax: String? = null
    /**
     * The sample value is numeric, and Gson accepts a JSON number into a String field.
     */
    var wFDeptID: String? = null
    var wFDeptHR: String? = null
    /**
     * Int flag that stays 0 when the key is missing, like checkStatus and type.
     */
    var isPost: Int = 0
    var postDate: String? = null
    var createCompanyName: String? = null
    var createOrgHrName: String? = null
    var createUserName: String? = null
    var jobNumber: String? = null
    var orgHrName: String? = null
    var curCompanyName: String? = null
    var curParttimePos: String? = null
    var curOrgHrName: String? = null
    var curFirstOrgHrName: String? = null
    var socialFunction: String? = null
    var curOrgName: String? = null
    var curPosName: String? = null
}
