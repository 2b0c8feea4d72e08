/*
 * Resolves Android file URIs and Storage Access Framework document and tree URIs into names,
 * parents, children, java.io.File paths and DocumentFile objects, and checks, creates, deletes,
 * renames and measures what they point to. Most operations first try a plain File, either from a
 * file URI or from a document id mapped under /storage by getFileForUri, and fall back to
 * DocumentFile or DocumentsContract calls. The static storageVolumes map is filled on the first
 * mapping and emptied when a volume name isn't found, after which content URIs are no longer
 * mapped to files. Paths that need API 19 or 21 return null or false on older systems.
 */
package com.lanlazo.paprika.transfer.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for file and document (Storage Access Framework) URIs.
 */
public final class FileUtils {
    public static boolean isContentUri(Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }
    public static boolean isFileUri(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    public static boolean isTreeUri(Uri uri) {
        List<String> paths = uri.getPathSegments();
        return paths.size() >= 2 && "tree".equals(paths.get(0));
    }
    /**
     * Below API 19 every URI counts as not a document URI.
     */
    public static boolean isDocumentUri(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri);
    }
    public static boolean isStorageAccessUri(Context context, Uri uri) {
        return isContentUri(uri) && (isDocumentUri(context, uri) || isTreeUri(uri));
    }

    /**
     * Going through java.net.URI decodes percent escapes; a string that isn't a valid URI falls
     * back to the raw Uri path.
     */
    public static File toFile(Uri uri) {
        try {
            return new File(new URI(uri.toString()));
        }
        catch (URISyntaxException e) {
            return new File(uri.getPath());
        }
    }
    /**
     * Only a bare tree URI (exactly two segments) becomes the document URI of the tree root on API
     * 21+; any other URI comes back unchanged.
     */
    public static Uri toDocumentUri(Uri treeUri) {
        if (isContentUri(treeUri)) {
            List<String> paths = treeUri.getPathSegments();
            if (paths.size() == 2 && "tree".equals(paths.get(0))) {
                if (Build.VERSION.SDK_INT >= 21) {
                    return DocumentsContract.buildDocumentUriUsingTree(
                            treeUri, DocumentsContract.getTreeDocumentId(treeUri));
                }
            }
        }
        return treeUri;
    }

    /**
     * Checked as a document first, because a document URI built under a tree also counts as a
     * document URI; returns null for non-content URIs or too-old API levels.
     */
    public static String getDocumentId(Context context, Uri uri) {
        if (isContentUri(uri)) {
            if (isDocumentUri(context, uri)) {
                if (Build.VERSION.SDK_INT >= 19) return DocumentsContract.getDocumentId(uri);
            }
            else if (isTreeUri(uri)) {
                if (Build.VERSION.SDK_INT >= 21) return DocumentsContract.getTreeDocumentId(uri);
            }
        }
        return null;
    }
    public static String getFileName(Context context, Uri uri) {
        if (isFileUri(uri)) return toFile(uri).getName();
        if (isStorageAccessUri(context, uri)) {
            String id = getDocumentId(context, uri);
            // Takes the last component of the document id: "primary:Music/a.mp3" gives "a.mp3".
            return new File(id).getName();
        }
        return null;
    }
    public static Uri getParentUri(Context context, Uri uri) {
        if (isFileUri(uri)) return Uri.fromFile(toFile(uri).getParentFile());
        if (isStorageAccessUri(context, uri)) {
            if (Build.VERSION.SDK_INT >= 21) {
                String id = getDocumentId(context, uri);
                // The parent id drops the last component: "primary:Music/a.mp3" gives
                // "primary:Music".
                String parent = new File(id).getParent();
                if (parent == null) {
                    // An id without '/' sits directly under the volume root, e.g. "primary:Music"
                    // gives "primary:". The volume root itself has no parent.
                    int colon = id.indexOf(':');
                    // "primary:" ends in the colon and an id without a colon has no volume prefix;
                    // both count as having no parent.
                    if (colon < 0 || colon == id.length() - 1) return null;
                    parent = id.substring(0, colon + 1);
                }
                return DocumentsContract.buildDocumentUriUsingTree(uri, parent);
            }
        }
        return null;
    }
    public static Uri getChildUri(Context context, Uri parentUri, String name) {
        // Rejects any name with a ".." segment, such as "a/../b", so a child can't resolve outside
        // its parent.
        if (name != null && hasParentSegment(name)) return null;
        if (isFileUri(parentUri)) {
            return Uri.fromFile(new File(toFile(parentUri), name));
        }
        if (isStorageAccessUri(context, parentUri)) {
            if (Build.VERSION.SDK_INT >= 21) {
                String id = getDocumentId(context, parentUri);
                // Child id is parent id plus name: "primary:Music" and "a.mp3" give
                // "primary:Music/a.mp3", built under the same tree.
                return DocumentsContract.buildDocumentUriUsingTree(
                        parentUri,
                        new File(id, name).getPath());
            }
        }
        return null;
    }
    private static boolean hasParentSegment(String name) {
        for (String part : name.split("/")) {
            if ("..".equals(part)) return true;
        }
        return false;
    }

    // volume name -> mount directory; an empty map turns the mapping off
    public static Map<String, File> storageVolumes = null;
    /**
     * Maps a document id to a path below a /storage volume directory, or returns null when it
     * can't, so callers fall back to DocumentFile.
     */
    public static File getFileForUri(Context context, Uri uri) {
        if (isFileUri(uri)) return toFile(uri);

        // Once the map has been emptied, every non-file URI returns null here.
        if (storageVolumes != null && storageVolumes.isEmpty()) return null;
        if (isStorageAccessUri(context, uri)) {
            String id = getDocumentId(context, uri);
            if (id == null) return null;

            String dir = null, sub = null;
            // "primary:Music" gives dir "primary" and sub "Music"; an id with no colon gives its
            // whole text as dir and the volume root as sub.
            String[] splits = id.split(":");
            if (splits.length >= 2) {
                dir = splits[0];
                sub = splits[1];
            }
            else if (splits.length == 1) {
                dir = splits[0];
                sub = File.separator;
            }

            if (storageVolumes == null) {
                // Scans /storage once and keys each entry by its name; if listFiles returns null
                // the map stays empty, which switches the mapping off for later calls.
                final Map<String, File> found = new HashMap<>();
                synchronized (found) {
                    final File storage = new File("/storage");
                    final File[] volumes = storage.listFiles();
                    if (volumes != null) {
                        for (final File v : volumes)
                            found.put(v.getName(), v);
                    }
                }
                storageVolumes = found;
            }

            final File volume = storageVolumes.get(dir);
            // A hit returns sub resolved inside that volume's directory under /storage.
            if (volume != null)  return new File(volume, sub);

            // volume not found: stop mapping document ids to files
            storageVolumes.clear();
        }

        return null;
    }

    /**
     * Single-document and tree URIs need different DocumentFile factories; any other scheme gives
     * null.
     */
    public static DocumentFile getDocumentFile(Context context, Uri uri) {
        if (isFileUri(uri)) return DocumentFile.fromFile(toFile(uri));
        if (isContentUri(uri)) {
            if (isDocumentUri(context, uri)) return DocumentFile.fromSingleUri(context, uri);
            if (isTreeUri(uri)) return DocumentFile.fromTreeUri(context, uri);
        }
        return null;
    }

    public static boolean exists(Context context, Uri uri) {
        File file = getFileForUri(context, uri);
        if (file != null) return file.exists();

        DocumentFile documentFile = getDocumentFile(context, uri);
        return documentFile != null && documentFile.exists();
    }
    /**
     * Creates missing ancestors top-down as directories, then the URI itself as a directory; false
     * if a parent can't be resolved or made. An existing URI returns to_directory, so the
     * recursive calls, which pass true, count an existing parent as success.
     */
    public static boolean ensureExists(Context context, Uri uri, boolean to_directory) throws FileNotFoundException {
        if (!exists(context, uri)) {
            Uri uriParent = getParentUri(context, uri);
            return uriParent != null && ensureExists(context, uriParent, true)
                    && makeDirectory(context, uri);
        }
        return to_directory;
    }
    public static boolean makeDirectory(Context context, Uri uri) throws FileNotFoundException{
        // mkdir returns false if the directory exists or its parent is missing.
        if (isFileUri(uri)) return toFile(uri).mkdir();

        Uri uriParent = getParentUri(context, uri);
        String name = getFileName(context, uri);
        if (uriParent == null) return false;
        if (isFileUri(uriParent)) return new File(toFile(uriParent), name).mkdir();

        if (isStorageAccessUri(context, uriParent)) {
            if (Build.VERSION.SDK_INT >= 21) {
                uri = DocumentsContract.createDocument(context.getContentResolver(),
                        toDocumentUri(uriParent), DocumentsContract.Document.MIME_TYPE_DIR, name);
                return uri != null;
            }
        }
        return false;
    }
    public static boolean createFile(Context context, Uri uri) {
        if (isFileUri(uri)) {
            try {
                return toFile(uri).createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            Uri uriParent = getParentUri(context, uri);
            String name = getFileName(context, uri);
            if (uriParent == null) return false;
            if (isFileUri(uriParent)) {
                try {
                    return new File(toFile(uriParent), name).createNewFile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            if (isStorageAccessUri(context, uriParent)) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Exceptions from the document provider are printed and the method returns
                    // false.
                    try {
                        uri = DocumentsContract.createDocument(context.getContentResolver(),
                                toDocumentUri(uriParent), "", name);
                        return uri != null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;
        }
    }
    public static boolean delete(Context context, Uri uri) {
        DocumentFile file = getDocumentFile(context, uri);
        // Both file and content URIs are deleted through DocumentFile; unsupported schemes give
        // false.
        return file != null && file.delete();
    }



    /**
     * Returns 0 when neither a File nor a DocumentFile can be resolved.
     */
    public static long length(Context context, Uri uri) {
        File file = getFileForUri(context, uri);
        if (file != null) return file.length();

        DocumentFile documentFile = getDocumentFile(context, uri);
        return documentFile != null ? documentFile.length() : 0;
    }
    public static long lastModified(Context context, Uri uri) {
        File file = getFileForUri(context, uri);
        if (file != null) return file.lastModified();

        DocumentFile documentFile = getDocumentFile(context, uri);
        return documentFile != null ? documentFile.lastModified() : 0;
    }

    public static boolean setLastModified(Context context, Uri uri, long time) {
        File file = getFileForUri(context, uri);
        // Only URIs that map to a File can have their time set; all others give false.
        return file != null ? file.setLastModified(time) : false;
    }

    public static long getAvailableSpace(Context context, Uri uri) {
        File dir = getFileForUri(context, uri);
        if (dir != null) {
            final StatFs stats = new StatFs(dir.getPath());
            // API 18+ has long getters; the older path casts to long before multiplying, since
            // 2,000,000 blocks of 4096 bytes overflows an int.
            if (Build.VERSION.SDK_INT >= 18) {
                long availableBlocks = stats.getAvailableBlocksLong();
                long blockSize = stats.getBlockSizeLong();
                return availableBlocks * blockSize;
            }
            return (long)stats.getAvailableBlocks() * stats.getBlockSize();
        }
        // -1 means no local File could be resolved to measure.
        return -1;
    }

    /**
     * Renames in place: displayName is a bare name and the parent directory stays the same.
     */
    public static boolean rename(Context context, Uri uri, String displayName) throws FileNotFoundException {
        if (isFileUri(uri)) {
            File file = toFile(uri);
            return file.renameTo(new File(file.getParentFile(), displayName));
        }

        if (isStorageAccessUri(context, uri)) {
            if (Build.VERSION.SDK_INT >= 21) {
                uri = DocumentsContract.renameDocument(context.getContentResolver(),
                        toDocumentUri(uri), displayName);
                return uri != null;
            }
        }
        return false;
    }
}
