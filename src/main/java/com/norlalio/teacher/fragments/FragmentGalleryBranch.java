package com.norlalio.teacher.fragments;

import com.norlalio.teacher.activities.ui.galleryfolder.GalleryFolderFragment;

/**
 * The Gallery tab: the branch's gallery folders, as GalleryFolderFragment shows them (with no arguments it lists the
 * signed-in user's branch).
 */
public class FragmentGalleryBranch extends GalleryFolderFragment {
}
