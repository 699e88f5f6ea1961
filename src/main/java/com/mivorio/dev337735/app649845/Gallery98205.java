/*
 * Shows the bundled gallery photos as a scrolling grid of square thumbnails. Tapping one opens the
 * content activity at that position. A long press offers set-as-wallpaper and share in a context
 * menu. For a wallpaper, the asset is copied to the public pictures folder and registered with
 * MediaStore, then handed to a system chooser, with a direct WallpaperManager write when no
 * chooser target exists. The permission request carries state between calls through pendingItemId
 * and pendingPermissionRequest, and wallpaperSetPending is shared with the wallpaper-changed
 * receiver registered in onCreate and unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery98205 extends MivorioActivity {
	/**
	 * Binds one thumbnail per entry of the index file array, so the item count is that array's
	 * length. The adapter position is also the itemId that the activity later passes to
	 * getAssetPath, which reads a second array, so both arrays are indexed by the same position.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context = null;
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		int fileArrayRes = R.array.Gallery98205_photo_index_files;

		Resources resources = getResources();
		/**
		 * Runs as a field initializer when the adapter is constructed, using the enclosing
		 * activity's resources.
		 */
		String[] fileNames = resources.getStringArray( fileArrayRes );

		public PhotoAdapter( Context context ) {
			this.context = context;
			this.inflater = LayoutInflater.from( context );
			this.imageLoader = ImageCache.getInstance( context );
		}

		@Override
		public final int getItemCount( ) {
			return this.fileNames.length;
		}

		@Override
		public final void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int i ) {
			ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
			if( holder != null && holder.thumbnail != null ) {
				BitmapDrawable d = null;
				String fullPath = "Gallery98205/gallery_649845_337735_98205/" + fileNames[ i ];
				ImageRequest request = new ImageRequest( holder.thumbnail, fullPath );
				// The view is tagged with the path before the load, so the tag records which image
				// this view last asked for. When loadDrawable returns a drawable right away, the
				// image is shown and the tag is cleared; otherwise the tag stays with the
				// request's path.
				holder.thumbnail.setTag( fullPath );

				d = this.imageLoader.loadDrawable( fullPath, request );

				if( d != null ) {
					holder.thumbnail.setImageDrawable( d );
					holder.thumbnail.setTag( null );
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
			View view = LayoutInflater.from( parent.getContext( ) ).inflate( R.layout.index_grid_entry, parent, false );
			return new ThumbnailHolder( view );
		}

		/**
		 * Each holder handles taps and, when any action is available, builds the long-press menu
		 * for its row.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder( View view ) {
				super( view );
				view.setOnClickListener( this );
				// If neither wallpaper nor share is allowed, no listener is set, so a long press
				// shows no empty menu.
				if( Gallery98205.this.canSetWallpaper  || Gallery98205.this.canShare ) {
					view.setOnCreateContextMenuListener( this );	
				}
				this.thumbnail = view.findViewById(R.id.thumbnail);
				if( this.thumbnail != null ) {
					// thumbnailSize is computed in onCreate before the adapter is attached, so
					// every holder gets the final square size.
					this.thumbnail.setLayoutParams( new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ) );
				}
			}

			@Override
			public final void onClick( View view ) {
				int position = getAdapterPosition( );
				try {
					// The target activity is resolved by name; if that class cannot be found, the
					// tap does nothing.
					Class nextActivity = Class.forName( "com.mivorio.dev337735.app649845.Gallery98205_Content" );
					Intent i = new Intent( Gallery98205.this, nextActivity );
					i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					i.putExtra( "index_position", position );
					IntentNavigator.start( Gallery98205.this, i );
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
				// The group id encodes the action (1 wallpaper, 3 share) and the item id carries
				// the adapter position, and onContextItemSelected decodes both. A position of -1
				// would reach the base class instead.
				int position = getAdapterPosition( );
				menu.setHeaderTitle( R.string.photo_context_menu_title );
				if( Gallery98205.this.canSetWallpaper )
					menu.add( 1, position, 0, R.string.photo_context_menu_wallpaper );
				if( Gallery98205.this.canShare )
					menu.add( 3, position, 0, R.string.photo_context_menu_share );
			}
		}
	}

	/**
	 * Serves as the permission request code and is also stored in pendingPermissionRequest for the
	 * rationale dialog.
	 */
	static final int REQUEST_WALLPAPER = 2;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	Gallery98205.PhotoAdapter photoAdapter;

	/**
	 * Holds the chosen photo across the asynchronous permission request, so
	 * onRequestPermissionsResult can finish the job.
	 */
	private int pendingItemId;
	int pendingPermissionRequest;
	int themeResId = -1;
	private int selectedIndex = -1;
	private boolean canSetWallpaper = (!DeviceUtils.isWallpaperRestricted());
	private boolean canShare = true;
	/**
	 * True only while this activity is writing the wallpaper itself, so wallpaper changes from
	 * elsewhere raise no toast.
	 */
	private boolean wallpaperSetPending = false;
	private static MivorioActivity.LicenseChecker licenseChecker = new MivorioActivity.LicenseChecker( );
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver( );
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Selects the layout in onCreate; 1 gives the grid plus spacing decoration.
	 */
	private int layoutMode = 1 ;


	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver( ) {
		}

		@Override
		public final void onReceive( Context context, Intent arg1 ) {
			// The flag is cleared after the toast, so a later change made elsewhere is not
			// reported as this one.
			if( Gallery98205.this.wallpaperSetPending ) {
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show( );
				Gallery98205.this.wallpaperSetPending = false;
			}
		}
	}
	
	/**
	 * Copies an asset file to the pictures directory
	 * @param itemId the index of the photo to copy
	 * @return an Uri pointing to the destination file, null if the photo has no asset path
	 */
	private Uri copyAssetToPictures( int itemId, boolean isWallpaper ) {
		// In wallpaper mode the base name becomes "wallpaper" and the original extension is kept,
		// so "photo.jpg" becomes "wallpaper.jpg", or "wallpaper1.jpg" if that already exists.
		// Other copies keep their own name, and an empty name falls back to "image.jpg".
		String path = this.getAssetPath( itemId );
		Uri sourceUri = null;
		if( path != "" ) {
			Uri destUri = null;
			sourceUri = Uri.parse( path );
			if( sourceUri != null ) {
				File destFile = null;
				String baseName = sourceUri.getLastPathSegment( );
				// The extension includes the dot: "photo.jpg" yields ".jpg".
				// A name with no dot has no extension: "photo" yields "".
				String extension = ( baseName != null && baseName.contains( "." ) ) ? baseName.substring( baseName.lastIndexOf( "." ) ) : "";
				if( isWallpaper ) {
					if( baseName == null || "".equals( baseName ) ) {
						baseName = "wallpaper";
						extension = ".jpg";
					} else {
						extension = baseName.contains( "." ) ? baseName.substring( baseName.lastIndexOf( "." ) ) : "";
						baseName = "wallpaper";
					}
				} else {
					if( baseName == null || "".equals( baseName ) ) {
						baseName = "image";
						extension = ".jpg";
					}
				}
				File dir = null;
				// The public pictures directory API exists from Froyo on; older builds build the
				// same path from the storage root.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
				dir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Rasta" );
				} else {
					dir = new File( Environment.getExternalStorageDirectory( ) + File.separator + "Pictures" + File.separator + "Rasta" );
				}
				// The folder is created on first use so the uniqueness check and the copy have a
				// parent directory.
				if( !dir.exists( ) ) {
					dir.mkdirs( );
				}

				String filePath = dir.getAbsolutePath( );

				if( filePath != null ) {
					filePath = buildUniqueFilePath( filePath, baseName, extension );
				}

				if( filePath != null ) {
					destUri = Uri.parse( filePath );

					if( destUri != null ) {
						destFile = new File( destUri.getPath( ) );
					}
				}

				if( destFile != null ) {
					try {
						// openFd works only for assets stored uncompressed; a compressed asset
						// throws an IOException here, which goes to the catch below.
						copyAssetFile( getResources().getAssets( ).openFd( path ), destFile );
						// The scan broadcast asks MediaStore to index the new file, which
						// setAsWallpaper then looks up by its DATA path.
						Intent mediaIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri );
						sendBroadcast( mediaIntent );
					} catch ( IOException e ) {
						e.printStackTrace( );
						// A partial copy is removed, so the caller finds no file to offer.
						destFile.delete( );
					}
				}
				// The asset Uri is replaced by the destination, so the result is null only when
				// the asset path is empty or no destination was built.
				sourceUri = destUri;
			}
		}

		return sourceUri;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1, then closes both streams in the finally
	 * block. A failure while copying or closing is printed and rethrown to the caller.
	 */
	private static void copyAssetFile( AssetFileDescriptor sourceFd, File destFile ) throws IOException {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			byte[] buffer = new byte[ 8192 ];
			int read = 0;
			inBuff = new BufferedInputStream( sourceFd.createInputStream( ) );
			outBuff = new BufferedOutputStream( new FileOutputStream( destFile ) );
			while( ( read = inBuff.read( buffer ) ) != -1 ) {
				outBuff.write( buffer, 0, read );
			}
		} catch ( IOException e ) {
			e.printStackTrace( );
			throw e;
		} finally {
			try {
				if( inBuff != null ) {
					inBuff.close( ); 
				}
				if( outBuff != null ) {
					outBuff.close( );
				}
			} catch ( IOException e ) {
				e.printStackTrace( );
				throw e;
			}
		}
	}

	/**
	 * Returns a file:// path in the given directory that does not collide with an existing file,
	 * appending a counter to the base name when needed
	 */
	private static String buildUniqueFilePath( String dir, String baseName, String extension ) {
		int index = 0;
		// The extension keeps its dot, so the counter goes between the base name and the extension.
		String fullPath = baseName + extension;
		File file = new File( dir, fullPath );
		while( file.exists( ) ) {
			fullPath = baseName + ++index + extension;
			file = new File( dir, fullPath );
		}
		fullPath = "file://" + dir + File.separator + fullPath;
		return fullPath;
	}

	/**
	 * Returns path to the asset file corresponding to a photo
	 * @param itemId the photo index
	 * @return the asset file path
	 */
	private String getAssetPath( int itemId ) {
		final String ASSET_PATH = "Gallery98205/gallery_649845_337735_98205/";
		String[] filePaths = getResources( ).getStringArray( R.array.Gallery98205_photo_files );
		// An empty array entry marks a photo with no asset and yields ""; itemId must lie within
		// the array bounds.
		String itemPath = !"".equals( filePaths[ itemId ] )
				? ASSET_PATH + filePaths[ itemId ]
						: "";
		return itemPath;
	}

	/**
	 * Sets the specified image as the wallpaper
	 * @param itemId the index of the image to set as a wallpaper
	 */
	private void setAsWallpaper( int itemId ) {
		// On Gingerbread and later, or when a chooser is supported, the asset is copied to
		// pictures and its MediaStore content Uri is found or created, then offered through an
		// ACTION_ATTACH_DATA chooser. Otherwise the asset is streamed straight into
		// WallpaperManager.
		if( this.canSetWallpaper ) {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported( ) ) {
				if( this.canSetWallpaper ) {
					Uri wallpaperUri = null;
					String path = this.getAssetPath( itemId );
					if( path != "" ) {
						// canSetWallpaper is true inside this branch, so the copy is always saved
						// under the "wallpaper" base name.
						Uri fileUri = copyAssetToPictures( itemId, this.canSetWallpaper );
						File wallpaperFile = new File( fileUri.getPath( ) );
						String filePath = wallpaperFile.getAbsolutePath( );
						int id = -1;
						Cursor imageCursor = getContentResolver( ).query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI
								, new String[] { MediaStore.Images.Media._ID, }
								, MediaStore.Images.Media.DATA + "=? "
								, new String[] { filePath }
								, null
								);
						// An existing MediaStore row for the same file path is reused; a new row
						// is inserted only when none matches and the copy exists.
						if( imageCursor != null && imageCursor.moveToFirst( ) ) {
							id = imageCursor.getInt( imageCursor.getColumnIndex( MediaStore.Images.Media._ID ) );
							wallpaperUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
						} else {
							if( wallpaperFile.exists( ) ) {
								ContentValues values = new ContentValues( );
								values.put( MediaStore.Images.Media.DATA, filePath );
								wallpaperUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if( imageCursor != null ) {
							imageCursor.close( );
						}

						if( wallpaperUri != null ) {
							Intent setAsIntent = new Intent( Intent.ACTION_ATTACH_DATA );
							setAsIntent.setDataAndType( wallpaperUri, "image/*" );
							setAsIntent.putExtra( "mimeType", "image/*" );
							Intent chooserIntent = Intent.createChooser( setAsIntent, getString( R.string.set_as_chooser_title ) );
							// Starting the chooser in a new task keeps it separate from this
							// activity's task.
							chooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
							try {
								startActivity( chooserIntent );
							} catch ( ActivityNotFoundException activityNotFoundException ) {
								// When no activity handles ATTACH_DATA, the helper's fallback is
								// shown if it has one, otherwise the asset is written directly.
								if( WallpaperHelper.hasFallback( ) ){
									WallpaperHelper.showFallback( this );
								} else {
									try {
										if( path != "" ) {
											try {
												// Set before setStream so the WALLPAPER_CHANGED
												// broadcast it triggers finds the flag true and
												// shows the success toast; reset on failure.
												wallpaperSetPending = true;
												InputStream stream = getResources( ).getAssets( ).open( path );
												WallpaperManager wm = WallpaperManager.getInstance( this );
												wm.setStream( stream );
												stream.close( );
											} catch( IOException e ) {
												wallpaperSetPending = false;
												Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show( );
											}
										}
									} catch( NullPointerException e ) {
									}
								}
							}
						}
					}
				}
			} else {
				// Older builds without chooser support always write the wallpaper directly from
				// the asset stream.
				String path = this.getAssetPath( itemId );
				if( path != "" ) {
					try {
						wallpaperSetPending = true;
						InputStream stream = getResources( ).getAssets( ).open( path );
						WallpaperManager wm = WallpaperManager.getInstance( this );
						wm.setStream( stream );
						stream.close( );
					} catch( IOException e ) {
						wallpaperSetPending = false;
						Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show( );
					}
				}
			}
		}
	}
	@Override
	public final String[] getActivityClasses( ) {
		return getResources( ).getStringArray( R.array.activity_000_classes );
	};

	@Override
	protected final String getActivityTitle( ) {
		return getString( R.string.Gallery98205_activity_title );
	}

	@Override
	protected final boolean isAdEnabled( ) {
		return false;
	}

	@Override
	protected final boolean checkLicense( ) {
		// The checker is static, so one instance serves every gallery activity.
		boolean hasLicense = Gallery98205.licenseChecker.hasValidLicense( this, "none" );
		return hasLicense;
	};

	@Override
	protected final void initContentView( ) {
		setContentView( R.layout.photo_index_main );
	}

	@Override
	public void onBackPressed( ) {
		super.onBackPressed( );
	}

	@Override
	public boolean onContextItemSelected( MenuItem item ) {
		boolean handled = true;
		int itemId = item.getItemId( );
		if( itemId != -1 ) {
			switch( item.getGroupId( ) ) {
			
			case 1: 
				if( this.canSetWallpaper ) {
					final String[ ] permissions = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
					// Stored before any permission check so both the dialog listener and
					// onRequestPermissionsResult can resume with the same photo.
					this.pendingPermissionRequest = Gallery98205.REQUEST_WALLPAPER;
					this.pendingItemId = itemId;
					if( android.support.v4.content.ContextCompat.checkSelfPermission(this, permissions[ 0 ] ) != PackageManager.PERMISSION_GRANTED )
					{
						// The rationale dialog requests the permission only from its positive
						// button; cancel dismisses it and the request is dropped.
						if( ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[ 0 ] ) )
						{
							String rationale = getString( R.string.file_save_permission_request );
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick( DialogInterface dialogInterface, int which )
								{
									switch ( which )
									{
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(
												Gallery98205.this
												, permissions
												, Gallery98205.this.pendingPermissionRequest
										);
										break;
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder( this );
							builder.setMessage( rationale ).setPositiveButton( android.R.string.ok, listener ).setNegativeButton( android.R.string.cancel, listener );
							builder.create( ).show( );

						}
						else 
						{
							ActivityCompat.requestPermissions(
									this
									, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }
									, REQUEST_WALLPAPER
							);
						}
					}
					else
					{
						// With permission already granted, the wallpaper is set at once.
						this.setAsWallpaper( this.pendingItemId );
					}
				}
				break;
				case 3:
					if( this.canShare ) {
						Intent chooserIntent = null;
						if( canShare ) {
							Intent shareIntent = null;

							shareIntent = new Intent( Intent.ACTION_SEND );
							shareIntent.setType( "image/jpeg" );

							String path = this.getAssetPath( itemId );
							if( path != "" ) {
								// The share Uri points at the app's content provider with the
								// asset path appended, so nothing is copied to storage; the type
								// is declared as image/jpeg for every photo.
								shareIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://com.mivorio.dev337735.app649845.provider.FileAssetProvider/" + path ) );
								chooserIntent = Intent.createChooser( shareIntent, getString( R.string.share_using ) );
							} else {
								chooserIntent = null;
							}
						} else {
							chooserIntent = null;
						}

						if( chooserIntent != null ) {
							startActivity( chooserIntent );
						}
					}
					break;
				case 2:
					break;
				default:
					handled = super.onContextItemSelected( item );
			}
		} else {
			handled = super.onContextItemSelected( item );
		}
		return handled;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// Sizes are derived from three thumbnails across the shorter side. For example, on
		// 1920x1080: min(640, 360)=360, columns 1920/360=5, raised to 6 because 5 < 5.33, final
		// size 1920/6=320. On 1080x1920 the result is 3 columns of 360.
		final int SPAN_COUNT = 3;

		super.onCreate( savedInstanceState );

		IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
		// Registered here and unregistered in onDestroy; the pair must stay in step or
		// unregisterReceiver throws.
		registerReceiver( this.wallpaperChangeReceiver, filter );

		// Only read from the config when no theme is set yet.
		if( this.themeResId == -1 ) {
			this.themeResId = ConfigReader.getThemeResId( this );
		}
		setupActivity( );

		this.recyclerView = findViewById(R.id.recycler);
		if( this.recyclerView != null ) {
			Display display = ( (WindowManager)getSystemService( WINDOW_SERVICE ) ).getDefaultDisplay( );
			this.thumbnailSize = Math.min( display.getWidth( ) / SPAN_COUNT, display.getHeight( ) / SPAN_COUNT );
			this.columnCount = display.getWidth( ) / this.thumbnailSize;
			if( this.columnCount < ( (double)display.getWidth( ) / (double)this.thumbnailSize ) ) {
				this.columnCount++;
			}
			this.thumbnailSize = display.getWidth( ) / this.columnCount;


			this.recyclerView.setHasFixedSize( true );

			// 0 = linear list, 1 = grid
			switch( this.layoutMode ) {
			case 0:
				this.layoutManager = new LinearLayoutManager( this );
				break;
			case 1:
				this.layoutManager = new GridLayoutManager( this, this.columnCount );
				break;
			default:
				this.layoutManager = new LinearLayoutManager( this);
			}
			this.recyclerView.setLayoutManager( this.layoutManager );

			this.photoAdapter = new Gallery98205.PhotoAdapter( this );

			if( this.layoutMode == 1 ) {
				// The spacing decoration is added only in grid mode.
				this.recyclerView.addItemDecoration( new GridSpacingDecoration( this) );
			}
			this.recyclerView.setAdapter( this.photoAdapter );
		}

		AdHelper.setupContentAd( this, findViewById( R.id.contentAdLayout ), AdOptions.Placement.CONTENT );
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu) {
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public void onDestroy( ) {
		super.onDestroy( );
		// Unregistered after super.onDestroy, matching the registration in onCreate.
		unregisterReceiver( this.wallpaperChangeReceiver );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onPause() {
		super.onPause();
	}	

	@Override
	public void onRequestPermissionsResult(
			int 		requestCode, 
			String[] 	permissions, 
			int[] 		grantResults
			)
	{
		switch( requestCode )
		{
		case REQUEST_WALLPAPER:
		{
			// An empty result array, as when the request is cancelled, or a denial leaves the
			// pending photo unused.
			if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
			{
				this.setAsWallpaper( pendingItemId );
			}
			break;
		}
		default:
			super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
