package TorneRen;

/**
 * File operations for Linode built on rn. Each path is split by kt.a into two parts before use.
 */
class LinodeFileSystem extends rn{
	private rh options;

	public LinodeFileSystem(Object conn, Object client, rh options){
		super(conn,client);
		this.options = options;
	}

	private boolean exists(String path){
		try{
			z(path);
			return true;
		}catch (ComponentException ex){
			return false;
		}
	}

    private void checkRemotePath(nca remotePath)
    {
		// Error 604 is raised when the first part is empty. g() then selects that part.
		if (remotePath.d() == 0){
			throw new ComponentException(604, "RemotePath must be specified.");
		}

		g(remotePath.a());
	}

	public void deleteFile(String remoteFile)
	{
		nca remotePath = new nca();
		nca dirRemotePath =new nca();
		kt.a(remoteFile, remotePath, dirRemotePath, true);
		checkRemotePath(remotePath);

		x(dirRemotePath.a());
	}

	public void removeDirectory(String remotePath)
	{
		nca dirRemotePath = new nca();
		nca innerPath = new nca();
		kt.a(remotePath, dirRemotePath, innerPath, true);
		checkRemotePath(dirRemotePath);

		y(innerPath.a());
	}

	/**
	 * An empty first part runs ae() instead. Otherwise af() repeats while aT(N()) is above zero,
	 * and the finally block always clears the filters and f() flag.
	 */
	public void deleteRecursive(String remotePath, boolean deleteDirs){
		nca dirRemotePath = new nca();
		nca innerPath = new nca();
		kt.a(remotePath, dirRemotePath, innerPath, true);

		if (dirRemotePath.d() == 0){
			ae();
		}
		else{
			g(dirRemotePath.a());
			if (!deleteDirs){
				m("/");
			}

			if (innerPath.d() > 0){
				// A trailing "/" is added to the inner path before use.
				if (!innerPath.e("/")){
					innerPath.a("/");
				}

				p(innerPath.a());
				f(true);
			}

			try{
				do{
					af();
				}
				while (aT(N()) > 0);
			}
			finally{
				m("");
				p("");
				o("");
				f(false);
			}
		}
	}

	public void makeDirectory(String remotePath)
	{
		nca dirRemotePath = new nca();
		nca innerPath = new nca();
		kt.a(remotePath, dirRemotePath, innerPath, true);
		checkRemotePath(dirRemotePath);

		if (innerPath.d() == 0){
			aa();
		}
		else{
			if (!innerPath.e("/")){
				innerPath.a("/");
			}

			w(innerPath.a());
		}
	}

    public void clearDirectory(String remotePath)
    {
		nca dirRemotePath = new nca();
		nca innerPath = new nca();
		kt.a(remotePath, dirRemotePath, innerPath, true);

		checkRemotePath(dirRemotePath);

		if (innerPath.d() == 0)
		{
			af();
			// Deletes each listed entry, then runs ab().
			for (int i = 0; i < f().size(); i++)
			{
				nt g = (nt)f().get(i);
				x(g.f());
			}

			ab();
		}
		else
		{
			if (!innerPath.e("/")){
				innerPath.a("/");
			}

			x(innerPath.a());
		}
	}

	public void renameFile(String remotePath, String newName){
		throw new ComponentException(601, "RenameFile is not supported for Linode.");
	}

	public void writeFile(String remoteFileName, boolean overwrite){
		nca remotePath = new nca();
		nca dirRemotePath =new nca();

		kt.a(remoteFileName, remotePath, dirRemotePath, true);

		checkRemotePath(remotePath);

		// Error 608 is raised when the item exists and overwrite is false.
		if (!overwrite && exists(dirRemotePath.a())){
			throw new ComponentException(608, "Item with the same name already exists.");
		}

		w(dirRemotePath.a());
	}

	public void moveFile(String sourcePath, String destPath)
	{
		nca srcPath = new nca();
		nca srcInnerPath = new nca();

		nca dstPath = new nca();
		nca dstInnerPath = new nca();

		kt.a(sourcePath, srcPath, srcInnerPath, true);
		kt.a(destPath, dstPath, dstInnerPath, true);

		checkRemotePath(dstPath);
		checkRemotePath(srcPath);

		a(srcInnerPath.a(), dstPath.a(), dstInnerPath.a());
	}
}
