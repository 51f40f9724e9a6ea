package com.zalrotra.merit.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and never puts their indicators into the
 * TabWidget, as a device does; these empty shadows let TabHost run its real code (MainActivity reads
 * getTabWidget().getChildAt(i)). Named in src/test/resources/robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
