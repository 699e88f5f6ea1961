/*
 * Full-screen photo viewer that pages through images bundled as assets, listed in string-array
 * resources, with options to toggle captions, share the current photo or set it as wallpaper. The
 * pager adapter builds one viewer fragment per photo-file entry and keeps a position-keyed map of
 * weak fragment references, which the caption toggle walks to reach pages that are still alive.
 * Setting a wallpaper first secures storage write permission, then copies the asset to public
 * storage, registers it with the media store and offers it through a chooser, falling back to
 * WallpaperManager. A receiver registered in onCreate and removed in onDestroy confirms a
 * wallpaper change only when this activity set it directly.
 */
package com.mivorio.dev337735.app649845;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the page-change listener so caption visibility follows the pager as the user swipes.
 */
public class Gallery98205_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter photoAdapter;
    PhotoViewPager pager;
    int pendingPosition = -1;

    /**
     * When true, onCreate opens at the position passed in the launching intent.
     */
    private boolean useIndexExtra = true;
    /**
     * Evaluated once when the activity object is constructed; it gates the menu items and both
     * wallpaper paths.
     */
    private boolean wallpaperAllowed = !DeviceUtils.isWallpaperRestricted();
    private boolean shareAllowed = true;
    private boolean captionsAllowed = true;
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before a direct WallpaperManager call and lowered by the receiver or on failure.
     */
    private boolean wallpaperPending = false;
    /**
     * The field initializer only copies captionsAllowed; onCreate overwrites it, from saved state
     * when there is any.
     */
    private boolean captionsVisible = captionsAllowed;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache photoLoader = null;
    
    /**
     * Listens for system wallpaper-changed broadcasts. The toast appears only when
     * wallpaperPending was raised by the direct WallpaperManager path, so changes made through the
     * chooser or by other apps stay silent, and clearing the flag limits each attempt to one
     * toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset for a position into a fixed subfolder of the public Pictures directory and
     * returns a file URI for the copy, or null when the position has no photo. The URI is returned
     * even when the copy failed, so callers check that the file exists. The media-scan broadcast
     * lets the media store index the new file.
     */
    private Uri exportImage(int position, boolean isWallpaper) {
        File dstFile = null;
        
        String picPath = getPhotoPath(position);
        if (picPath != "") {

            Uri uri = Uri.parse(picPath);
            if (uri != null) {
                String srcFileName = uri.getLastPathSegment();
                // A name with no dot has no extension.
                String fileExt = (srcFileName != null && srcFileName.contains(".")) ? srcFileName.substring(srcFileName.lastIndexOf(".")) : "";
                // For a wallpaper the base name becomes "wallpaper" and the source extension is
                // kept, so sunset.png turns into wallpaper.png; uniqueFilePath then adds a number
                // if that name is already taken.
                if (isWallpaper) {
                    if (srcFileName != null && !"".equals(srcFileName)) {
                        fileExt = srcFileName.contains(".") ? srcFileName.substring(srcFileName.lastIndexOf(".")) : "";
                        srcFileName = "wallpaper";
                    }
                    else {
                        srcFileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                }
                else if (srcFileName == null || "".equals(srcFileName)) {
                    srcFileName = "image";
                    fileExt = ".jpg";
                }
                
                File dstFolder = null;
                // From API 8 the platform's public Pictures directory is used; older versions
                // build the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dstFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rasta");
                }
                else {
                    dstFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rasta");
                }
                if (!dstFolder.exists()) {
                    dstFolder.mkdirs();
                }
                
                String dstAbsolutePath = dstFolder.getAbsolutePath();
                if (dstAbsolutePath != null) {
                    dstAbsolutePath = uniqueFilePath(dstAbsolutePath, srcFileName, fileExt);
                }
                Uri dstUri = null;
                if (dstAbsolutePath != null) {
                    dstUri = Uri.parse(dstAbsolutePath);
                    if (dstUri != null) {
                        // getPath strips the file: scheme that uniqueFilePath added, leaving the
                        // absolute path for the File.
                        dstFile = new File(dstUri.getPath());
                    }
                }
                
                if (dstFile != null) {
                    try {
                        // The source is opened through the asset's file descriptor; an IOException
                        // from opening or copying lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(picPath), dstFile);
                        
                        // inform the MediaStore so it can update the database
                        Intent mediastoreIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        sendBroadcast(mediastoreIntent);  
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file to offer.
                        dstFile.delete();
                    }
                }   
                
                return dstUri;
            }
        }
        return null;
    }
    
    /**
     * Finds the first free name by inserting 1, 2, 3 and so on before the extension. If
     * wallpaper.png and wallpaper1.png both exist, the result is wallpaper2.png. The answer is a
     * file: URI string, which exportImage parses back into a path.
     */
    private static String uniqueFilePath(String basePath, String fileName, String fileExt) {
        String candidatePath = fileName + fileExt;
        File candidateFile = new File(basePath, candidatePath);
        int attemptCount = 0;
        while (candidateFile.exists()) {
            attemptCount++;
            candidatePath = fileName + attemptCount + fileExt;
            candidateFile = new File(basePath, candidatePath);
        }
        
        return "file://" + basePath + File.separator + candidatePath;
    }

    /**
     * Applies caption visibility to the fragment at one position. The range check lets
     * onPageScrolled pass position + 1 on the last page without an index error. Going through
     * instantiateItem returns the adapter's fragment for that position and also refreshes its
     * entry in the weak-reference map.
     */
    private void setFragmentCaptions(int position, boolean visible, boolean immediate) {
        if (position >= 0 && position < photoAdapter.getCount()) {
            PhotoViewerFragment photoFrag = (PhotoViewerFragment)photoAdapter.instantiateItem(pager, position);
            if (photoFrag != null) {
                photoFrag.setCaptionVisible(visible, immediate);
            }
        }
    }

    /**
     * Streams the asset into the destination in 8 KB chunks. Both streams are closed in finally
     * even when the copy fails, and the exception is logged and rethrown so exportImage can delete
     * the partial file.
     */
    private static void copyAsset(AssetFileDescriptor srcFile, File dstFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(srcFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a send intent whose stream is a content URI made of the app's file-asset provider
     * authority followed by the asset path, wrapped in a chooser. Returns null when sharing is off
     * or the position has no photo. The MIME type is always image/jpeg, whatever the file's
     * extension.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareAllowed) {
            if (shareAllowed) {
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String filePath = getPhotoPath(position);
                if (filePath != "") {
                    String contentUri = "content://com.mivorio.dev337735.app649845.provider.FileAssetProvider/" + filePath;
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentUri));
                }
                else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }
    
    /**
     * Maps a position to its path under the gallery's asset folder. An empty string stands for an
     * out-of-range position or a blank array entry, and callers test for it before using the path.
     */
    private String getPhotoPath(int position) {
        final String assetRoot = "Gallery98205/gallery_649845_337735_98205/";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery98205_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return assetRoot + photoFiles[position];
        }
        return "";
    }
    
    /**
     * Two routes. On API 9 and later, or when WallpaperHelper reports chooser support, the photo
     * is exported, given a media-store content URI and offered to any app that accepts
     * ACTION_ATTACH_DATA. Otherwise the asset stream goes straight to WallpaperManager. Both
     * callers reach this only once write permission is held, which the export needs.
     */
    private void applyWallpaper(int position) {
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (wallpaperAllowed) {
                    String filePath = getPhotoPath(position);
                    if (filePath != "") {
                        Uri uri = exportImage(position, wallpaperAllowed);
                        File file = new File(uri.getPath());
                        String dstAbsolutePath = file.getAbsolutePath();
    
                        // The scan broadcast from exportImage may already have indexed the file.
                        // Reusing its row avoids a second entry; for id 42 the URI becomes the
                        // external images URI with 42 appended. A new row is inserted only when
                        // the file exists but is not yet indexed.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                                        new String[] { dstAbsolutePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } 
                        else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, dstAbsolutePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else {
                            // The copy failed, so there is no file to offer.
                            uri = null;
                        }
                        // Closed after both branches, because the cursor is read only when a row
                        // was found.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            // use Intent to set wallpaper
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
    
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                }
                                else {
                                    try {
                                        if (filePath != "") {
                                            try {
                                                // Raised before setStream so it is already set when
                                                // the resulting wallpaper-changed broadcast reaches
                                                // WallpaperReceiver. It is lowered again on failure
                                                // so no success toast follows.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(filePath);
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                                inputStream.close();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                
                                            }
                                        }
                                   } catch (NullPointerException e2) { }
                                }
                            }
                        }
                    }
                }
            }
            else if (wallpaperAllowed) {
                    // The same direct route as the fallback above, used when the chooser route is
                    // unavailable on this device.
                    String filePath = getPhotoPath(position);
                    if (filePath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(filePath);
                            WallpaperManager.getInstance(this).setStream(inputStream);
                            inputStream.close();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            
                        }
                    }
            }
        }
    }
    
    /**
     * The request code must match the case in onRequestPermissionsResult. If the permission is
     * already granted, the wallpaper is applied at once; otherwise it is applied only from the
     * grant callback.
     */
    private void ensureStoragePermission() {
        // Kept in a field because the rationale dialog's listener requests the permission later
        // and reads the code from here.
        permissionRequestCode = Gallery98205.REQUEST_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        
            // Shown when the user has declined before. Both buttons share one listener and only
            // the positive one requests the permission, so cancel leaves the wallpaper unset.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                
                // Show an explanation to the user; the permission is requested
                // again once the user accepts it.
                
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery98205_Content.this,
                                    new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                            
                            break;
                        default:
                            break;
                        }
                    }
                };
                
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                
            } else {
                
                // No explanation needed, we can request the permission.
                
                ActivityCompat.requestPermissions(this,
                        new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Gallery98205.REQUEST_WALLPAPER);
            }        
        }
        else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery98205_activity_title);
    }

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.LicenseChecker settings = new MivorioActivity.LicenseChecker();

    @Override
    protected final boolean checkLicense() {
        return settings.hasValidLicense(this, "none");
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares. Group
     * 2 is consumed with no action, and any other group goes to the superclass. The current pager
     * page, not the long-pressed view, decides which photo is used.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean processed = false;
        int position = pager.getCurrentItem();
        if (position != -1) {
            processed = true;
            switch (item.getGroupId()) {
            case 1: {
                if (wallpaperAllowed) {
                    ensureStoragePermission();
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                if (shareAllowed) {
                    Intent shareIntent = createShareIntent(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            }
            default:
                processed = super.onContextItemSelected(item);
                break;
            }
        }
        else {
            processed = super.onContextItemSelected(item);
        }
        return processed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();
        
        // Saved caption state wins over the default, so a rotation keeps the user's toggle;
        // onRestoreInstanceState reads the same key again.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsAllowed;
        }

        photoLoader = ImageCache.getInstance(this);
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver covers the whole life of
        // the activity, not just the time it is visible.
        registerReceiver(wallpaperReceiver, iFilter);
        
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        
        // Sixteen dp converted to pixels for this screen, for example 32 px at density 2.0, leaves
        // a gap between pages while swiping.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        
        // The adapter is attached before setCurrentItem below, because the pager needs pages
        // before it can jump to an index.
        pager.setAdapter(photoAdapter);

        pager.setOnPageChangeListener(this);
        
        // The launching intent may carry the start position under index_position. The default -1
        // keeps the first page, and jumping without smooth scroll avoids animating through the
        // earlier pages.
        if (useIndexExtra) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        AdHelper.setupContentAd(this, findViewById(R.id.contentAdLayout), AdOptions.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group ids 1 and 3 are what onContextItemSelected dispatches on; each item appears only
        // when its feature flag allows it.
        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        
        // remove menu buttons for features that are disabled
        if (menu != null) {
            if (!captionsAllowed)
                menu.removeItem(R.id.captions);
            if (!wallpaperAllowed)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        
        // Share is added in code rather than inflated and pinned to the action bar with its own
        // icon. Its id R.id.share routes it to onOptionsItemSelected.
        if (shareAllowed) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share); 

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fragment-state adapter whose pages are viewer fragments built from three parallel string
     * arrays indexed by position. It also maps each position to a weak reference of its live
     * fragment, set on instantiate and cleared on destroy; the caption toggle walks this map. Weak
     * references let fragments be collected without the map holding them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing drops the fragment while the map key stays, so later lookups for this
            // position get null.
            WeakReference<Fragment> fragmentRef = pageFragments.get(Integer.valueOf(position));
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            Resources res = getResources();
            // Re-read on every call; the page count is the number of photo-file entries.
            String[] photoFiles = res.getStringArray(R.array.Gallery98205_photo_files);

            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment page = null;
            
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery98205_photo_files);
                // Titles and captions are read at the same index as the file, so both arrays need
                // at least as many entries as the photo-file array.
                String[] photoTitles = res.getStringArray(R.array.Gallery98205_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery98205_photo_captions);
                
                if (photoFiles != null && photoTitles != null && photoCaptions != null) { 
                    // This root must match the one in getPhotoPath, or the page shown and the file
                    // shared or set as wallpaper would differ.
                    String fullPath = "Gallery98205/gallery_649845_337735_98205/" + photoFiles[position];
    
                    // New pages start in the current caption state, which covers pages created
                    // after a toggle.
                    page = PhotoViewerFragment.newInstance(fullPath, photoTitles[position], photoCaptions[position], captionsVisible, photoLoader);
                }
            }

            return page;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a restored fragment or one from getItem; either way it
            // replaces any older reference for this position.
            Object page = super.instantiateItem(container, position);
            
            if (page != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment)page;

                WeakReference<Fragment> fragmentRef = pageFragments.get(Integer.valueOf(position));
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                pageFragments.put(Integer.valueOf(position), new WeakReference<Fragment>(frag));
            }

            return page;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page changes at once with the immediate flag, while other live pages
                // change without it. Pages not yet created take the state from captionsVisible in
                // getItem.
                captionsVisible = !captionsVisible;

                int currentPage = pager.getCurrentItem();
                setFragmentCaptions(currentPage, captionsVisible, true);
                
                // show or hide captions on the rest of the fragments
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = photoAdapter.pageFragments.get(Integer.valueOf(i));
                    Fragment frag = (fragRef != null) ? fragRef.get() : null;
                    PhotoViewerFragment photoFrag = (PhotoViewerFragment)frag;
                    
                    if (i != currentPage && photoFrag != null) {
                        photoFrag.setCaptionVisible(captionsVisible, false);
                    }
                }

                handled = true;
                break;
            }
            case R.id.set_as_wallpaper: {
                // The same permission-first route as the context-menu item.
                ensureStoragePermission();
                
                handled = true;
                break;
            }
            case R.id.share: {
                int position = pager.getCurrentItem();
                Intent shareIntent = createShareIntent(position);
                startActivity(shareIntent);
                
                handled = true;
                break;
            }
        }
        
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The CaptionState key is read back in onCreate and onRestoreInstanceState, which
            // default to true when it is missing.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {
         // nop
    }

    @Override
    public final void onPageSelected(int position) {
        pager.e = null;
        // Re-applies the caption state to the newly selected page without the immediate flag.
        setFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, the page at position and the one to its right are both visible, so both
        // get the current caption state; a position + 1 past the end is ignored by the range
        // check.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The request code used by ensureStoragePermission.
            case Gallery98205.REQUEST_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the result arrives, which may not be the
                    // one shown when the request was made.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
