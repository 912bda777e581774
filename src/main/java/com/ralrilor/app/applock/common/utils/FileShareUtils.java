package com.ralrilor.app.applock.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileShareUtils {

	private static final String VOLUME_INTERNAL = "internal";

	public static final String VOLUME_EXTERNAL = "external";

	public static final String ANY_MIME_TYPE = "*/*";

	/**
	 * These are read once when the class loads; if any of the three is unset or empty,
	 * translateEmulatedPath returns every path unchanged.
	 */
	private static final String EMULATED_SOURCE_PATH = System.getenv("EMULATED_STORAGE_SOURCE");

	private static final String EMULATED_TARGET_PATH = System.getenv("EMULATED_STORAGE_TARGET");

	private static final String EXTERNAL_STORAGE_PATH = System.getenv("EXTERNAL_STORAGE");

	public static final String[] APK_MIME_TYPES = new String[] { "application/vnd.android.package-archive" };

	public static void shareFiles(Activity activity, List<File> filePaths) {
		// An empty list returns without sharing; a null list would throw here.
		if (filePaths.size() == 0) {
			return;
		}
		// The action follows the list size including null entries, so one real file plus a null
		// still sends ACTION_SEND_MULTIPLE with a single Uri.
		boolean multiple = filePaths.size() > 1;
		String action = multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;
		Intent intent = new Intent(action);
		// 授予读取权限
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ArrayList<Uri> uris = new ArrayList<>();
		ArrayList<String> mimeTypes = new ArrayList<>();
		for (File file : filePaths) {
			if (file != null) {
				// The type is recorded even when no Uri is found later, so the merged type can
				// cover files left out of the stream.
				mimeTypes.add(MimeTypeUtils.getMimeType(file));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri mediaUri = getMediaUri(activity, file);
					if (mediaUri != null) {
						uris.add(mediaUri);
					}
				} else {
					Uri uri = Uri.fromFile(file);
					uris.add(uri);
				}
			}
		}
		String mimeType = mergeMimeTypes(mimeTypes);
		if (!matchesAnyMimeType(APK_MIME_TYPES, mimeType)) {
			intent.setType(mimeType);
		} else {
			intent.setType(ANY_MIME_TYPE);
		}
		if (multiple) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		} else if (!uris.isEmpty()) {
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		}
		intent = Intent.createChooser(intent, activity.getText(R.string.share_to));
		// The chooser starts only when AppContext.isIntentAvailable returns true; otherwise the
		// call ends silently.
		if (AppContext.isIntentAvailable(activity, intent)) {
			activity.startActivity(intent);
		}
	}

	public static String mergeMimeTypes(ArrayList<String> mimeTypes) {
		if (mimeTypes == null || mimeTypes.isEmpty()) {
			return ANY_MIME_TYPE;
		}
		String mime = mimeTypes.get(0);
		String[] mimes = mime.split("/");
		if (mimes.length != 2) {
			return ANY_MIME_TYPE;
		}
		for (int i = 1; i < mimeTypes.size(); i++) {
			String type = mimeTypes.get(i);
			String[] types = type.split("/");
			if (types.length == 2) {
				if (!mimes[1].equals(types[1])) {
					mimes[1] = "*";
				}

				if (!mimes[0].equals(types[0])) {
					mimes[0] = "*";
					mimes[1] = "*";
					break;
				}
			}
		}
		return mimes[0] + "/" + mimes[1];
	}

	public static Uri getMediaUri(@androidx.annotation.NonNull Context context, File file) {
		String filePath = translateEmulatedPath(file.getAbsolutePath());
		Uri mediaUri = queryMediaUri(context, filePath, VOLUME_EXTERNAL);
		if (mediaUri != null) {
			return mediaUri;
		}
		mediaUri = queryMediaUri(context, filePath, VOLUME_INTERNAL);
		if (mediaUri != null) {
			return mediaUri;
		}
		// Files not found in either volume are inserted; a file that does not exist on disk yields
		// null.
		return insertFileToMediaStore(context, filePath);
	}

	private static Uri insertFileToMediaStore(Context context, String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Files.FileColumns.DATA, filePath);
				values.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeTypeUtils.getMimeType(filePath));
				// The row always goes into the external Files table; any exception, such as a
				// refused insert, yields null.
				return context.getContentResolver().insert(MediaStore.Files.getContentUri(VOLUME_EXTERNAL), values);
			}
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

	private static Uri queryMediaUri(Context context, String filePath, String volumeName) {
		Uri tableUri = MediaStore.Files.getContentUri(volumeName);
		String[] columns = new String[] {MediaStore.Files.FileColumns._ID};
		// DATA must equal the stored path exactly, which is why getMediaUri translates emulated
		// paths before querying.
		String selection = MediaStore.Images.Media.DATA + " = ?";
		Cursor cursor = context.getContentResolver().query(tableUri, columns, selection, new String[] {filePath}, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
					return Uri.withAppendedPath(tableUri, String.valueOf(cursor.getLong(idColumn)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	public static String translateEmulatedPath(String path) {
		if (!TextUtils.isEmpty(EMULATED_SOURCE_PATH) && !TextUtils.isEmpty(EMULATED_TARGET_PATH)
				&& !TextUtils.isEmpty(EXTERNAL_STORAGE_PATH)) {
			// Only a prefix match is checked, but replace rewrites every occurrence of the source
			// path in the string.
			if (path.startsWith(EMULATED_SOURCE_PATH)) {
				return path.replace(EMULATED_SOURCE_PATH, EMULATED_TARGET_PATH);
			}
		}
		return path;
	}

	/**
	 * A null pattern array matches everything, while a null type matches no pattern.
	 */
	public static boolean matchesAnyMimeType(String[] mimeTypes, String mimeType) {
		if (mimeTypes == null) {
			return true;
		}
		for (String pattern : mimeTypes) {
			if (mimeTypeMatches(pattern, mimeType)) {
				return true;
			}
		}
		return false;
	}

	public static boolean mimeTypeMatches(String pattern, String mimeType) {
		if (mimeType == null) {
			return false;
		}
		if (pattern == null || ANY_MIME_TYPE.equals(pattern)) {
			return true;
		}
		if (pattern.equals(mimeType)) {
			return true;
		}
		if (pattern.endsWith("/*")) {
			int slashpos = pattern.indexOf('/');
			return pattern.regionMatches(0, mimeType, 0, slashpos);
		}
		return false;
	}
}
