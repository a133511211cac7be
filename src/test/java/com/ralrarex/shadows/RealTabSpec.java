package com.ralrarex.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabSpec shadow so a tab's content intent starts its activity. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
