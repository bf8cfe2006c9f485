package com.cytalor.mobilesecurity.junkfiles;

import com.cytalor.mobilesecurity.R;

/**
 * Message codes chain from MEMORY_SIZE_WHAT = 0 up to CLEANING_TEMP_FILES = 31. Inserting or
 * reordering one shifts every value after it. MEMORY_CLEANING_SIZE is 4 and CACHE_CLEANING_SIZE is
 * 5, and START_CLEANING_WHAT is 11 and SHOW_COULD_CLEAN_SIZE 12, even though both pairs are
 * declared the other way round. The two group arrays are parallel, five entries each, and must be
 * indexed by the same group.
 */
public interface IJunkFilesWhat {

	// each group background res
	int[] groups_bg_res_drawables = { R.drawable.tc_junkfile_group_item_bg_blue, R.drawable.tc_junkfile_group_item_bg_blue_green, R.drawable.tc_junkfile_group_item_bg_green, R.drawable.tc_junkfile_group_item_bg_origan,
			R.drawable.tc_junkfile_group_item_bg_yellow };

	// each group text colors
	int[] groups_text_colors = { R.color.tc_blue_number, R.color.tc_blue_01, R.color.tc_green_number, R.color.tc_red_number_cancle, R.color.tc_lgnore_yellow };

	// is msg what of get total size of memory.
	int MEMORY_SIZE_WHAT = 0;

	// is msg what of get total size of caches.
	int CACHE_SIZE_WHAT = MEMORY_SIZE_WHAT + 1;

	// is msg what of get total size of obsolete apks.
	int OBSOLETE_APKS_SIZE_WHAT = CACHE_SIZE_WHAT + 1;

	// is msg what of depth boost.
	int DEPTH_BOOST_SIZE_WHAT = OBSOLETE_APKS_SIZE_WHAT + 1;

	// is msg what of clean caches.
	int CACHE_CLEANING_SIZE = DEPTH_BOOST_SIZE_WHAT + 2;

	// is msg what of memory clean.
	int MEMORY_CLEANING_SIZE = DEPTH_BOOST_SIZE_WHAT + 1;

	// is msg what of clean old apks.
	int OBSOLETE_APKS_CLEANING_SIZE = CACHE_CLEANING_SIZE + 1;

	// message what of scanning path.
	int SCANNING_PATH_WHAT = OBSOLETE_APKS_CLEANING_SIZE + 1;

	// message what of cleaning path.
	int CLEANING_PATH_WHAT = SCANNING_PATH_WHAT + 1;

	// message what of show scanning result.
	int SHOW_SCANNING_RESULT = CLEANING_PATH_WHAT + 1;

	// message what of scanning progress.
	int SCANNING_PROGRESS_WHAT = SHOW_SCANNING_RESULT + 1;

	/**
	 * the real junk files constant.!!!
	 */
	// message what of show could clean files.
	int SHOW_COULD_CLEAN_SIZE = SCANNING_PROGRESS_WHAT + 2;

	// message what of start cleaning.
	int START_CLEANING_WHAT = SCANNING_PROGRESS_WHAT + 1;

	// my documents size of what.
	int MY_DOCUMENTS_SIZE = SHOW_COULD_CLEAN_SIZE + 1;

	// caches files size of what.
	int CACHES_FILES_SIZE = MY_DOCUMENTS_SIZE + 1;

	// big files size of what.
	int BIG_FILES_SIZE = CACHES_FILES_SIZE + 1;

	// residual files size of what.
	int RESIDUAL_FILES_SIZE = BIG_FILES_SIZE + 1;

	// temp files size of what.
	int TEMP_FILES_SIZE = RESIDUAL_FILES_SIZE + 1;

	// dcim files size of what.
	int DCIM_FILE_SIZE = TEMP_FILES_SIZE + 1;

	// download files size of what.
	int DOWNLOAD_FILE_SIZE = DCIM_FILE_SIZE + 1;

	// movie files size of what.
	int MOVIE_FILE_SIZE = DOWNLOAD_FILE_SIZE + 1;

	// music files size of what.
	int MUSIC_FILE_SIZE = MOVIE_FILE_SIZE + 1;

	// picture files size of what.
	int PICTURE_FILE_SIZE = MUSIC_FILE_SIZE + 1;

	// notifications files size of what.
	int NOTIFICATIONS_FILE_SIZE = PICTURE_FILE_SIZE + 1;

	// ringtones files size of what.
	int RINGTONES_FILE_SIZE = NOTIFICATIONS_FILE_SIZE + 1;

	// alarms files size of what.
	int ALARMS_FILE_SIZE = RINGTONES_FILE_SIZE + 1;

	// bluetooth files size of what.
	int BLUETOOTH_FILE_SIZE = ALARMS_FILE_SIZE + 1;

	// message what of cleaning my documents.
	int CLEANING_MY_DOCUMENTS = BLUETOOTH_FILE_SIZE + 1;

	// message what of cleaning cache files.
	int CLEANING_CACHE_FILES = CLEANING_MY_DOCUMENTS + 1;

	// message what of cleaning big files.
	int CLEANING_BIG_FILES = CLEANING_CACHE_FILES + 1;

	// message what of cleaning residual files.
	int CLEANING_RESIDUAL_FILES = CLEANING_BIG_FILES + 1;

	// message what of cleaning temp files.
	int CLEANING_TEMP_FILES = CLEANING_RESIDUAL_FILES + 1;
	
}
