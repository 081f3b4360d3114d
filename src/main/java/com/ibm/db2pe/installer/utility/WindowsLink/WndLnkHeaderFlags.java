package com.ibm.db2pe.installer.utility.WindowsLink;

/**
 *
 * This class contains the different flags, which are set in the lnk header
 */

public class WndLnkHeaderFlags extends AbstractFlags
{
    /**
     * Raw flags word from the link header; it is set once in the constructor and never changes
     * afterwards.
     */
    private final int flags;

    protected WndLnkHeaderFlags(int flags)
    {
        this.flags = flags;
    }

    /**
     * Supplies the raw value to the checks inherited from AbstractFlags.
     */
    protected int getFlags()
    {
        return flags;
    }

    /**
	 * Indicates if the link has a Shell Item List.
	 */
    private static final int LNK_HEADER_FLAG_MASK_SHELLITEM = 1;

    /**
	 * Indicates if the link targets a file or a directory.
	 */
    private static final int LNK_HEADER_FLAG_MASK_FILEORDIR = 2;

    /**
	 * Indicates if the link has descriptive String.
	 */
    private static final int LNK_HEADER_FLAG_MASK_DESCRIPTION = 4;

    /**
	 * Indicates if the link has relative path String.
	 */
    private static final int LNK_HEADER_FLAG_MASK_RELPATH = 8;

    /**
	 * Indicates if the Link has working directory String.
	 */
    private static final int LNK_HEADER_FLAG_MASK_WORKDIR = 16;

    /**
	 * Indicates if the Link has command line arguments String.
	 */
    private static final int LNK_HEADER_FLAG_MASK_CMDLINE = 32;

    /**
	 * Indicates if the Link has custom icon String.
	 */
    private static final int LNK_HEADER_FLAG_MASK_ICON = 64;


/**
	 * Indicates if the link has a Shell Item List
	 */

    public boolean isShellItemListPresent()
    {
        // Each mask is a single bit, so the checks are independent. For example, flags 12 (8 + 4)
        // report a description and a relative path but no shell item list.
        return checkFlags(LNK_HEADER_FLAG_MASK_SHELLITEM);
    }

    /**
	 * Indicates if the link targets a file or a directory.
	 */
    public boolean isPointingToFileOrDirectory()
    {
        return checkFlags(LNK_HEADER_FLAG_MASK_FILEORDIR);
    }

    /**
	 * Indicates if the link has descriptive String.
	 */
    public boolean hasDescriptionString()
    {
        return checkFlags(LNK_HEADER_FLAG_MASK_DESCRIPTION);
    }

    /**
	 * Indicates if the link has relative path String.
	 */
    public boolean hasRelativePathString()
    {
        return checkFlags(LNK_HEADER_FLAG_MASK_RELPATH);
    }

    /**
	 * Indicates if the Link has working directory String.
	 */
    public boolean hasWorkingDirectory()
    {
        return checkFlags(LNK_HEADER_FLAG_MASK_WORKDIR);
    }

    /**
	 * Indicates if the Link has command line arguments String.
	 */
    public boolean hasCommandLineArguments()
    {
        return checkFlags(LNK_HEADER_FLAG_MASK_CMDLINE);
    }

    /**
	 * Indicates if the Link has custom icon String.
	 */
    public boolean hasCustomIcon()
    {
        return checkFlags(LNK_HEADER_FLAG_MASK_ICON);
    }
	
	/**
	 * prints the contents of this object to standard output
	 */
	public void debugOut()
	{
		// Base class output comes first, then one line per header flag in mask order.
		super.debugOut();
		System.out.println("Shell Item List: " + new Boolean(isShellItemListPresent()));
		System.out.println("Pointing to file or dir: " + new Boolean(isPointingToFileOrDirectory()));
		System.out.println("Description String: " + new Boolean(hasDescriptionString()));
		System.out.println("Relative Path String: " + new Boolean(hasRelativePathString()));
		System.out.println("Working Directory: " + new Boolean(hasWorkingDirectory()));
		System.out.println("Command Line Arguments: " + new Boolean(hasCommandLineArguments()));
		// Concatenating the boolean directly prints the same true or false text as the wrapped
		// values above.
		System.out.println("Custom Icon: " + hasCustomIcon());
	}
}
