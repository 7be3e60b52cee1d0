package com.syrerio.core.mmcd.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * File helpers of the component distribution: fetching component jars from a depot.
 */
public class FileUtilities
{
    /**
     * Copies the resource at the URL into the local file. The file is written to a temporary
     * name beside it and renamed when the transfer is complete, so a failed download never
     * leaves a partial file under the local name.
     */
    public static void download(String localFile, String url) throws IOException
    {
        File target = new File(localFile);
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        File temp = new File(target.getPath() + ".part");
        InputStream in = new URL(url).openStream();
        try
        {
            OutputStream out = new FileOutputStream(temp);
            try
            {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            temp.delete();
            throw e;
        }
        finally
        {
            in.close();
        }
        if (target.exists() && !target.delete())
            throw new IOException("cannot replace " + localFile);
        if (!temp.renameTo(target))
            throw new IOException("cannot rename " + temp + " to " + localFile);
    }
}
