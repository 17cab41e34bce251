/*
 * An empty fragment adding no behavior to BaseFragment.
 */
package com.garralia.android.fvclient.fragment.main;

import unnamed.BaseFragment;

public class PreventDisconnectFragment extends BaseFragment {}
