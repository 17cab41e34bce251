/*
 * Adds nothing to BaseLoginFragment; subclasses inherit its behaviour unchanged.
 */
package com.garralia.android.fvclient.fragment.login;

public class BaseLoginAgreeFragment extends BaseLoginFragment {
}
