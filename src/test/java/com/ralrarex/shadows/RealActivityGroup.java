package com.ralrarex.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake ActivityGroup shadow so LocalActivityManager creates child activities. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
