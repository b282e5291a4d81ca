/*
 * Declares a ViewModel with no state or methods of its own.
 */
package com.norlalio.teacher.charts.activity.ui.branchwordcloud;

import android.arch.lifecycle.ViewModel;

public class BranchWordCloudViewModel extends ViewModel {

}
