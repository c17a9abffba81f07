/*
 * Builds an RxJava Observable that fetches the initial contacts for the user id stored under
 * "USER_ID" and can serve them from the cache.
 */
package api;

import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.greendao.UserInfo;
import com.jalrevio.erp.utils.SpHelper;
import com.jalrevio.erp.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;

import java.lang.reflect.Type;

public class ContactApi {
    /**
     * 获取初始联系人集合
     */
    public static Observable<Response<ListDataBase<UserInfo>>> fetchInitContacts(Type type) {
        String userId = (String) SpHelper.get("USER_ID", "");
        return OkGo.<ListDataBase<UserInfo>>get("http://mobile.example:7090/api/UserAPI/GetInitContact")
                        .params("userId", userId)
                        .cacheKey(StringUtil.concat("http://mobile.example:7090/api/UserAPI/GetInitContact", "?", userId))
                        .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                        .converter(new JsonConverter<>(type))
                        .adapt(new ObservableResponse<>());
    }
}
