package com.ibm.db2pe.installer.utility.WindowsLink;

/**
 *
 * This class contains info about the volume, on which the link target resides
 */

public class WndLnkVolumeFlags extends AbstractFlags
{
    private final int volumeFlags;

    protected WndLnkVolumeFlags(int volumeFlags)
    {
        this.volumeFlags = volumeFlags;
    }

    protected int getFlags()
    {
        return volumeFlags;
    }

    /**
     * These are separate bits, not one choice: a value of 3 carries both the local and the network
     * bit, and 0 carries neither.
     */
    private static final int LNK_VOLUME_FLAG_LOCAL = 1;
    private static final int LNK_VOLUME_FLAG_NETWORK = 2;

    /**
	 * Link target is local
	 */
    public boolean isPointingToLocalFile()
    {
        return checkFlags(LNK_VOLUME_FLAG_LOCAL);
    }

    /**
	 * Link target is remote share
	 */
    public boolean isPointingToNetworkFile()
    {
        return checkFlags(LNK_VOLUME_FLAG_NETWORK);
    }
	
	/**
	 * prints the contents of this object to standard output
	 */
	public void debugOut()
	{
		// Base class output comes first, then the two volume bits.
		super.debugOut();
		System.out.println("Local: " + new Boolean(isPointingToLocalFile()));
		System.out.println("Network: " + new Boolean(isPointingToNetworkFile()));
	}
}
