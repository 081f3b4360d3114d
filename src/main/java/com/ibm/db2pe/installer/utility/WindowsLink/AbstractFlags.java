package com.ibm.db2pe.installer.utility.WindowsLink;

/**
 *
 * This class is the base of the flag words read from a link file
 */

public abstract class AbstractFlags
{
    /**
     * Raw flags word, supplied by the subclass.
     */
    protected abstract int getFlags();

    /**
	 * Indicates if all bits of the mask are set in the flags.
	 */
    protected boolean checkFlags(int mask)
    {
        // True only if every bit of mask is set, so a mask with some bits clear in the flags is
        // false; a mask of 0 is always true.
        return (getFlags() & mask) == mask;
    }

	/**
	 * prints the raw flags to standard output
	 */
	public void debugOut()
	{
		System.out.println("Flags: 0x" + Integer.toHexString(getFlags()));
	}
}
