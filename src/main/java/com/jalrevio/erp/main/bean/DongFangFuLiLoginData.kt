package com.jalrevio.erp.main.bean

//东方福利登陆第三方返回的 内容
class DongFangFuLiLoginData {
    /** 是否需要token   0:不需要token 1:需要token  */
    var isneedtoken = 0
    /**  指定用户需要登录的完整路径  */
    var url: String? = null
}
