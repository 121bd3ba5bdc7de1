/*
 * Shared base for pager pages that send HTTP requests. startHttpRequest adds the common device
 * parameters, runs a GET or POST on the shared thread pool with this fragment as callback, and
 * records the request so onDestroy can abort it. Without a network it shows one reusable Wi-Fi
 * settings dialog instead. It also gives subclasses keyboard and toast helpers that check the
 * fragment is still attached.
 */
package com.tortavan.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tortavan.app.common.Constants;
import com.tortavan.app.net.AsyncHttpGet;
import com.tortavan.app.net.AsyncHttpPost;
import com.tortavan.app.net.BaseRequest;
import com.tortavan.app.net.DefaultThreadPool;
import com.tortavan.app.net.ThreadCallBack;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base page of the user screens' pagers. onCreateView runs initLayout, then init, initView,
 * initListener and initValue. Requests started here answer this fragment's onCallbackFromThread.
 */
public abstract class BaseFragment extends Fragment implements ThreadCallBack, View.OnClickListener {

	private static final long serialVersionUID = 1L;
	/** the host screen, set by the pager adapter that makes the page */
	protected BaseActivity context;
	protected View rootView;
	/**
	 * Holds every request started here so onDestroy can abort those still running; entries stay
	 * until then, even after a request finishes.
	 */
	private List<BaseRequest> requestList = new ArrayList<BaseRequest>();
	private Dialog notNetworkDialog;
	/**
	 * Bound to the looper of the thread that creates the fragment; showIMM posts its delayed call
	 * to it.
	 */
	private Handler mHandler = new Handler();

	public abstract View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	public abstract void init();
	public abstract void initView();
	public abstract void initListener();
	public abstract void initValue();

	public void setContext(BaseActivity context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is set before init and the view hooks run, so subclasses can find their views
		// in it.
		rootView = initLayout(inflater, container, savedInstanceState);
		init();
		initView();
		initListener();
		initValue();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Aborts the outstanding requests before anything else, then dismisses the no-network
		// dialog if it is still showing.
		cancelRequest();
		if (notNetworkDialog != null && notNetworkDialog.isShowing()) {
			notNetworkDialog.dismiss();
		}
		super.onDestroy();
	}

	private void cancelRequest() {
		for (BaseRequest request : requestList) {
			// A request whose HTTP request object is not yet created has nothing to abort and is
			// skipped.
			if (request.getRequest() != null) {
				try {
					// An unsupported abort is ignored, so the remaining requests are still
					// aborted.
					request.getRequest().abort();
				} catch (UnsupportedOperationException e) {
				}
			}
		}
		requestList.clear();
	}

	/**
	 * As BaseActivity.startHttpRequest: online, the common parameters are appended and the request
	 * runs on the pool; offline, the no-network dialog shows and no answer comes. The answer comes
	 * to this page.
	 */
	public void startHttpRequest(String httpMethod, String url, List<RequestParameter> list,
			boolean isShowLoading, String loadingMessage, int whatSuccess) {
		Activity activity = getActivity();
		if (DeviceUtil.isConnectNet(activity)) {
			// The caller's list is appended to in place; pass a fresh list for each call, e.g.
			// from getBaseRequestParams. A null list sends no common parameters.
			if (list != null) {
				list.add(new RequestParameter("version_code", String.valueOf(DeviceUtil.getVersionCode(activity))));
				list.add(new RequestParameter("platform", "Android"));
				list.add(new RequestParameter("channel", "ets"));
				list.add(new RequestParameter("deviceId", DeviceUtil.getImei(activity)));
				for (RequestParameter param : list) {
					LogUtil.d("requestParameter", param.getName() + "=" + param.getValue());
				}
			}
			// Any method other than "POST" (case ignored) is sent as GET; both use the short
			// timeouts and pass whatSuccess back to the callback.
			BaseRequest request = "POST".equalsIgnoreCase(httpMethod)
					? new AsyncHttpPost(activity, url, list, isShowLoading, loadingMessage, true,
							Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, whatSuccess, this)
					: new AsyncHttpGet(activity, url, list, isShowLoading, loadingMessage, true,
							Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, whatSuccess, this);
			DefaultThreadPool.getInstance().execute(request);
			requestList.add(request);
		} else {
			// The dialog is built once and shown again later, so repeated offline calls never
			// stack dialogs.
			if (notNetworkDialog == null) {
				notNetworkDialog = DialogUtil.showSettingWIFIDialog(activity);
			} else if (!notNetworkDialog.isShowing()) {
				notNetworkDialog.show();
			}
		}
	}

	@Override
	public void onCallbackFromThread(String resultJson, int whatSuccess) {
	}

	@Override
	public void onCallbackFromThread(String resultJson) {
	}

	/**
	 * Subclasses call this first: it hides the keyboard.
	 */
	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		// The keyboard is hidden only when it is showing and some view has focus; that focused
		// view is passed to hideIMM.
		if (activity != null && DeviceUtil.getIMMStatus(activity) && activity.getCurrentFocus() != null) {
			DeviceUtil.hideIMM(activity, activity.getCurrentFocus());
		}
	}

	protected List<RequestParameter> getBaseRequestParams() {
		// Returns a new empty list on each call, so the common parameters appended later never
		// reach another request's list.
		return new ArrayList<RequestParameter>();
	}

	protected void showIMM(final View view) {
		// The keyboard is requested after 500 ms; the getActivity check skips it if the page has
		// been detached by then.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (getActivity() != null) {
					DeviceUtil.showIMM(getActivity(), view);
				}
			}
		}, 500);
	}

	protected void showToast(String message) {
		if (getActivity() != null) {
			// Does nothing once the page is detached; a message StringUtil.isEmpty accepts is
			// shown as an empty toast.
			Toast.makeText(getActivity(), StringUtil.isEmpty(message) ? "" : message, Toast.LENGTH_SHORT).show();
		}
	}
}
