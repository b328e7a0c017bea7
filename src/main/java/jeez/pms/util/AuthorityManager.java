/*
 * Sends permission and system-setting queries to the server through async tasks and hands the
 * answers either to a shared flag or to a caller's callback. Each task is built with the context
 * stored by with(), so with() has to run before any request. Every method registers its success
 * and failure listeners on the task and only then calls execute(). setSysProfileId writes
 * AuthorityValue.isUseNewMaterialType, while the other two methods report through
 * OnGetAuthorityCode, with failures posted to the main thread.
 */
package jeez.pms.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jeez.pms.asynctask.power.AuthorityAsync;
import jeez.pms.asynctask.power.SystemValueAsync;
import jeez.pms.bean.authority.Authority;
import jeez.pms.bean.authority.CheckAccess;
import jeez.pms.bean.authority.SystemProfile;
import jeez.pms.common.MyEventListener;
import jeez.pms.contacts.AuthorityValue;

public class AuthorityManager {

    /**
     * Shared by every task this class creates and kept until with() is called again.
     */
    private static Context application;

    public static void with(Context context) {

        application = context;
    }

    /**
     * Only id 792 changes anything on success: the first entry's isSystemProfile becomes
     * AuthorityValue.isUseNewMaterialType. Any failure sets the flag to false, whatever the id.
     * Example: 792 with a first entry of true sets the flag to true. 100 with a result leaves the
     * flag as it was. 100 failing sets it to false.
     */
    public static void setSysProfileId(final int sysProfileId) {
        SystemValueAsync async = new SystemValueAsync(application, sysProfileId);
        async.okListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                SystemProfile result = (SystemProfile) eventData;
                // Only the first list entry is read, and an empty or missing list leaves the flag
                // unchanged.
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    boolean isSysProfile = result.getList().get(0).isSystemProfile();
                    if (sysProfileId == 792) {
                        AuthorityValue.isUseNewMaterialType = isSysProfile;
                    }
                }
            }
        });
        async.failListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                AuthorityValue.isUseNewMaterialType = false;
            }
        });
        // Started after both listeners are attached, so no result can arrive with nobody
        // listening.
        async.execute();
    }

    /**
     * onSuccess fires only for code 792; other codes with a result get no callback at all. Any
     * failure reaches onFail with the failure data as text, on the main thread.
     */
    public static void getFunctionAuthority(final int code, final OnGetAuthorityCode onGetAuthorityCode) {
        SystemValueAsync async = new SystemValueAsync(application, code);
        async.okListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                SystemProfile result = (SystemProfile) eventData;
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    boolean isSysProfile = result.getList().get(0).isSystemProfile();
                    if (code == 792 && onGetAuthorityCode != null) {
                        onGetAuthorityCode.onSuccess(isSysProfile);
                    }
                }
            }
        });
        async.failListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                if (onGetAuthorityCode != null) {
                    // Null failure data is replaced by a fixed message, so onFail always gets some
                    // text.
                    postFail(onGetAuthorityCode, eventData != null ? eventData.toString() : "获取系统参数失败");
                }
            }
        });
        async.execute();
    }

    /**
     * Reports true as soon as any entry is "ALL", "WH_PICK_NEW" or "WH_PICK_BROWSE", and false if
     * none match. A null result or list (no CheckAccess rows) counts as no right: false.
     */
    public static void getAuthorityCode(int page, final OnGetAuthorityCode onGetAuthorityCode) {
        // The page number is sent to the authority task as a string.
        AuthorityAsync async = new AuthorityAsync(application, String.valueOf(page));
        async.okListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                Authority result = (Authority) eventData;
                if (result != null && result.getList() != null) {
                    for (CheckAccess checkAccess : result.getList()) {
                        // Each entry's number must be non-null, because equals is called on it.
                        // Example: for the entries [X, WH_PICK_BROWSE, ALL], true is reported at
                        // the second entry and the loop ends there.
                        if (checkAccess.getNumber().equals(AuthorityValue.ALL)) {
                            if (onGetAuthorityCode != null)
                                onGetAuthorityCode.onSuccess(true);
                            return;
                        } else if (checkAccess.getNumber().equals(AuthorityValue.WH_PICK_NEW) || checkAccess.getNumber().equals(AuthorityValue.WH_PICK_BROWSE)) {
                            if (onGetAuthorityCode != null)
                                onGetAuthorityCode.onSuccess(true);
                            return;
                        }
                    }
                }
                // Reached when no entry matched, and also for an empty list.
                if (onGetAuthorityCode != null)
                    onGetAuthorityCode.onSuccess(false);
            }
        });

        async.failListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                // A failure with null data produces no callback at all, so the caller gets neither
                // onSuccess nor onFail.
                if (eventData != null && onGetAuthorityCode != null) {
                    postFail(onGetAuthorityCode, eventData.toString());
                }
            }
        });
        async.execute();
    }

    /**
     * A failed call is reported from the task's worker thread; the callers show the message in a
     * dialog, so it is handed on on the main thread.
     */
    private static void postFail(final OnGetAuthorityCode onGetAuthorityCode, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onGetAuthorityCode.onFail(message);
            }
        });
    }

    /**
     * onSuccess is called directly from the task's success listener. onFail is always delivered
     * through the main looper.
     */
    public interface OnGetAuthorityCode {

        void onSuccess(boolean flag);

        void onFail(String message);

    }
}
