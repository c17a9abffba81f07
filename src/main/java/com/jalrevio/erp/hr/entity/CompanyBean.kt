/*
 * Gson model for a response that carries a list of organisation units. Each unit is a flat record
 * of its place in the hierarchy, HR names and codes, line labels and audit fields. There is no
 * behaviour here, and the nested ListBean holds one unit.
 */
package com.jalrevio.erp.hr.entity

class CompanyBean {

    /**
     * list : [{"companyId":1,"id":689,"orgType":4,"sn":2,"parentId":637,"path":"0,35,637,689","pathName":"集团>…>业务人力部","orgHrCode":"30468","orgHrName":"业务人力部","orgShortName":"wad","orgMainLine":"WAD","orgAuxLine":"HRBP","regional":"集团","address":"北京","personNumber":null,"level":null,"levelCompany":null,"createUser":43857,"createTime":1562053765000,"lastUpdateUser":43857,"lastUpdateTime":1562115178000,"isDelete":0,"isCompany":0,"tenantId":1001}]
     */

    var list: List<ListBean>? = null

    class ListBean {
        /**
         * companyId : 1
         * id : 689
         * orgType : 4
         * sn : 2
         * parentId : 637
         * path : 0,35,637,689
         * pathName : 集团>…>业务人力部
         * orgHrCode : 30468
         * orgHrName : 业务人力部
         * orgShortName : wad
         * orgMainLine : WAD
         * orgAuxLine : HRBP
         * regional : 集团
         * address : 北京
         * personNumber : null
         * level : null
         * levelCompany : null
         * createUser : 43857
         * createTime : 1562053765000
         * lastUpdateUser : 43857
         * lastUpdateTime : 1562115178000
         * isDelete : 0
         * isCompany : 0
         * tenantId : 1001
         */

        var companyId: Int = 0
        var id: Int = 0
        var orgType: Int = 0
        var sn: Int = 0
        var parentId: Int = 0
        /**
         * In the sample record the comma-separated path runs from 0 down to the unit itself,
         * ending with parentId 637 and then id 689.
         */
        var path: String? = null
        var pathName: String? = null
        var orgHrCode: String? = null
        var orgHrName: String? = null
        var orgShortName: String? = null
        var orgMainLine: String? = null
        var orgAuxLine: String? = null
        var regional: String? = null
        var address: String? = null
        /**
         * Typed Any because the sample only shows null here. Gson would turn a JSON number in
         * these fields into a Double and a JSON object into a map.
         */
        var personNumber: Any? = null
        var level: Any? = null
        var levelCompany: Any? = null
        var createUser: Int = 0
        /**
         * Long because values such as 1562053765000 overflow Int.
         */
        var createTime: Long = 0
        var lastUpdateUser: Int = 0
        var lastUpdateTime: Long = 0
        /**
         * Missing keys keep the 0 default, because Gson leaves the initialisers from the
         * no-argument constructor in place.
         */
        var isDelete: Int = 0
        var isCompany: Int = 0
        var tenantId: Int = 0
    }
}
