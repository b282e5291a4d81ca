/*
 * Holds no state; NotificationTabsFragment obtains it scoped to itself.
 */
package com.norlalio.teacher.fragments;

import android.arch.lifecycle.ViewModel;

public class NotificationTabsViewModel extends ViewModel {
}
