/*
 * Maps file-system operations onto the object-storage client it extends. Each path is split into a
 * first part, which selects the bucket, and an inner key path. checkRemotePath() rejects an empty
 * first part and selects that bucket before the key is acted on. Folders are zero-length objects
 * whose keys end in "/". deleteRecursive() sets the shared listing state (delimiter, prefix,
 * marker, folder scope) on the client and resets it afterwards.
 */
package TorneRen;

/**
 * File operations for Linode built on ObjectStorageClient. Each path is split by
 * RemotePathSplitter.split into two parts before use.
 */
class LinodeFileSystem extends ObjectStorageClient{
	private ObjectStorageOptions options;

	public LinodeFileSystem(Object conn, Object client, ObjectStorageOptions options){
		super(conn,client);
		this.options = options;
	}

	/**
	 * A ComponentException from headObject() is treated as "not found". Any such failure, not only
	 * a missing key, therefore yields false.
	 */
	private boolean exists(String path){
		try{
			headObject(path);
			return true;
		}catch (ComponentException ex){
			return false;
		}
	}

    private void checkRemotePath(StringHolder remotePath)
    {
		// Error 604 is raised when the first part is empty. selectBucket() then selects that part.
		if (remotePath.length() == 0){
			throw new ComponentException(604, "RemotePath must be specified.");
		}

		selectBucket(remotePath.get());
	}

	public void deleteFile(String remoteFile)
	{
		StringHolder remotePath = new StringHolder();
		StringHolder dirRemotePath =new StringHolder();
		RemotePathSplitter.split(remoteFile, remotePath, dirRemotePath, true);
		checkRemotePath(remotePath);

		// The second holder carries the key inside the bucket, and it is passed as-is with no
		// trailing slash added.
		deleteObject(dirRemotePath.get());
	}

	public void removeDirectory(String remotePath)
	{
		StringHolder dirRemotePath = new StringHolder();
		StringHolder innerPath = new StringHolder();
		RemotePathSplitter.split(remotePath, dirRemotePath, innerPath, true);
		checkRemotePath(dirRemotePath);

		deleteFolder(innerPath.get());
	}

	/**
	 * An empty first part runs emptyAllBuckets() instead. Otherwise listPage() repeats while
	 * deletePageAndMoveTo(getNextMarker()) is above zero, and the finally block always clears the
	 * filters and the folder-scope flag.
	 */
	public void deleteRecursive(String remotePath, boolean deleteDirs){
		StringHolder dirRemotePath = new StringHolder();
		StringHolder innerPath = new StringHolder();
		RemotePathSplitter.split(remotePath, dirRemotePath, innerPath, true);

		if (dirRemotePath.length() == 0){
			emptyAllBuckets();
		}
		else{
			selectBucket(dirRemotePath.get());
			if (!deleteDirs){
				setDelimiter("/");
			}

			if (innerPath.length() > 0){
				// The trailing slash makes the prefix match only keys inside that folder. For
				// example, "docs" becomes "docs/", which does not match "docsold/x".
				if (!innerPath.endsWith("/")){
					innerPath.append("/");
				}

				setPrefix(innerPath.get());
				setFolderScope(true);
			}

			try{
				do{
					listPage();
				}
				while (deletePageAndMoveTo(getNextMarker()) > 0);
			}
			finally{
				// The reset runs in finally so that a failure during paging does not leave the
				// delimiter, prefix, marker or scope set for later listings on the same client.
				setDelimiter("");
				setPrefix("");
				setMarker("");
				setFolderScope(false);
			}
		}
	}

	public void makeDirectory(String remotePath)
	{
		StringHolder dirRemotePath = new StringHolder();
		StringHolder innerPath = new StringHolder();
		RemotePathSplitter.split(remotePath, dirRemotePath, innerPath, true);
		checkRemotePath(dirRemotePath);

		// A path that names only the bucket creates the bucket. Otherwise a zero-length object
		// whose key ends in "/" is written as the folder.
		if (innerPath.length() == 0){
			createBucket();
		}
		else{
			if (!innerPath.endsWith("/")){
				innerPath.append("/");
			}

			putEmptyObject(innerPath.get());
		}
	}

    public void clearDirectory(String remotePath)
    {
		StringHolder dirRemotePath = new StringHolder();
		StringHolder innerPath = new StringHolder();
		RemotePathSplitter.split(remotePath, dirRemotePath, innerPath, true);

		checkRemotePath(dirRemotePath);

		if (innerPath.length() == 0)
		{
			// Only the first page is listed and deleted here by key. deleteRemainingPages()
			// handles the pages after it.
			listPage();
			// Deletes each listed entry, then runs deleteRemainingPages().
			for (int i = 0; i < getObjects().size(); i++)
			{
				StoredObject item = getObjects().get(i);
				deleteObject(item.getKey());
			}

			deleteRemainingPages();
		}
		else
		{
			if (!innerPath.endsWith("/")){
				innerPath.append("/");
			}

			// With an inner path this is a single deleteObject() on the slash-terminated folder
			// key.
			deleteObject(innerPath.get());
		}
	}

	public void renameFile(String remotePath, String newName){
		// Always throws error 601, whatever the arguments are.
		throw new ComponentException(601, "RenameFile is not supported for Linode.");
	}

	public void writeFile(String remoteFileName, boolean overwrite){
		StringHolder remotePath = new StringHolder();
		StringHolder dirRemotePath =new StringHolder();

		RemotePathSplitter.split(remoteFileName, remotePath, dirRemotePath, true);

		checkRemotePath(remotePath);

		// The existence check runs only when overwrite is false. An existing key raises error 608
		// before anything is written.
		if (!overwrite && exists(dirRemotePath.get())){
			throw new ComponentException(608, "Item with the same name already exists.");
		}

		putEmptyObject(dirRemotePath.get());
	}

	public void moveFile(String sourcePath, String destPath)
	{
		StringHolder srcPath = new StringHolder();
		StringHolder srcInnerPath = new StringHolder();

		StringHolder dstPath = new StringHolder();
		StringHolder dstInnerPath = new StringHolder();

		RemotePathSplitter.split(sourcePath, srcPath, srcInnerPath, true);
		RemotePathSplitter.split(destPath, dstPath, dstInnerPath, true);

		// The destination is checked before the source, so the source bucket is the one left
		// selected when moveObject() runs. The destination bucket is passed to moveObject()
		// explicitly.
		checkRemotePath(dstPath);
		checkRemotePath(srcPath);

		moveObject(srcInnerPath.get(), dstPath.get(), dstInnerPath.get());
	}
}
