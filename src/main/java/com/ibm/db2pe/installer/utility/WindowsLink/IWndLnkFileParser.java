package com.ibm.db2pe.installer.utility.WindowsLink;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * This interface reads a Windows link file and tells its target
 */

public interface IWndLnkFileParser
{
    /**
	 * Reads the link file from the stream and returns this parser holding its contents.
	 */
    public IWndLnkFileParser parse(InputStream in) throws IOException;

    /**
	 * Full path of the link target, empty if the link has no location info.
	 */
    public String getTargetCompletePath();
}
