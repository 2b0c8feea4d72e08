package com.lanlazo.paprika.transfer;

import android.util.Base64;
import android.util.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lanlazo.paprika.transfer.media.FileUtils;
import com.lanlazo.paprika.transfer.media.HashUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFileListTask extends DownloadReqTask {
	public File cacheFile;
	public File hashedCacheFile;
	public FileType fileType;
	public FileEntry[] files;
	/**
	 * Shared by every instance and thread; run adds to it only while holding the lock on the set
	 * itself.
	 */
	public static Set<String> scannedPaths = new HashSet<String>();

	public String path;
	public boolean refresh;
	public String peerDeviceId;

	public int thumbnailWidth;
	public int thumbnailHeight;
	public String thumbnailType = null;

	public static enum FileType {
		ROOT, DIR, FILE
	}

	/**
	 * "dir" and its short form "d" both give DIR, and any text other than "root" falls through to
	 * FILE, so an unknown type never fails here; a null type throws NullPointerException.
	 */
	public static FileType parseFileType(String type) {
		if (type.equals("root")) {
			return FileType.ROOT;
		} else if (type.equals("dir") || type.equals("d")) {
			return FileType.DIR;
		} else {
			return FileType.FILE;
		}
	}

	public static class Value extends DownloadTask.Value {

	}

	public static class DetailedState extends TransferTask.DetailedState {

	}

	public interface IOption extends DownloadTask.IOption {
		int getThumbnailWidth();
		int getThumbnailHeight();
		String getThumbnailType();
	}

	public static class Option extends DownloadTask.Option {

	}

	@Override
	public String getTaskName() {
		return "recv_req_list";
	}

	@Override
	public final void sendRequest() throws IOException, JSONException {
		JSONObject post = new JSONObject();
		post.put("peer_device_id", peerDeviceId);
		JSONArray jsonFiles = new JSONArray();
		JSONObject file = new JSONObject();
		file.put("path", "list://" + path);

		// Width, height and type are sent together and only when a thumbnail type is set; a width
		// or height without a type is never sent.
		if(thumbnailType != null) {
			file.put("thumbnail_size_x", thumbnailWidth);
			file.put("thumbnail_size_y", thumbnailHeight);
			file.put("thumbnail_type", thumbnailType);
		}

		jsonFiles.put(file);
		post.put("file", jsonFiles);
		key = httpClient.requestJsonWithExtras(new URL(apiUrl, "mydevice/download"), post).optString("key", null);
	}

	@Override
	public void applyOption(BaseTask.IOption option) {
		super.applyOption(option);

		// Not support 'overwrite' option
		overwrite = false;

		// Only options implementing this class's IOption carry thumbnail settings; any other
		// option leaves the earlier thumbnail values in place.
		if(option instanceof IOption) {
			IOption getFLOption = (IOption) option;

			thumbnailWidth = getFLOption.getThumbnailWidth();
			thumbnailHeight = getFLOption.getThumbnailHeight();
			thumbnailType = getFLOption.getThumbnailType();
		}
	}

	/**
	 * Reads the file twice: first whole into memory to check that it parses as a JSON object, then
	 * again as a UTF-8 stream through JsonReader. Any exception in either pass, such as malformed
	 * JSON or a value of an unexpected token type, closes the stream and becomes TaskException 552
	 * ("ERROR_WRONG_FILE_LIST"), and files keeps its earlier value.
	 */
	public final void loadFileList(File listFile) throws TaskException {

		List<FileEntry> listStorage = new ArrayList<FileEntry>();
		FileInputStream inputStream = null;
		try {
			byte[] buffer = new byte[(int) listFile.length()];
			InputStream inFile = new FileInputStream(listFile);
			inFile.read(buffer);
			inFile.close();
			// Fails early if the file does not hold well-formed JSON
			@SuppressWarnings("unused")
			JSONObject jsonTestCase = new JSONObject(new String(buffer));

			inputStream = new FileInputStream(listFile);
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
			// At the top level, "type" sets fileType, the thumbnail keys overwrite the values used
			// for the request, and "file" holds the entry array; any other key is skipped, so
			// extra server fields do not stop parsing.
			reader.beginObject();
			while(reader.hasNext()) {
				String jsonKey = reader.nextName();
				if(jsonKey.equals("type")) {
					fileType = parseFileType(reader.nextString());
				} else if(jsonKey.equals("thumbnail_size_x")) {
					thumbnailWidth = reader.nextInt();
				} else if(jsonKey.equals("thumbnail_size_y")) {
					thumbnailHeight = reader.nextInt();
				} else if(jsonKey.equals("thumbnail_type")) {
					thumbnailType = reader.nextString();
				} else if(jsonKey.equals("file")) {
					reader.beginArray();
					while(reader.hasNext()) {
						FileEntry fileEntry = new FileEntry();
						reader.beginObject();
						// Every value of an entry object must be consumed in order to move the
						// reader on, even when it is not kept; unknown keys are skipped the same
						// way.
						while(reader.hasNext()) {
							String fileKey = reader.nextName();
							if(fileKey.equals("path")) {
								reader.nextString();
							} else if(fileKey.equals("size")) {
								reader.nextLong();
							} else if(fileKey.equals("time")) {
								reader.nextInt();
							} else if(fileKey.equals("type")) {
								parseFileType(reader.nextString());
							} else if(fileKey.equals("thumbnail")) {
								String thumbnail = reader.nextString();

								if(thumbnail != null) {
									byte[] raw = Base64.decode(thumbnail, Base64.NO_WRAP);
								}
							} else {
								reader.skipValue();
							}
						}
						reader.endObject();
						// One entry is added per array element, so files.length ends up equal to
						// the size of the "file" array.
						listStorage.add(fileEntry);
					}
					reader.endArray();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
			reader.close();
			inputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			throw new TaskException(552);
		}
		// On success, a listing with no "file" key or an empty array yields an empty array, never
		// null.
		files = listStorage.toArray(new FileEntry[listStorage.size()]);
	}

	@Override
	public final void reportResult(String result) {
		// Only a "complete" result triggers parsing, and the hashed name is preferred as in run. A
		// parse failure updates the state and returns without calling the parent's reportResult.
		if(result.equals("complete")) {
			try {
				File fileCache = hashedCacheFile.exists() ? hashedCacheFile : cacheFile;
				loadFileList(fileCache);
			} catch (TaskException e) {
				updateState(2, e.errorDetailCode);
				updateState(1, 259);
				return;
			}
		}
		super.reportResult(result);
	}

	@Override
	public Object getValue(int command) {
		// Here command 1048577 reads the listing type, while setOption uses the same number to set
		// the thumbnail width.
		switch (command) {
			case 1048576:
				return files;
			case 1048577:
				return fileType;
		}
		return super.getValue(command);
	}

	@Override
	public void run() {
		try {
			// Both names are ".sa_list_" plus the peer id plus the path in some form; the first
			// URL-encodes the path, so "a b/c" becomes "a+b%2Fc", and the second uses
			// HashUtils.hash(path).
			File candidate = FileUtils.toFile(rootUri);
			String name = String.format(".sa_list_%s_%s", peerDeviceId, URLEncoder.encode(path, "UTF-8"));
			cacheFile = new File(candidate, name);

			File hashedCandidate = FileUtils.toFile(rootUri);
			String hashedName = String.format(".sa_list_%s_%s", peerDeviceId, HashUtils.hash(path));
			hashedCacheFile = new File(hashedCandidate, hashedName);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			updateState(1, 259);
			return;
		}

		// Delete existing cache files in case of refresh
		if(cacheFile.exists() && refresh) {
			cacheFile.delete();
		}

		if(hashedCacheFile.exists() && refresh) {
			hashedCacheFile.delete();
		}

		// The network request runs only when neither cache file exists, which after a successful
		// refresh deletion is the case. Otherwise the hashed file is preferred over the encoded
		// one.
		if(!cacheFile.exists() && !hashedCacheFile.exists()) {
			super.run();
		} else {
			try {
				File fileCache = hashedCacheFile.exists() ? hashedCacheFile : cacheFile;
				loadFileList(fileCache);
				updateState(1, 257);
			} catch (TaskException e) {
				updateState(2, e.errorDetailCode);
				updateState(1, 259);
			}
		}

		// fileStates may be null, in which case nothing is recorded.
		if(fileStates != null) {
			for (FileState fileState : fileStates) {
				File file = FileUtils.toFile(fileState.getFile());
				synchronized (scannedPaths) {
					scannedPaths.add(file.getAbsolutePath());
				}
			}
		}
	}

	@Override
	public String stateToString(int code) {
		switch (code) {
			case 552:
				return "ERROR_WRONG_FILE_LIST";
		}
		return super.stateToString(code);
	}

	@Override
	public void setOption(int command, Object value) {
		super.setOption(command, value);

		switch (command) {
			case 1048577:
				// The parent sees the command first; a value of the wrong type throws
				// ClassCastException when cast.
				thumbnailWidth = (int) value;
				break;

			case 1048578:
				thumbnailHeight = (int) value;
				break;

			case 1048579:
				thumbnailType = (String) value;
				break;
		}
	}

	public final class FileEntry {

	}
}
