/*
 * Base request callback whose hooks all do nothing, so subclasses override only the stages they
 * need.
 */
package api;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import okhttp3.Response;

public class RequestCallback {
	public void onStart(Request request) {
	}

	public void onError(int code, Exception e) {

	}

	public void onSuccess(Response okhttpResponse) {
	}

	public void onUploadProgress(Progress progress) {
	}

	public void onDownloadProgress(Progress progress) {

	}
}
