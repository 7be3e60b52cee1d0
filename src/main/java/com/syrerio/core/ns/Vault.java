package com.syrerio.core.ns;

import com.ibm.distman.voyagerx.security.ssl.sslite.SSLToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * A key ring kept in a file, encrypted with the password held in its stash file.
 * save() writes a new stash file with a random password when there is none yet;
 * open() reads the stash file and then the key ring (an IOException when either
 * cannot be read, an SSLRuntimeException when the key ring is not valid).
 */
public class Vault extends SSLToken
{
    private String sPath = null;
    private String sStashPath = null;

    public Vault()
    {
	super();
    } // end of Vault()

    public Vault(String sFileName, String sStashFile)
    {
	super();
	setPath(sFileName, sStashFile);
    } // end of Vault()

    public void setPath(String sFileName, String sStashFile)
    {
	sPath = sFileName;
	sStashPath = sStashFile;
    } // end of setPath()

    public String getPath()
    {
	return sPath;
    } // end of getPath()

    public String getPassword() throws IOException
    {
	FileInputStream in = new FileInputStream(sStashPath);
	try {
	    // Trimmed so that a trailing newline or spaces in a hand-edited stash file do not become
	    // part of the password.
	    return new String(in.readAllBytes(), "UTF-8").trim();
	}
	finally {
	    in.close();
	}
    } // end of getPassword()

    public void open() throws IOException
    {
	char[] password = getPassword().toCharArray();
	FileInputStream in = new FileInputStream(sPath);
	try {
	    load(in, password);
	}
	finally {
	    in.close();
	}
    } // end of open()

    public void save() throws IOException
    {
	File fStash = new File(sStashPath);
	// An existing stash file is kept, so every save encrypts with the same password that open()
	// reads.
	if (!fStash.exists())
	{
	    // 24 random bytes Base64-encode to exactly 32 characters with no padding.
	    byte[] bRandom = new byte[24];
	    new SecureRandom().nextBytes(bRandom);
	    writeOwnerOnly(fStash, Base64.getEncoder().encode(bRandom));
	}
	File fFile = new File(sPath);
	// The key ring is written to a .new file first, so a failed store leaves the previous key ring
	// file untouched.
	File fNew = new File(sPath + ".new");
	FileOutputStream out = new FileOutputStream(fNew);
	try {
	    store(out, getPassword().toCharArray());
	}
	finally {
	    out.close();
	}
	// Read access is cleared for everyone before it is granted back, which leaves the file
	// readable by its owner alone.
	fNew.setReadable(false, false);
	fNew.setReadable(true, true);
	if (!fNew.renameTo(fFile))
	{
	    // renameTo may refuse an existing target, so the old file is removed and the rename tried
	    // again.
	    fFile.delete();
	    if (!fNew.renameTo(fFile))
		throw new IOException("cannot replace " + sPath);
	}
    } // end of save()

    private static void writeOwnerOnly(File fFile, byte[] bData) throws IOException
    {
	File fParent = fFile.getAbsoluteFile().getParentFile();
	if (fParent != null)
	    fParent.mkdirs();
	FileOutputStream out = new FileOutputStream(fFile);
	try {
	    out.write(bData);
	}
	finally {
	    out.close();
	}
	fFile.setReadable(false, false);
	fFile.setReadable(true, true);
    } // end of writeOwnerOnly()

} // end of class Vault
