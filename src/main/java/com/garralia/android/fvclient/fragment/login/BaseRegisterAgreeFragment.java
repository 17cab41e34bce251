/*
 * runIfAgreed here runs the given task immediately on the calling thread.
 */
package com.garralia.android.fvclient.fragment.login;

public class BaseRegisterAgreeFragment extends BaseLoginFragment {
    protected void runIfAgreed(Runnable runnable) {
        runnable.run();
    }
}
