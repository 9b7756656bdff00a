/*
 * Root DialogFragment for the SDK pages, finding views and layouts by resource name through a
 * ResourceID that must be set before any lookup. It also forwards tracking events to
 * UploadTrackSdk and closing actions to the host activity and SdkActivityManager.
 */
package com.talvirio.center.sdk.mvp.ui.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.talvirio.center.sdk.mvp.ui.activity.SdkActivityManager;
import com.talvirio.center.sdk.plugin.track.UploadTrackSdk;
import com.talvirio.center.sdk.utils.ResourceID;
import com.talvirio.common.utils.StringUtil;

public abstract class BaseSdkFragment extends DialogFragment {
    protected View baseView;
    protected ResourceID resourceID;
    public void setResourceID(ResourceID resourceID) {
        this.resourceID = resourceID;
    }
    protected <T extends View> T getView(String id) {
        // Unchecked cast to the caller's view type; a wrong type surfaces as a ClassCastException
        // at the call site.
        return (T) baseView.findViewById(resourceID.id(id));
    }
    protected abstract String getRootLayoutViewId();

    public void finish() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        StringUtil.isStringEmpty(getRootLayoutViewId());
    }
    public void logEvent(String logType) {
        UploadTrackSdk.logEvent(getActivity(),logType);
    }
    public void logFirstEvent(String logType) {
        UploadTrackSdk.logFirstEvent(getActivity(),logType);
    }

    protected void closeAllActivity() {
        SdkActivityManager.getInstance().deleteAllActivity();
    }

}
