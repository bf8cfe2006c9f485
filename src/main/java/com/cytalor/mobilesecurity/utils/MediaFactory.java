/*
 * Keeps one shared set of audio, image and video lists read from the external MediaStore, with a
 * running byte total for each kind and a separately cached grand total. Each load method clears
 * its list and total, queries the content resolver, and adds a MediaInfo only for rows whose file
 * still exists on disk. The deleteChecked methods delete files whose MediaInfo is checked and
 * shrink the matching list and total. The getters hand out the same list objects these methods
 * change, so callers see loads and deletions directly.
 */
package com.cytalor.mobilesecurity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.cytalor.mobilesecurity.bean.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFactory {

    /**
     * Created by the first getInstance call and kept for the life of the process, so every caller
     * shares the same lists and totals.
     */
    private static MediaFactory instance;
    private List<MediaInfo> mMusicList;

    private List<MediaInfo> mImageList;

    private List<MediaInfo> mVideoList;

    /**
     * Grand total from getMediaTotalSize. It is separate from the three per-kind totals below,
     * which loads and deletions keep in step with their lists.
     */
    private long mTotalMediaSize;
    private long mTotalMusicSize;
    private long mTotalImageSize;
    private long mTotalVideoSize;

    private MediaFactory() {
        mMusicList = new ArrayList<MediaInfo>();
        mImageList = new ArrayList<MediaInfo>();
        mVideoList = new ArrayList<MediaInfo>();
    }

    /**
     * Lazy creation with no locking: the first caller builds the instance and later calls return
     * it.
     */
    public static MediaFactory getInstance() {
        if (instance == null) {
            instance = new MediaFactory();
        }
        return instance;
    }

    /**
     * Rebuilds the music list from external audio rows with a positive duration, ordered by file
     * path.
     */
    public void loadMusic(final ContentResolver contentResolver) {
        if (!mMusicList.isEmpty())
            mMusicList.clear();
        // Reset before the query, so an absent or empty cursor leaves an empty list and a zero
        // total.
        mTotalMusicSize = 0;

        // A null projection returns every column, and the needed columns are then found by name
        // below.
        Cursor mCursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                null, "duration>0", null, Media.DATA);

        // moveToFirst also places the cursor on the first row for the do-while below, which reads
        // that row before advancing.
        if (mCursor == null || !mCursor.moveToFirst())
            return;

        int displayIdx = mCursor.getColumnIndex(Media.DISPLAY_NAME);
        int albumIdx = mCursor.getColumnIndex(Media.ALBUM);
        int idIdx = mCursor.getColumnIndex(Media._ID);
        int durationIdx = mCursor.getColumnIndex(Media.DURATION);
        int sizeIdx = mCursor.getColumnIndex(Media.SIZE);
        int artistIdx = mCursor.getColumnIndex(Media.ARTIST);
        int pathIdx = mCursor.getColumnIndex(Media.DATA);

        do {
            String name = mCursor.getString(displayIdx);
            String album = mCursor.getString(albumIdx);
            long id = mCursor.getLong(idIdx);
            int duration = mCursor.getInt(durationIdx);
            long size = mCursor.getLong(sizeIdx);
            String artist = mCursor.getString(artistIdx);
            String path = mCursor.getString(pathIdx);
            // Media store rows can outlive their files, so only rows whose path exists on disk are
            // listed and counted.
            if (new File(path).exists()) {
                MediaInfo mMediaInfo = new MediaInfo();
                mMediaInfo.setId(id);
                mMediaInfo.setName(name);
                mMediaInfo.setAlbum(album);
                mMediaInfo.setTimer(duration);
                mMediaInfo.setSize(size);
                mMediaInfo.setArtist(artist);
                mMediaInfo.setPath(path);

                // The sum grows only with listed files. For example, two existing tracks of
                // 3000000 and 4500000 bytes give 7500000.
                mTotalMusicSize += mMediaInfo.getSize();

                mMusicList.add(mMediaInfo);
            }
        } while (mCursor.moveToNext());

        mCursor.close();
    }

    /**
     * Same steps as loadMusic, run against the external video table: positive duration, ordered by
     * path, missing files skipped.
     */
    public void loadVideo(final ContentResolver contentResolver) {
        if (!mVideoList.isEmpty())
            mVideoList.clear();
        mTotalVideoSize = 0;

        Cursor mCursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI, null,
                "duration>0", null, Video.Media.DATA);

        if (mCursor == null || !mCursor.moveToFirst())
            return;

        int displayIdx = mCursor.getColumnIndex(Video.Media.DISPLAY_NAME);
        int albumIdx = mCursor.getColumnIndex(Video.Media.ALBUM);
        int idIdx = mCursor.getColumnIndex(Video.Media._ID);
        int durationIdx = mCursor.getColumnIndex(Video.Media.DURATION);
        int sizeIdx = mCursor.getColumnIndex(Video.Media.SIZE);
        int artistIdx = mCursor.getColumnIndex(Video.Media.ARTIST);
        int pathIdx = mCursor.getColumnIndex(Video.Media.DATA);

        do {
            String name = mCursor.getString(displayIdx);
            String album = mCursor.getString(albumIdx);
            long id = mCursor.getLong(idIdx);
            int duration = mCursor.getInt(durationIdx);
            long size = mCursor.getLong(sizeIdx);
            String artist = mCursor.getString(artistIdx);
            String path = mCursor.getString(pathIdx);
            if (new File(path).exists()) {
                MediaInfo mMediaInfo = new MediaInfo();
                mMediaInfo.setId(id);
                mMediaInfo.setName(name);
                mMediaInfo.setAlbum(album);
                mMediaInfo.setTimer(duration);
                mMediaInfo.setSize(size);
                mMediaInfo.setArtist(artist);
                mMediaInfo.setPath(path);

                // The video total is the sum of SIZE over listed videos, and deleteCheckedVideo
                // keeps it in step with mVideoList.
                mTotalVideoSize += mMediaInfo.getSize();

                mVideoList.add(mMediaInfo);
            }
        } while (mCursor.moveToNext());

        mCursor.close();
    }

    /**
     * Rebuilds the image list from all external image rows, highest _ID first. As in the audio and
     * video loaders, columns are looked up by name.
     */
    public void loadImage(final ContentResolver contentResolver) {
        if (!mImageList.isEmpty())
            mImageList.clear();
        mTotalImageSize = 0;

        // There is no selection, so every image row is read, with no duration filter as in the
        // audio and video loaders.
        Cursor mCursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, null, null, null, Images.Media._ID+" desc");

        // The list and total were reset above, so a null cursor leaves them empty.
        if (mCursor == null)
            return;

        if (mCursor.moveToFirst()) {
            int idIdx = mCursor.getColumnIndex(Images.Media._ID);
            int pathIdx = mCursor.getColumnIndex(Images.Media.DATA);
            int sizeIdx = mCursor.getColumnIndex(Images.Media.SIZE);
            int displayIdx = mCursor.getColumnIndex(Images.Media.DISPLAY_NAME);
            int titleIdx = mCursor.getColumnIndex(Images.Media.TITLE);
            int widthIdx = mCursor.getColumnIndex(Images.Media.WIDTH);
            int heightIdx = mCursor.getColumnIndex(Images.Media.HEIGHT);

            do {
                String path = mCursor.getString(pathIdx);
                File mFile = new File(path);
                // Rows whose file is gone are skipped, so neither the list nor the total includes
                // them.
                if (mFile.exists()) {
                    MediaInfo mMediaInfo = new MediaInfo();
                    mMediaInfo.setId(mCursor.getInt(idIdx));
                    mMediaInfo.setPath(path);
                    mMediaInfo.setSize(mCursor.getLong(sizeIdx));
                    mMediaInfo.setName(mCursor.getString(displayIdx));
                    mMediaInfo.setTitle(mCursor.getString(titleIdx));
                    mMediaInfo.setWidth(mCursor.getInt(widthIdx));
                    mMediaInfo.setHeight(mCursor.getInt(heightIdx));

                    mTotalImageSize += mMediaInfo.getSize();

                    mImageList.add(mMediaInfo);
                }
            } while (mCursor.moveToNext());

        }
        mCursor.close();
    }

    /**
     * Adds up SIZE over external audio, image and video rows into mTotalMediaSize and caches the
     * result. Any positive total is returned without querying, so setTotalMediaSize(0) forces a
     * recount. The image and video queries run only when the audio query returned a cursor.
     */
    public long getMediaTotalSize(Context context) {
        // When the stores hold no sized rows, the total stays 0 and each call queries again.
        if (mTotalMediaSize > 0)
            return mTotalMediaSize;

        ContentResolver contentResolver = context.getContentResolver();
        // Audio.Media.SIZE is the shared MediaColumns size column, so this one projection also
        // serves the image and video queries below, and column 0 is always the size.
        String[] projection = new String[] {
                Audio.Media.SIZE
        };
        long mediaSize = 0;
        // Get All Audio Size
        Cursor mCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                do {
                    // mediaSize holds only the current row's value; the running sum lives in
                    // mTotalMediaSize itself.
                    mediaSize = mCursor.getLong(0);
                    mTotalMediaSize = mTotalMediaSize + mediaSize;
                } while (mCursor.moveToNext());
            }
            mCursor.close();

            // Get All Images Size
            mCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);
            // A fresh cursor starts before the first row, so moveToNext alone visits every row,
            // the same rows the moveToFirst/do-while above reads.
            while (mCursor.moveToNext()) {
                mediaSize = mCursor.getLong(0);
                mTotalMediaSize = mTotalMediaSize + mediaSize;
            }
            mCursor.close();

            // Get All Video Size
            mCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);
            while (mCursor.moveToNext()) {
                mediaSize = mCursor.getLong(0);
                mTotalMediaSize = mTotalMediaSize + mediaSize;
            }
            mCursor.close();
        }

        return mTotalMediaSize;
    }

    /**
     * Broadcasts a request to the system media scanner to scan the file at mFilePath so it appears
     * in the media store. No list or total here is updated.
     */
    public void add(String mFilePath, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri mFileUri = Uri.fromFile(new File(mFilePath));
        mediaScanIntent.setData(mFileUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Scans a single path with no MIME type hint. The completion listener does nothing, so nothing
     * here waits for the scan to finish.
     */
    private void updateMedia(final Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[] {
                filePath
        }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Returns true only when the file existed and File.delete succeeded, and only then is the path
     * rescanned so the media store can update its entry. A missing file or a failed delete returns
     * false without scanning.
     */
    public boolean deleteFile(String path, Context context) {
        File mFile = new File(path);
        if (mFile.exists() && mFile.delete()) {
            updateMedia(context, path);
            return true;
        }
        return false;
    }

    /**
     * Deletes each checked image file, then drops the deleted entries from mImageList and
     * subtracts their sizes from mTotalImageSize. Files that fail to delete stay listed and
     * counted.
     */
    public void deleteCheckedImage(Context context) {
        // Deleted entries are gathered first and removed in a second pass, because removing from
        // mImageList inside the for-each over it would throw ConcurrentModificationException.
        List<MediaInfo> mList = new ArrayList<MediaInfo>();
        for (MediaInfo mMediaInfo : mImageList) {
            if (mMediaInfo.isCheck()) {
                if (deleteFile(mMediaInfo.getPath(), context)) {
                    mList.add(mMediaInfo);
                    updateMedia(context, mMediaInfo.getPath());
                }
            }
        }
        for (MediaInfo mMediaInfo : mList) {
            if (mImageList.contains(mMediaInfo)) {
                // Keeps the total equal to the sum over the list. For example, 9000000 with a
                // checked 2000000-byte image deleted becomes 7000000.
                mTotalImageSize -= mMediaInfo.getSize();
                mImageList.remove(mMediaInfo);
            }
        }
        mList.clear();
        System.gc();
    }

    /**
     * Same two-pass delete as deleteCheckedImage, applied to the music list and mTotalMusicSize.
     */
    public void deleteCheckedMusic(Context context) {
        List<MediaInfo> mList = new ArrayList<MediaInfo>();
        for (MediaInfo mMediaInfo : mMusicList) {
            if (mMediaInfo.isCheck()) {
                if (deleteFile(mMediaInfo.getPath(), context)) {
                    mList.add(mMediaInfo);
                    getInstance().updateMedia(context, mMediaInfo.getPath());
                }
            }
        }
        for (MediaInfo mMediaInfo : mList) {
            if (mMusicList.contains(mMediaInfo)) {
                mTotalMusicSize -= mMediaInfo.getSize();
                mMusicList.remove(mMediaInfo);
            }
        }
        mList.clear();
        System.gc();
    }

    /**
     * Returns the cached grand total without querying. It is 0 until getMediaTotalSize or
     * setTotalMediaSize has set it.
     */
    public long getTotalMediaSize() {
        return mTotalMediaSize;
    }

    public void setTotalMediaSize(long mTotalMediaSize) {
        this.mTotalMediaSize = mTotalMediaSize;
    }

    /**
     * Same two-pass delete for videos. The rescan for each removed file comes from deleteFile.
     */
    public void deleteCheckedVideo(Context context) {
        List<MediaInfo> mList = new ArrayList<MediaInfo>();
        for (MediaInfo mMediaInfo : mVideoList) {
            if (mMediaInfo.isCheck()) {
                if (deleteFile(mMediaInfo.getPath(), context)) {
                    mList.add(mMediaInfo);
                }
            }
        }
        for (MediaInfo mMediaInfo : mList) {
            if (mVideoList.contains(mMediaInfo)) {
                mTotalVideoSize  -= mMediaInfo.getSize();
                mVideoList.remove(mMediaInfo);
            }
        }
        mList.clear();
        System.gc();
    }

    /**
     * Returns the live list, not a copy, so a later load or delete changes what the caller holds.
     */
    public List<MediaInfo> getMusicData() {
        return mMusicList;
    }

    /**
     * Replaces the list that the loaders and deleteCheckedMusic then clear and fill.
     * mTotalMusicSize is not recomputed here.
     */
    public void setMusicData(List<MediaInfo> mMusicList) {
        this.mMusicList = mMusicList;
    }

    public List<MediaInfo> getImageData() {
        return mImageList;
    }

    public void setImageData(List<MediaInfo> mImageList) {
        this.mImageList = mImageList;
    }

    public List<MediaInfo> getVideoData() {
        return mVideoList;
    }

    public void setVideoData(List<MediaInfo> mVideoList) {
        this.mVideoList = mVideoList;
    }

    public long getTotalMusicSize() {
        return mTotalMusicSize;
    }

    public void setTotalMusicSize(long mTotalMusicSize) {
        this.mTotalMusicSize = mTotalMusicSize;
    }

    public long getTotalImageSize() {
        return mTotalImageSize;
    }

    public void setTotalImageSize(long mTotalImageSize) {
        this.mTotalImageSize = mTotalImageSize;
    }

    public long getTotalVideoSize() {
        return mTotalVideoSize;
    }

    public void setTotalVideoSize(long mTotalVideoSize) {
        this.mTotalVideoSize = mTotalVideoSize;
    }

}
