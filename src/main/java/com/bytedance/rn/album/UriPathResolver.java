/*
 * Resolves a Uri to a filesystem path string when it can. A file Uri or a Uri with no scheme gives
 * its path part, an "http" Uri its full text, and any scheme other than "content" gives null. A
 * content Uri is tried in order: first its own _data column, then the media store images table by
 * id, then, on KitKat and later, the document rules for primary external storage and the downloads
 * provider. Each later step runs only while the path is still empty.
 */
package com.bytedance.rn.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.bytedance.common.utility.StringUtils;

public final class UriPathResolver {
    /**
     * Matches the downloads documents provider by authority; a null authority gives false.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Returns null for a null or empty cursor. A cursor without a _data column throws
     * IllegalArgumentException from getColumnIndexOrThrow, which the caller below swallows. The
     * finally block closes the cursor in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{"_data"};

        String path;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int index = cursor.getColumnIndexOrThrow(column);
            path = cursor.getString(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return path;
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        } else {
            String scheme = uri.getScheme();
            String filePath = null;
            if (!StringUtils.isEmpty(scheme) && !"file".equals(scheme)) {
                // Only the exact scheme "http" is kept as text; "https" falls to the last branch
                // and yields null.
                if ("http".equals(scheme)) {
                    filePath = uri.toString();
                } else if ("content".equals(scheme)) {
                    Cursor cursor = null;
                    String[] projection = new String[]{"_data"};
                    // Starting from "" lets the isEmpty checks below treat "nothing found" the
                    // same as a failed query. If every lookup fails, the method can return this
                    // empty string rather than null.
                    filePath = "";

                    dataQuery: {
                        try {
                            // A null cursor makes moveToFirst throw. The catch then leaves the
                            // labeled block, which skips the extra close after the try.
                            cursor = context.getContentResolver().query(uri, projection, null, null, null);
                            if (cursor.moveToFirst()) {
                                filePath = cursor.getString(0);
                            }

                            if (cursor != null) {
                                cursor.close();
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                            if (cursor == null) {
                                break dataQuery;
                            }
                        } finally {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception ignored) {
                                }
                            }

                        }

                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }

                    // Fall back to looking the id up in the media store's images. A downloads
                    // document, or a document of another kind ("video:42"), names no image row.
                    if (StringUtils.isEmpty(filePath) && !isDownloadsDocument(uri) && (StringUtils.isEmpty(uri.getLastPathSegment())
                            || !uri.getLastPathSegment().contains(":") || uri.getLastPathSegment().startsWith("image:"))) {
                        mediaQuery: {
                            try {
                                // On KitKat and later, a segment with a colon is cut at it, so
                                // "image:42" looks up _id 42. A segment without a colon, such as
                                // "42", is used whole.
                                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id= ?", new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(uri.getLastPathSegment()) && uri.getLastPathSegment().contains(":") ? uri.getLastPathSegment().split(":")[1] : uri.getLastPathSegment()}, null);
                                if (cursor.moveToFirst()) {
                                    filePath = cursor.getString(0);
                                }

                                if (cursor != null) {
                                    cursor.close();
                                }
                            } catch (Exception e) {
                                if (cursor == null) {
                                    break mediaQuery;
                                }
                            } finally {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Exception ignored) {
                                    }
                                }

                            }

                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    if (StringUtils.isEmpty(filePath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (isExternalStorageDocument(uri)) {
                            try {
                                String docId = DocumentsContract.getDocumentId(uri);
                                String[] split = docId.split(":");
                                String type = split[0];
                                // Only the "primary" volume maps to a path. For
                                // "primary:DCIM/a.jpg" this gives the external storage directory
                                // plus "/DCIM/a.jpg"; other volumes leave the path empty. That
                                // Uri's last segment has a colon without "image:", so the media
                                // lookup above was skipped.
                                if ("primary".equalsIgnoreCase(type)) {
                                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                }
                            } catch (Exception ignored) {
                            }
                        } else if (isDownloadsDocument(uri)) {
                            try {
                                String docId = DocumentsContract.getDocumentId(uri);
                                // The document id must parse as a long. A non-numeric id throws,
                                // the error is ignored, and the path stays empty.
                                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                                filePath = getDataColumn(context, contentUri, null, null);
                            } catch (Exception ignored) {
                            }
                        }
                    }

                } else {
                    // Any other non-empty scheme yields null.
                    filePath = null;
                }
            } else {
                // A "file" Uri, or one with an empty scheme, returns its path part directly with
                // no lookup.
                filePath = uri.getPath();
            }

            return filePath;
        }
    }

}
