package com.ibm.db2pe.installer.utility.WindowsLink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * This class reads a shell link (.lnk) file: its header, the item id list, which is skipped, and
 * the link info, which holds the target path as ANSI strings
 */

public class WndLnkFileParser implements IWndLnkFileParser
{
    /**
     * Size of the fixed header; the file starts with this same value.
     */
    private static final int HEADER_SIZE = 0x4C;

    private byte[] data;

    private String targetCompletePath;

    public IWndLnkFileParser parse(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns 0 only for an empty buffer, so this reads to the end of the stream.
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        data = out.toByteArray();
        // The first four bytes, read little-endian, must equal the header size.
        if (data.length < HEADER_SIZE || readInt(0) != HEADER_SIZE)
            throw new IOException("Not a link file");
        // The header flags word sits at offset 20.
        WndLnkHeaderFlags headerFlags = new WndLnkHeaderFlags(readInt(20));
        targetCompletePath = "";
        // Without this flag the path stays empty and no further offsets are read.
        if (!headerFlags.isPointingToFileOrDirectory())
            return this;
        // The link info starts right after the header, or after the id list when there is one.
        int info = HEADER_SIZE;
        // The item id list is preceded by its size in two bytes.
        if (headerFlags.isShellItemListPresent())
            info += 2 + readShort(info);
        // The offsets at info+16, info+20 and info+24 are relative to the start of the link info,
        // not the file.
        WndLnkVolumeFlags volumeFlags = new WndLnkVolumeFlags(readInt(info + 8));
        String suffix = readString(info + readInt(info + 24));
        if (volumeFlags.isPointingToNetworkFile())
        {
            // The share name is found through the offset in the common network relative link.
            int net = info + readInt(info + 20);
            // Share name and suffix are joined with a backslash; the local branch joins its base
            // path and suffix directly.
            targetCompletePath = readString(net + readInt(net + 8)) + "\\" + suffix;
        }
        else if (volumeFlags.isPointingToLocalFile())
            targetCompletePath = readString(info + readInt(info + 16)) + suffix;
        return this;
    }

    public String getTargetCompletePath()
    {
        return targetCompletePath;
    }

    private int readShort(int pos)
    {
        // Little-endian: the byte at pos is the low byte.
        return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
    }

    private int readInt(int pos)
    {
        // Built from two little-endian shorts; a set top bit gives a negative int.
        return readShort(pos) | readShort(pos + 2) << 16;
    }

    /**
     * Reads a NUL-terminated string in the system code page.
     */
    private String readString(int pos)
    {
        int end = pos;
        // An offset past the data, or a string with no NUL before the end, throws
        // ArrayIndexOutOfBoundsException rather than IOException.
        while (data[end] != 0)
            end++;
        return new String(data, pos, end - pos);
    }
}
