/*
 * Collects ContentProviderOperation objects and applies them to one authority in a single
 * applyBatch call, then returns the Uris the provider reports. Callers add operations, may call
 * contains to skip duplicate inserts, and then call execute. The pending operation list is cleared
 * afterwards whether or not the batch succeeded. The recorded insert Uris stay for the object's
 * lifetime.
 */
package com.teltario.davinci.SNS.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 将所有要存入DB的内容全部一次提交
 * 
 *
 */
public final class BatchOperation {
	private static final String TAG = BatchOperation.class.getSimpleName();
	private final ContentResolver mResolver;
	// 保存所有的请求
	private final ArrayList<ContentProviderOperation> mOperations;
	// 保存已经查询过的URI
	private final ArrayList<String> mUniqueInsertUris;
	// 提交批处理时使用的ContentProvider authority
	private final String mAuthority;

	public BatchOperation(Context context, ContentResolver resolver, String authority) {
		mResolver = resolver;
		mOperations = new ArrayList<ContentProviderOperation>();
		mUniqueInsertUris = new ArrayList<String>();
		mAuthority = authority;
	}

	public int size() {
		return mOperations.size();
	}

	public void add(ContentProviderOperation cpo) {
		mOperations.add(cpo);
	}
	
	/**
	 * 检查是否在当前批处理操作中已经插入过此URI了，未插入过则记录下来
	 */
	public boolean contains(Uri uri, String insertID) {
		// For example, a content Uri with insertID 42 is recorded as that Uri plus /42. The first
		// call with 42 returns false, and any later call with 42 returns true.
		String tmp = Uri.withAppendedPath(uri, insertID).toString();
		boolean exist = mUniqueInsertUris.contains(tmp);
		if (!exist)
			mUniqueInsertUris.add(tmp);
		return exist; 
	}

	public List<Uri> execute() {
		List<Uri> resultUris = new ArrayList<Uri>();
		if (mOperations.size() == 0) return resultUris;
		try {
			ContentProviderResult[] results = mResolver.applyBatch(mAuthority, mOperations);
			if (results != null && results.length > 0) {
				for (int i = 0; i < results.length; i++) {
					if (results[i].uri != null)
						resultUris.add(results[i].uri);
				}
			}
		} catch (OperationApplicationException e) {
			Log.e(TAG, "storing data failed", e);
		} catch (RemoteException e) {
			Log.e(TAG, "storing data failed", e);
		} catch (Exception e) {
			Log.e(TAG, "storing data failed", e);
		}

		// This also runs after a caught failure, so a failed batch is dropped rather than retried,
		// and the returned list is empty.
		mOperations.clear();
		return resultUris;
	}
}
